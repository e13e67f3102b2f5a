/*
 * Builds a bottom menu bar by inflating a layout into this LinearLayout, finding the location,
 * track, camera, data and settings items, giving them selector backgrounds and label text, and
 * forwarding every item click to one listener. initMyView must run before setLocationSelected,
 * because the item fields stay null until it does. setListener may be called before or after
 * initMyView, and a click that arrives with no listener set is dropped.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

import java.util.ArrayList;

public class FootprintBottomMenuView extends LinearLayout implements View.OnClickListener {
	/**
	 * Only initMyView assigns this; neither constructor does.
	 */
	public Context context;
	private String logTag = "xy-BottomMenuView:";

	// 组件
	private LinearLayout rootView;

	// 定位
	private LinearLayout locationLayout;
	/**
	 * This is the view that receives location clicks and the view that setLocationSelected
	 * repaints.
	 */
	private LinearLayout locationBgLayout;
	private ImageView locationIcon;
	private TextView locationText;

	// 轨迹
	private LinearLayout locusLayout;
	private LinearLayout locusBgLayout;
	private ImageView locusIcon;
	private TextView locusText;

	// 拍照
	private LinearLayout cameraLayout;
	private ImageView cameraIcon;

	// 查看资料
	private LinearLayout dataLayout;
	private LinearLayout dataBgLayout;
	private ImageView dataIcon;
	private TextView dataText;

	// 系统设置
	private LinearLayout settingLayout;
	private LinearLayout settingBgLayout;
	private ImageView settingIcon;
	private TextView settingText;

	public int selectedIndex = -1;

	public ArrayList<View> items = null;

	public boolean hidden = false;

	/**
	 * Gets the clicked view itself. Only the location, track, data and settings background layouts
	 * and the camera layout are registered, so callers can tell items apart by view id.
	 */
	public OnMenuItemClickListener listener;

	public FootprintBottomMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FootprintBottomMenuView(Context context) {
		super(context);
	}

	public void setListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	// 初始界面
	public void initMyView(Context context) {
		this.context = context;

		if (ThreesAndFours.debugLog) {
			System.out.println(logTag + "底部菜单initMyView()");
		}

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so the layout params of its XML root are dropped.
		// That is why params are set explicitly on the next line.
		rootView = (LinearLayout) li.inflate(
				R.layout.footprint_bottom_menu_view, null, true);

		// Makes the bar full width and as tall as its content.
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		rootView.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.drawable.bottom_menu_bg));

		if (rootView == null) {
			System.out.println(logTag + "BottomMenuVG==null");
		}

		FrameLayout frameLayout = (FrameLayout) rootView
				.findViewById(R.id.rlBottom);

		// 定位
		locationLayout = (LinearLayout) frameLayout
				.findViewById(R.id.llLocation);

		locationBgLayout = (LinearLayout) frameLayout
				.findViewById(R.id.llLocationBg);
		locationBgLayout.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.xml.bottom_menu_item_selector));

		locationIcon = (ImageView) locationLayout.findViewById(R.id.ivLocationIco);
		
		locationText = (TextView) locationLayout
				.findViewById(R.id.tvLocation);
		locationText.setText(StringResources.locate);
		// The click is registered on the background layout, not the outer item layout, so the
		// listener receives the view with id llLocationBg.
		locationBgLayout.setOnClickListener(this);

		// 轨迹
		locusLayout = (LinearLayout) frameLayout.findViewById(R.id.llLocus);

		locusBgLayout = (LinearLayout) frameLayout.findViewById(R.id.llLocusBg);
		locusBgLayout.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.xml.bottom_menu_item_selector));

		locusIcon = (ImageView) locusLayout.findViewById(R.id.ivLocusIco);
		locusText = (TextView) locusLayout.findViewById(R.id.tvLocus);
		locusText.setText(StringResources.locus);
		// The track item gets the selector on both its outer and background layouts. Clicks still
		// come only from the background layout.
		locusLayout
				.setBackgroundDrawable(ThreesAndFours
						.loadDrawable(R.xml.bottom_menu_item_selector));
		locusBgLayout.setOnClickListener(this);

		// 拍照
		cameraLayout = (LinearLayout) frameLayout.findViewById(R.id.llCamera);
		cameraIcon = (ImageView) cameraLayout.findViewById(R.id.ivCamera);
		// The camera item has no background layout, so its outer layout is the click target.
		cameraLayout.setOnClickListener(this);

		// 查看资料
		dataLayout = (LinearLayout) frameLayout.findViewById(R.id.llData);

		dataBgLayout = (LinearLayout) frameLayout.findViewById(R.id.llDataBg);
		dataBgLayout.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.xml.bottom_menu_item_selector));

		dataIcon = (ImageView) dataLayout.findViewById(R.id.ivDataIco);
		
		dataText = (TextView) dataLayout.findViewById(R.id.tvData);
		dataText.setText(StringResources.data);
		dataLayout
				.setBackgroundDrawable(ThreesAndFours
						.loadDrawable(R.xml.bottom_menu_item_selector));
		dataBgLayout.setOnClickListener(this);

		// 系统设置
		settingLayout = (LinearLayout) frameLayout
				.findViewById(R.id.llSetting);

		settingBgLayout = (LinearLayout) frameLayout
				.findViewById(R.id.llSettingBg);
		settingBgLayout
				.setBackgroundDrawable(ThreesAndFours
						.loadDrawable(R.xml.bottom_menu_item_selector));

		settingIcon = (ImageView) settingLayout.findViewById(R.id.ivSettingIco);
		settingText = (TextView) settingLayout.findViewById(R.id.tvSetting);
		settingText.setText(StringResources.settingsTab);
		settingLayout
				.setBackgroundDrawable(ThreesAndFours
						.loadDrawable(R.xml.bottom_menu_item_selector));
		settingBgLayout.setOnClickListener(this);
		
		// The inflated tree is attached only after every child has been found and wired.
		this.addView(rootView);

		if (ThreesAndFours.debugLog) {
			System.out.println(logTag + "底部菜单initData()");
		}

	}


	/**
	 * 定位
	 * 
	 * @param selected
	 */
	public void setLocationSelected(boolean selected) {
		// When selected, the location item shows the item background drawable. Otherwise its
		// background is set to a fully transparent colour.
		if (selected) {
			locationBgLayout.setBackgroundResource(R.drawable.bottom_menu_item_bg);

		} else {
			locationBgLayout.setBackgroundColor(Color
					.parseColor("#00000000"));
		}
	}

	/**
	 * Passes the view straight through with no mapping to an index.
	 */
	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onMenuItemClick(view);
		}
	}

	/**
	 * 点击事件监听
	 */
	public interface OnMenuItemClickListener {
		public void onMenuItemClick(View view);
	}
}
