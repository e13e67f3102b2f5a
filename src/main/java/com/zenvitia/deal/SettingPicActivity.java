/*
 * Lets the user choose between a large-image and a small-image browse mode. onCreate reads the
 * current mode from the shared FootprintState.settingBean, and updatePicSelection draws the
 * labels, click targets and a check mark on the selected option. onClick writes "0" (large) or "1"
 * (small) back to the shared bean, creating the bean if none exists, then calls updatePicSelection
 * again so the screen reflects the change. The back button in the title bar sets RESULT_OK before
 * finishing.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.common.DebugUtil;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SettingBean;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;
import com.umeng.analytics.MobclickAgent;

/**
 * 浏览模式设置的启动界面
 */
public class SettingPicActivity extends Activity implements View.OnClickListener, TopMenuView.MenuClickListener {

	private String logTag = "yc-SettingActting:";
	public TopMenuView topMenu;
	private String browseMode;
	private String uploadMode;

	/**
	 * 浏览模式设置的启动界面激活，页面通过setting_pic.xml编写
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pic);
		if (FootprintState.settingBean != null) {
			// 获取相关设置
			browseMode = FootprintState.settingBean.getPictureSetting();
			uploadMode = FootprintState.settingBean.getUpdateMode();
		}
		// 打印对应模式
		DebugUtil.printWithTag(logTag, "浏览模式:" + browseMode + "\n上传模式" + uploadMode);
		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if (topMenu == null) {
			System.out.println(logTag + "菜单栏为空null");
		}
		topMenu.initView(this);
		// Mode 68 must match the check in onMenuClick.
		topMenu.showMode(68);
		topMenu.setMenuListener(this);

		updatePicSelection();
	}

	/**
	 * 根据当前浏览模式刷新选中标记和文字颜色，"0"为大图模式
	 */
	private void updatePicSelection() {

		// Runs on every selection change as well as on create; it re-sets texts and listeners each
		// time, which only replaces the earlier values.
		LinearLayout mainView = (LinearLayout) findViewById(R.id.llSettingPic);
		TextView tvTitle = (TextView) mainView
				.findViewById(R.id.tvSettingPicTitle);
		tvTitle.setText(StringResources.chooseBrowseMode);
		tvTitle.setTextSize(20);
		tvTitle.setTextColor(ThreesAndFours
				.getColorRes(R.color.settingPicTitle));

		FrameLayout fmBigPic = (FrameLayout) mainView
				.findViewById(R.id.rlBigPic);
		fmBigPic.setOnClickListener(this);

		FrameLayout fmSmallPic = (FrameLayout) mainView
				.findViewById(R.id.rlSmallPic);
		fmSmallPic.setOnClickListener(this);
		TextView tvItemTitle = (TextView) mainView
				.findViewById(R.id.tvSettingBigPic);
		tvItemTitle.setText(StringResources.largeImageMode);
		// tvItemTitle is reused and now points at the small-image label; the branches below look
		// both labels up again before recolouring them.
		tvItemTitle = (TextView) mainView.findViewById(R.id.tvSettingSmallPic);
		tvItemTitle.setText(StringResources.smallImageMode);

		ImageView ivBigPic = (ImageView) mainView.findViewById(R.id.ivBigSelect);
		ivBigPic.setImageDrawable(ThreesAndFours
				.loadDrawable(R.drawable.setting_pic_check));
		ImageView ivSmallPic = (ImageView) mainView
				.findViewById(R.id.ivsmallSelect);
		ivSmallPic.setImageDrawable(ThreesAndFours
				.loadDrawable(R.drawable.setting_pic_check));
		// Exactly one check mark is visible at a time, and the selected label gets the select
		// colour. For example, browseMode "1" hides ivBigPic, shows ivSmallPic and colours the
		// small label as selected.
		if ("0".equals(browseMode)) {
			ivBigPic.setVisibility(View.VISIBLE);
			ivSmallPic.setVisibility(View.GONE);
			tvItemTitle = (TextView) mainView.findViewById(R.id.tvSettingBigPic);
			tvItemTitle.setTextColor(ThreesAndFours
					.getColorRes(R.color.settingPicSelect));
			tvItemTitle = (TextView) mainView.findViewById(R.id.tvSettingSmallPic);
			tvItemTitle.setTextColor(ThreesAndFours
					.getColorRes(R.color.settingPicItem));

		} else {
			ivBigPic.setVisibility(View.GONE);
			ivSmallPic.setVisibility(View.VISIBLE);
			tvItemTitle = (TextView) mainView.findViewById(R.id.tvSettingBigPic);
			tvItemTitle.setTextColor(ThreesAndFours
					.getColorRes(R.color.settingPicItem));
			tvItemTitle = (TextView) mainView.findViewById(R.id.tvSettingSmallPic);
			tvItemTitle.setTextColor(ThreesAndFours
					.getColorRes(R.color.settingPicSelect));
		}

	}

	/**
	 * 点击大图或小图模式后保存设置（设置对象为空时新建），并刷新界面
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rlBigPic) {
			browseMode = "0";
			if (FootprintState.settingBean != null) {
				FootprintState.settingBean.setPictureSetting(this, browseMode);
			} else {
				// With no shared bean yet, one is created from this activity and the chosen mode
				// and stored in FootprintState, so SettingNoticeActivity and later visits here
				// read it.
				FootprintState.settingBean = new SettingBean(this, browseMode);
			}
			updatePicSelection();
		} else if (id == R.id.rlSmallPic) {
			browseMode = "1";
			if (FootprintState.settingBean != null) {
				FootprintState.settingBean.setPictureSetting(this, browseMode);
			} else {
				FootprintState.settingBean = new SettingBean(this, browseMode);
			}
			// browseMode is updated before this call, so the redraw uses the new choice.
			updatePicSelection();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public final void onMenuClick(int menuId, View v) {
		if (menuId == 68) {
			switch (v.getId()) {
			case R.id.llLeftButton:
				// setResult must come before finish() for the launching activity to receive
				// RESULT_OK.
				this.setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}

	}

}
