package com.zenvitia.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.constants.StringResources;
import com.zenvitia.discuss.VersionConfig;
import com.zenvitia.ui.SoftwareUpdateDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AboutUsActivity extends Activity implements View.OnClickListener{

	String logTag = "AboutUsActivity-tqm";
	Context context=this;
	private LinearLayout updateLayout;
	private LinearLayout guideLayout;
	private LinearLayout welcomeLayout;
	SoftwareUpdateDialog updateDialog;
	private ImageView returnImage;
	private TextView introduceText;
	private Vector<String>   entryTitles;
	Timer scrollTimer;
	TimerTask scrollTask;
	/**
	 * Built once per instance at construction, so the version shown is whatever
	 * VersionConfig.version holds when the activity object is created; the non-breaking spaces
	 * indent each paragraph.
	 */
	private String   introHtml = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;当前版本号：v"
			+ VersionConfig.version
			+ " <br />&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;云游足迹版客户端专为旅游爱好者之间进行分享和交流而设计，不仅让您旅途更方便，而且使您的旅途成为一个独一无二旅途秀。</p><br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;云游旅游网网址：<font color=\"#faca49\"><a href=\"http://www.yunyou.example\">http://www.yunyou.example</a></font><br>";

	UpdateResponse updateResponse;
	/**
	 * Views are looked up only after setContentView, so any reordering that moves a findViewById
	 * above it yields null and a crash on the following setOnClickListener.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about_us);
		
		this.entryTitles = new Vector<String>();
		this.entryTitles.add(StringResources.checkUpdate);
		this.entryTitles.add(StringResources.featureGuide);
		this.entryTitles.add(StringResources.welcomePage);
		
		
		this.introduceText = (TextView)findViewById(R.id.tvIntroduce);
		this.introduceText.setMovementMethod(LinkMovementMethod.getInstance());
		
		this.updateLayout = (LinearLayout)findViewById(R.id.llUpdate);
		// The update entry uses its own listener instead of this, which is why onClick has no case
		// for R.id.llUpdate.
		updateLayout.setOnClickListener(updateClickListener);
		
		
		this.guideLayout = (LinearLayout)findViewById(R.id.llGuide);
		guideLayout.setOnClickListener(this);
		
		this.welcomeLayout = (LinearLayout)findViewById(R.id.llWelcome);
		welcomeLayout.setOnClickListener(this);
		
		this.returnImage = (ImageView)findViewById(R.id.ivReturn);
		this.returnImage.setOnClickListener(this);
		
		initIntroLinks();
		//版权年份
		Calendar cal = Calendar.getInstance();
        // When the current year is past the base year the text becomes a range such as
        // "base-current"; otherwise only the base year is shown.
        int year = cal.get(Calendar.YEAR);
        String yearText = "2014";
        if (year > 2014)
            yearText = "2014-" + year;
        
		TextView testtTextView = (TextView)findViewById(R.id.textView1);
		testtTextView.setText("Copyright " + yearText + " yunyou.example All rights reserved");
    }
	
	@Override
	public void onResume(){
		super.onResume();
		// Each resume is paired with the pause call in onPause so the analytics agent can measure
		// time on this screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Both guide and welcome open the same action with request code 2 and differ only in the
	 * "type" extra, 2 for the feature guide and 3 for the welcome pages.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		//关于我们返回
		case R.id.ivReturn:
			finish();
			break;
		case R.id.llGuide:
			Intent guideIntent = new Intent("com.zenvitia.deal.GuideActivity");
			Bundle guidegBundle = new Bundle();
			guidegBundle.putInt("type", 2);
			guideIntent.putExtras(guidegBundle);
	    	startActivityForResult(guideIntent, 2);
			break;
			
		case R.id.llWelcome:
			Intent welcomeIntent = new Intent("com.zenvitia.deal.GuideActivity");
			Bundle bundle3 = new Bundle();
			bundle3.putInt("type", 3);
			welcomeIntent.putExtras(bundle3);
	    	startActivityForResult(welcomeIntent, 2);
			break;
			
		default:
			break;
		};
	}
	
	/**
	 * 启动定时任务
	 */
	public final void startScrolling() {
		// The first tick runs after 2000 ms and then every 8000 ms; a second call without
		// stopScrolling replaces the fields, leaving the earlier timer running untracked.
		scrollTimer = new Timer();
		scrollTask = new AboutUsDelayTask(this);
		scrollTimer.schedule(scrollTask, 2000, 8000);
		
	}

	/**
	 * 停止定时任务
	 */
	public final void stopScrolling() {
		// Each field is checked and nulled separately, so a repeated call or a call before
		// startScrolling does nothing.
		if (this.scrollTimer != null) {
			this.scrollTimer.cancel();
			this.scrollTimer = null;
		}
		if (this.scrollTask != null) {
			this.scrollTask.cancel();
			this.scrollTask = null;
		}
	}
	
	UmengUpdateListener updateListener = new UpdateListener(this);
	
	private View.OnClickListener updateClickListener = new UpdateCheckClickListener(this);
	
	
	boolean updateChecked = true;
	boolean updateDialogAllowed = true;
	/**
	 * Passes whatever updateResponse currently holds.
	 */
	public final void startDownload() {
		UmengUpdateAgent.startDownload(AboutUsActivity.this, updateResponse);
	}

	/**
	 * Turns introHtml into spans, then copies the text into a builder, strips every span and puts
	 * a UrlClickableSpan over the exact range each original URLSpan covered, so link taps go to
	 * custom handling instead of the default URL opener.
	 */
	private void	  initIntroLinks() {
        // 将html 转换成字符链接
        Spannable sp = (Spannable) Html.fromHtml(introHtml);
        this.introduceText.setText(sp);
        this.introduceText.setMovementMethod(LinkMovementMethod.getInstance());
        //设置点击事件
        this.introduceText.setOnClickListener(this);

        // 用自定义的链接替换原有的URLSpan
        CharSequence text = this.introduceText.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp2 = (Spannable) this.introduceText.getText();
            // Start and end are read from sp2 before clearSpans, because the builder loses all
            // position data once cleared.
            URLSpan[] urls = sp2.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                String link = url.getURL();
                UrlClickableSpan url2;
                url2 = new UrlClickableSpan(link, this);
                style.setSpan(url2, sp2.getSpanStart(url), sp2.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.introduceText.setText(style);
        }

    }
}
