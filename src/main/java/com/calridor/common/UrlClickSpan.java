/*
 * Clickable span for the links and mentions produced by ShowAtHelper: on a tap it checks the URL
 * against the site's link shapes and starts the matching screen by intent action, opens other site
 * URLs in WebBrowserBase, and treats anything else as a user nickname. It reports launches through
 * the static startingActivity flag and onSpanClicked, which ShowAtHelper uses to tell span taps
 * from plain view clicks.
 */
package com.calridor.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calridor.web.WebBrowserBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UrlClickSpan extends ClickableSpan {
	private String url;
	private Context context;
	private SpanClickListener listener;
	private String tag = "ShowAt";
	/**
	 * Read and cleared by ShowAtHelper.onClick; set true when a screen is being started here and
	 * false when a pattern or user check fails.
	 */
	public static boolean startingActivity = false;
	private int flag = 0;
	
	/**
     * 给UrlClickSpan进行初始化
     */
    public UrlClickSpan(String url, Context context, int flag) {
    	this.url = url;
    	this.context = context;
    	this.flag = flag;
    }
    
    /**
     * 设置点击的响应事件
     */
    public final void setListener(SpanClickListener listener){
    	this.listener = listener;
    }
    /*
     * 设置链接文字的样式格式
     */
    @Override
    public final void updateDrawState(TextPaint ds) {
        // Keeps the default link color but removes the underline.
        super.updateDrawState(ds);
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }

    /*
     * 设置点击时的响应事件
     */
    @Override
    public final void onClick(View widget) {
    	//长按事件对点击事件影响的处理
    	if(!ShowAtHelper.longPressed){
    	
   //匹配新约定的有效网址内容
		String linkPattern = "(http://"	//开头
				+ "u.tripsite.example"				//二级域名
				+ "/(\\d)*/journey/(\\d)*)|(http://"			//三级路径
				+ "u.tripsite.example/(\\d)*/record/(\\d)*)|"+			//三级路径
				"(http://"+													// 开头
				"data.tripsite.example/scenic/(\\w)*/index.shtml)";		//三级路径
		linkPattern=linkPattern+			//三级路径
				"|(http://"	//开头
				+ "u.tripsite.example"				//二级域名
				+ "/(\\d)*/track/(\\d)*)"; 			//三级路径
    	
    	linkPattern=linkPattern+
    			"|(http://"	//开头
    			+ "route.tripsite.example"			//二级域名
    			+ "/data/(\\d)*/index.shtml)";	//三级路径
		linkPattern=linkPattern+ "|(http://?(\\w)*(.)?tripsite.example(/[a-zA-Z0-9\\&%_\\./-~-]*)?)";
		// Accepted shapes are journey, record and track pages under a numeric user path, scenic
		// index pages, route data pages and, as the last alternative, any http URL on the site's
		// hosts.
		Pattern Mpattern = Pattern.compile(linkPattern);
		Matcher matcher = Mpattern.matcher(url);
    	// matches() requires the whole URL to match the pattern.
    	boolean isSiteLink = matcher.matches(); // 是否含有指定关键字
		// Not a site link: the href is a nickname written by ShowAtHelper.linkifyAt. When
		// AppConfig.userInfo is null nothing is launched and the flag is cleared.
		if(isSiteLink == false){ //不是有效网址

			// Opens the current user's own space with their id under key "u" when the nickname
			// matches AppConfig.userInfo, and otherwise passes the nickname under key "n"; this
			// branch does not call onSpanClicked.
			Intent intent = new Intent(
					"com.zenvitia.deal.UserInfoActivity");
			Bundle bundle = new Bundle();
			if(AppConfig.userInfo != null){
				if(!url.toString().equals((AppConfig.userInfo.getNickname()))){

					DebugUtil.printWithTag(tag, "跳转其他人空间");
						bundle.putString("n",
								url);
					}else{

						DebugUtil.printWithTag(tag, "跳转自己的空间");
						bundle.putString("u",
								AppConfig.userInfo.getUserIdOrDefault());
					}
				intent.putExtras(bundle);
				context.startActivity(intent);
				startingActivity=true;
			}else{
				startingActivity=false;
			}
		}else if(url.indexOf("journey") != -1){

			// Branches are picked by substring in the order journey, record, scenic, track, route
			// host, so a site URL containing "journey" anywhere lands here. For a path
			// /123/journey/456, group 2 gives journey_id 456 and the first /digits/ segment gives
			// u = 123.
			Mpattern = Pattern.compile("http://u.tripsite.example/(\\d*)/journey/(\\d*)");
			Matcher m = Mpattern.matcher(url);
			if(m.find()){
				startingActivity=true;
				listener.onSpanClicked();
				// Here and in the other detail branches context must be an Activity, since screens
				// are started for a result; listener must already be set, as it is called without
				// a null check.
				Intent intent = new Intent("com.zenvitia.deal.RecordActivity");
				intent.putExtra("type", 2);
				Pattern pattern=Pattern.compile("/\\d+/");
				Matcher ma=pattern.matcher(url);
				String userId = "";
				if(ma.find()){
					userId=ma.group(0);
					userId=userId.replace("/", "");
					DebugUtil.printWithTag(tag, "分割结果:"+userId);

				}
				intent.putExtra("u", userId);
				intent.putExtra("journey_id", m.group(2));
				((Activity) context).startActivityForResult(intent, 84);
			}else{
				startingActivity=false;
			}
		}else if(url.indexOf("record") != -1){
			// For a path /123/record/456 the discussion screen gets id 456 and type "4".
			Mpattern = Pattern.compile("http://u.tripsite.example/(\\d*)/record/(\\d*)");
			Matcher m = Mpattern.matcher(url);

			if(m.find()){
				startingActivity=true;
				listener.onSpanClicked();
				Intent intent = new Intent("com.zenvitia.deal.DiscussActivity");
				Bundle bundle = new Bundle();
				bundle.putString("id", m.group(2));
				bundle.putString("type", "4");
				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent, 18);
			}else{
				startingActivity=false;
			}
		}else if(url.indexOf("scenic") != -1){
			// The word characters after /scenic/ are passed as en_name.
			Mpattern = Pattern.compile("http://data.tripsite.example/scenic/(\\w*)/index.shtml");
			Matcher m = Mpattern.matcher(url);
			if(m.find()){
				startingActivity=true;
				listener.onSpanClicked();
				DebugUtil.print("show at url 景点");
				Intent intent = new Intent("com.zenvitia.deal.ScenicDetailActivity");
				Bundle bundle = new Bundle();
				bundle.putString("en_name", m.group(1));
				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent, 17);
			}else{
				startingActivity=false;
			}
		}else if(url.indexOf("track") != -1){
			// Group 2, the number after /track/, becomes lineIdStr.
			Mpattern = Pattern.compile("http://u.tripsite.example/(\\d*)/track/(\\d*)");
			Matcher m = Mpattern.matcher(url);
			if(m.find()){
				startingActivity=true;
				listener.onSpanClicked();
				DebugUtil.print("show at url 足迹");
				Intent intent = new Intent("com.zenvitia.deal.FootprintLineDetailActivity");
				Bundle bundle = new Bundle();
				bundle.putString("lineIdStr", m.group(2));
				bundle.putInt("type", 3);
				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent, 64);
			}else{
				startingActivity=false;
			}
		}else if (url.indexOf("route.tripsite.example") != -1) {
			// Only the exact route index page goes to the in-app browser; any other route URL
			// needs a numeric data id.
			if(url.equals("http://route.tripsite.example/index.shtml")){
			//跳转浏览器
	        startingActivity=true;
	        DebugUtil.printWithTag(tag, "跳转浏览器网址" + url);
	        Intent intent = new Intent(context, WebBrowserBase.class);
	        intent.putExtra("url", url);
	        try {
	        	 listener.onSpanClicked();
		         context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			} else {
				Mpattern = Pattern.compile("http://route.tripsite.example/data/(\\d*)/index.shtml");
				Matcher m = Mpattern.matcher(url);
				if(m.find()){
					startingActivity=true;
					listener.onSpanClicked();
					Intent intent = new Intent("com.zenvitia.deal.RouteDetailActivity");
					Bundle bundle = new Bundle();
					bundle.putString("id", m.group(1));
					intent.putExtras(bundle);
					((Activity) context).startActivityForResult(intent, 84);
				}else{
					startingActivity=false;
				}
			}
		}else{
			//跳转浏览器
	        DebugUtil.printWithTag(tag, "跳转浏览器网址" + url);
	        // Any other site URL opens in WebBrowserBase; if no activity handles the intent, the
	        // flag is reset.
	        Intent intent = new Intent(context, WebBrowserBase.class);
	        intent.putExtra("url", url);
	        try {
	        	startingActivity=true;
	            listener.onSpanClicked();
	            context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				startingActivity=false;
			}
    	}
    }	
    }
    
    /**
     * 接受spanTextView点击响应之后的响应
     */
    public interface SpanClickListener{
    	/**
    	 * Called before a screen is started from a site link, so ShowAtHelper resets its click
    	 * count to 1.
    	 */
    	public void onSpanClicked();
    }
}
