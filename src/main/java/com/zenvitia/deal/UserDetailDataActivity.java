/*
 * Reads a user's profile from the launching intent's extras and fills a read-only detail screen
 * with it. onCreate sets each field only when its key is present, then fills the name, sex and
 * declaration views and reveals one row for each badge flag that is set. When no flag is set, a
 * placeholder row replaces the badge container. The top menu's left button and the back key both
 * close the screen, and pause and resume are forwarded to the analytics agent.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.umeng.analytics.MobclickAgent;

/**
 * 显示个人的详细数据
 * 
 */
public class UserDetailDataActivity extends Activity implements
		TopMenuView.MenuClickListener {

	private ProgressDialog progressDialog;

	private String logTag = "yzl-UserDetailDataActivity";

	// 用户名
	private String userName;
	// 性别(1-男,0-女)
	private int sex = -1;
	// 个人简介
	private String declare;
	// 是否是官方(false-不是,true-是)
	private boolean isOfficial = false;
	// 是否是VIP用户(false-不是,true-是)
	private boolean isVip = false;
	// 是否是达人贝(false-不是,true-是)
	private boolean isInfluencer = false;
	// 是否是6+1贝(false-不是,true-是)
	private boolean isSixAndOne = false;

	/** 用户名 */
	private TextView tvUserName;
	/** 性别 */
	private TextView tvSex;
	/** 个人简介 */
	private TextView tvDeclare;
	/** 头像用户性别图标 */
	private ImageView ivSex;
	/** 用户标签 */
	private LinearLayout llMark;
	/** 菜单条 */
	public TopMenuView topMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_data);
		// Each field below is overwritten only when its key is present, so an absent key keeps the
		// default declared with the field: -1 for sex, false for every flag, null for the strings.
		Bundle bundle = this.getIntent().getExtras();
		// 获取用户名
		if (bundle.containsKey("userName")) {
			userName = bundle.getString("userName");
		}
		// 用户性别(0-女,1-男)
		if (bundle.containsKey("int_sex")) {
			sex = bundle.getInt("int_sex");
		}
		// 获取用户简介
		if (bundle.containsKey("declare")) {
			declare = bundle.getString("declare");
		}
		// boolOfficial
		if (bundle.containsKey("boolOfficial")) {
			isOfficial = bundle.getBoolean("boolOfficial");
		}
		// boolVip
		if (bundle.containsKey("boolVip")) {
			isVip = bundle.getBoolean("boolVip");
		}
		if (ThreesAndFours.debugLog)
			Log.e(logTag, "boolVIp" + isVip);
		// boolDaren判断是否是达人贝
		if (bundle.containsKey("boolDaren")) {
			isInfluencer = bundle.getBoolean("boolDaren");
		}
		if (ThreesAndFours.debugLog)
			Log.e(logTag, "boolDaren" + isInfluencer);
		// bool6and1判断是否是6+1贝
		if (bundle.containsKey("bool6and1")) {
			isSixAndOne = bundle.getBoolean("bool6and1");
		}
		// A missing or empty declaration becomes a fixed placeholder sentence before the views are
		// filled, so the declaration view is never left blank.
		if (declare == null || declare.equals("")) {
			declare = "这个家伙不是一般的懒.....";
		}

		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvDeclare = (TextView) findViewById(R.id.tvDeclare);
		ivSex = (ImageView) findViewById(R.id.ivSex);

		// A missing user name leaves whatever text the layout defines.
		if (userName != null) {
			tvUserName.setText(userName);
		}

		if (declare != null) {
			tvDeclare.setText(declare);
		}

		// Only 1 and 0 change the icon and text; the default -1 or any other value leaves both as
		// the layout has them.
		if (sex == 1) {
			ivSex.setBackgroundResource(R.drawable.user_sex_male_seleted);
			tvSex.setText("男");
		} else if (sex == 0) {
			ivSex.setBackgroundResource(R.drawable.user_sex_female_seleted);
			tvSex.setText("女");
		}

		// Each of the four flags that is set shows its own row and clears this; the rows are
		// independent, so several can be visible at once.
		boolean noMark = true;

		if (isOfficial) {
			LinearLayout llOfficial = (LinearLayout) findViewById(R.id.llOfficial);
			llOfficial.setVisibility(View.VISIBLE);
			noMark = false;
		}

		if (isSixAndOne) {
			LinearLayout ll6And1 = (LinearLayout) findViewById(R.id.ll6And1);
			ll6And1.setVisibility(View.VISIBLE);
			noMark = false;
		}

		if (isVip) {
			LinearLayout llVip = (LinearLayout) findViewById(R.id.llVip);
			llVip.setVisibility(View.VISIBLE);
			noMark = false;
		}

		if (isInfluencer) {
			LinearLayout llDaren = (LinearLayout) findViewById(R.id.llDaren);
			llDaren.setVisibility(View.VISIBLE);
			noMark = false;
		}

		// With no flag set, a placeholder row is shown and the whole mark container is hidden.
		if (noMark) {
			LinearLayout llNoMark = (LinearLayout) findViewById(R.id.llNoMark);
			llNoMark.setVisibility(View.VISIBLE);
			llMark = (LinearLayout) findViewById(R.id.llMark);
			llMark.setVisibility(View.GONE);
		}

		topMenu = (TopMenuView) findViewById(R.id.tmvUserDataMenu);
		topMenu.initView(this);
		topMenu.showMode(77);
		topMenu.setMenuListener(this);

	}

	@Override
	public final void onMenuClick(int tag, View v) {
		// The tag is ignored; only the left button closes the screen.
		if (v.getId() == R.id.llLeftButton) {
			finish();
		}
	}
	/**
	 * 重写方法，按返回按钮返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press, with repeat count 0, is handled: it dismisses any
		// dialog, finishes the activity and consumes the key. Held-key repeats and every other key
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 友盟分析 界面的暂停 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 友盟分析 界面的恢复 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
