/*
 * Map-provider setting screen that lets the user choose between an "amap" and a "gmap" option and
 * marks the chosen one with a check image and a highlight colour. onCreate reads the stored choice
 * through PlaceRecordUtil, and initViews redraws the two rows from mapType. A click updates
 * AppConfig.mapType and the field, rewrites the views and stores the value through FootprintUtils;
 * the "gmap" choice is accepted only when Google Play services report SUCCESS. The back menu
 * button returns RESULT_OK to the caller.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.ConnectionResult;
import com.calridor.common.AppConfig;
import com.calridor.common.StringUtils;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.umeng.analytics.MobclickAgent;

public class SettingMapActivity extends Activity implements View.OnClickListener,
		TopMenuView.MenuClickListener {
	private String logTag = "pn-SettingMapActivity:";
	/**
	 * 菜单栏
	 */
	public TopMenuView topMenu;
	/**
	 * Holds "amap" or "gmap"; initViews treats every value other than "amap", including the empty
	 * string, as the second option.
	 */
	String mapType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.setting_map);

		// 初始化菜单栏
		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if (topMenu == null) {
			System.out.println(logTag + "菜单栏为空null");
		}
		topMenu.initView(this);
		// Request code 85 is shown here and checked again in onMenuClick, so the two values have
		// to stay equal.
		topMenu.showMode(85);
		topMenu.setMenuListener(this);
		mapType = PlaceRecordUtil.getMapType(this);
		((LinearLayout) findViewById(R.id.llSettingMap))
				.setBackgroundDrawable(ThreesAndFours
						.loadDrawable(R.drawable.bg));
		initViews();
	}

	/**
	 * Called again after every successful choice, it re-finds the views and reapplies all texts,
	 * drawables and highlight colours from mapType.
	 */
	private void initViews() {
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.llSettingMap);
		TextView title = (TextView) mainLayout
				.findViewById(R.id.tvSettingMapTitle);
		title.setText(StringResources.chooseMap);
		title.setTextSize(20);
		title.setTextColor(ThreesAndFours.getColorRes(R.color.settingPicTitle));
		FrameLayout amap = (FrameLayout) mainLayout.findViewById(R.id.rlAmap);
		amap.setOnClickListener(this);
		FrameLayout gmap = (FrameLayout) mainLayout.findViewById(R.id.rlGmap);
		gmap.setOnClickListener(this);

		TextView amapTextView = (TextView) mainLayout.findViewById(R.id.tvAmap);
		amapTextView.setText(StringResources.domesticMap);
		TextView gmapTextView = (TextView) mainLayout.findViewById(R.id.tvGmap);
		gmapTextView.setText(StringResources.foreignMap);
		ImageView ivAmap = (ImageView) mainLayout.findViewById(R.id.ivAmap);
		ivAmap.setImageDrawable(ThreesAndFours
				.loadDrawable(R.drawable.setting_pic_check));
		ImageView ivGmap = (ImageView) mainLayout.findViewById(R.id.ivGmap);
		ivGmap.setImageDrawable(ThreesAndFours
				.loadDrawable(R.drawable.setting_pic_check));

		if (mapType.equals("amap")) {
			ivAmap.setVisibility(View.VISIBLE);
			ivGmap.setVisibility(View.GONE);
			amapTextView.setTextColor(ThreesAndFours
					.getColorRes(R.color.settingPicSelect));
			gmapTextView.setTextColor(ThreesAndFours
					.getColorRes(R.color.settingPicItem));
		} else {
			ivAmap.setVisibility(View.GONE);
			ivGmap.setVisibility(View.VISIBLE);
			amapTextView.setTextColor(ThreesAndFours
					.getColorRes(R.color.settingPicItem));
			gmapTextView.setTextColor(ThreesAndFours
					.getColorRes(R.color.settingPicSelect));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlAmap:
			AppConfig.mapType = "amap";
			mapType = "amap";
			// The area-type setting is written before the views are redrawn, with "0" for this
			// option and "1" for the other.
			FootprintUtils.putSettingIfAbsent(SettingMapActivity.this,
						"line_map_area_type", "0");
			initViews();
			saveMapType();
			break;
		case R.id.rlGmap:
			// On any code but SUCCESS the current selection stays
			// unchanged and an error is shown.
			int googleSupport = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(SettingMapActivity.this);
			// This setting is written before the availability check, so it is also written when
			// the switch is refused.
			FootprintUtils.putSettingIfAbsent(SettingMapActivity.this,
					"line_map_area_type", "1");
			if (googleSupport == ConnectionResult.SUCCESS) {
				AppConfig.mapType = "gmap";
				mapType = "gmap";
				initViews();
				saveMapType();
			} else {
				StringUtils.showMapServiceError(SettingMapActivity.this,
						googleSupport);
			}
			break;
		}
	}

	@Override
	public final void onMenuClick(int reqCode, View v) {
		switch (reqCode) {
		case 85:
			switch (v.getId()) {
			case R.id.llLeftButton:
				setResult(RESULT_OK);
				finish();
				break;
			}
			break;
		}
	}

	/**
	 * Each pause and resume is reported to MobclickAgent so that the screen's session is paired
	 * correctly.
	 */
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

	/**
	 * Stores the current mapType under "map_type"; it is called only after a choice has been
	 * accepted.
	 */
	private void saveMapType() {
		FootprintUtils.putSettingIfAbsent(SettingMapActivity.this, "map_type",
				mapType);
	}
}
