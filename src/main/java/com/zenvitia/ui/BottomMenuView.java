/*
 * Builds a bottom menu bar from an inflated layout with five tappable entries, and forwards each
 * click to a single listener. The constructors inflate nothing, so initView must run before the
 * bar shows content or before refreshNewIcon can change the badge. The listener gets the clicked
 * view itself, so callers must tell entries apart by view id. refreshNewIcon shows or hides a
 * badge on the menu entry from global counters and the current user.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

import java.util.ArrayList;

public class BottomMenuView extends LinearLayout implements
		View.OnClickListener {

	// 定义Button文字为动态获取
	private LinearLayout menuRoot;

	private LinearLayout menuBgLayout;
	private ImageView menuIcon;
	private TextView menuText;
	private LinearLayout menuLayout;
	private ImageView menuNewIcon;// New图标

	private LinearLayout locusBgLayout;
	private ImageView locusIcon;
	private TextView locusText;
	private LinearLayout locusLayout;
	private LinearLayout footprintLayout;

	private ImageView footprintIcon;// 足迹
	private LinearLayout recordBgLayout;

	private ImageView recordIcon;
	private TextView recordText;
	private LinearLayout recordLayout;
	
	private LinearLayout cameraBgLayout;
	private ImageView cameraIcon;
	private TextView cameraText;
	private LinearLayout cameraLayout;
	
	public Context context;
	public OnMenuItemClickListener listener;
	// Tag
	private String logTag = "xy-BottomMenuView:";

	/**
	 * 当前被点击按钮索引
	 */
	public int selectedIndex = -1;

	public ArrayList<View> views = null;

	public boolean menuOpen = false;

	public BottomMenuView(Context context) {
		super(context);
	}

	public BottomMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 初始化View
	 */
	public final void initView(Context myContext) {
		this.context = myContext;
		if (ThreesAndFours.debugLog)
			System.out.println(logTag + "底部菜单initMyView()");
		LayoutInflater inflater = (LayoutInflater) myContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the layout params set next are the only ones the root
		// gets; the root joins this view only at the final addView.
		menuRoot = (LinearLayout) inflater.inflate(R.layout.bottom_menu_view,
				null, true);
		menuRoot.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		menuRoot.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.drawable.bottom_menu_bg));
		if (menuRoot == null) {
			System.out.println(logTag + "BottomMenuVG==null");
		}
		// Every entry is looked up inside the rlBottom frame; if an id is missing from
		// bottom_menu_view, the next call on that view throws.
		FrameLayout frameLayout = (FrameLayout) menuRoot.findViewById(R.id.rlBottom);

		// 菜单项
		menuLayout = (LinearLayout) frameLayout.findViewById(R.id.llMenu);
		menuBgLayout = (LinearLayout) frameLayout.findViewById(R.id.llMenuBg);
		menuBgLayout.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.xml.bottom_menu_item_selector));
		menuIcon = (ImageView) menuLayout.findViewById(R.id.ivMenuIco);
		menuNewIcon = (ImageView) menuLayout.findViewById(R.id.ivMenuNewIco);
		menuText = (TextView) menuLayout.findViewById(R.id.tvMenu);
		// Labels are set from StringResources rather than from the layout.
		menuText.setText(StringResources.menu);
		// For menu, locus, record and camera, the click target is the "Bg" wrapper layout, so the
		// listener receives llMenuBg, llLocusBg, llRecordBg or llCameraBg.
		menuBgLayout.setOnClickListener(this);

		// 轨迹项
		locusLayout = (LinearLayout) frameLayout.findViewById(R.id.llLocus);
		locusBgLayout = (LinearLayout) frameLayout.findViewById(R.id.llLocusBg);
		locusBgLayout.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.xml.bottom_menu_item_selector));
		locusIcon = (ImageView) locusLayout.findViewById(R.id.ivLocusIco);
		locusText = (TextView) locusLayout.findViewById(R.id.tvLocus);
		locusText.setText(StringResources.locus);
		locusLayout.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.xml.bottom_menu_item_selector));
		locusBgLayout.setOnClickListener(this);

		// 足迹项
		footprintLayout = (LinearLayout) frameLayout
				.findViewById(R.id.llFootprint);
		footprintIcon = (ImageView) footprintLayout
				.findViewById(R.id.ivFootprint);
		// The footprint entry has no wrapper and no text; its own layout, llFootprint, is the
		// click target.
		footprintLayout.setOnClickListener(this);

		// 记录项
		recordLayout = (LinearLayout) frameLayout.findViewById(R.id.llRecord);
		recordBgLayout = (LinearLayout) frameLayout
				.findViewById(R.id.llRecordBg);
		recordBgLayout.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.xml.bottom_menu_item_selector));
		recordIcon = (ImageView) recordLayout.findViewById(R.id.ivRecordIco);
		recordText = (TextView) recordLayout.findViewById(R.id.tvRecord);
		// The record entry is labeled with StringResources.searchFriends.
		recordText.setText(StringResources.searchFriends);
		recordLayout.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.xml.bottom_menu_item_selector));
		recordBgLayout.setOnClickListener(this);
		
		// 相机项
		cameraLayout = (LinearLayout) frameLayout.findViewById(R.id.llCamera);
		cameraBgLayout = (LinearLayout) frameLayout.findViewById(R.id.llCameraBg);
		cameraBgLayout.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.xml.bottom_menu_item_selector));
		cameraIcon = (ImageView) cameraLayout.findViewById(R.id.ivCameraIco);
		cameraText = (TextView) cameraLayout.findViewById(R.id.tvCamera);
		// The camera entry is labeled with StringResources.settings.
		cameraText.setText(StringResources.settings);
		cameraLayout.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.xml.bottom_menu_item_selector));
		cameraBgLayout.setOnClickListener(this);
		
		// Added only after every child is configured; each call to initView inflates and adds
		// another copy of the bar.
		this.addView(menuRoot);
		if (ThreesAndFours.debugLog)
			System.out.println(logTag + "底部菜单initData()");
	}

	/**
	 * 提示更新
	 */
	public final void refreshNewIcon() {
		if (ThreesAndFours.debugLog){
			System.out.println(logTag + "更新菜单提示图标");
		}

		// If initView has not run, or userInfo is null, the call returns and the icon keeps
		// whatever visibility it had.
		if (menuNewIcon == null) {
			return;
		} else if (AppConfig.userInfo == null) {
			return;
		}else if(ThreesAndFours.unreadCount > 0
				|| ThreesAndFours.friendTrendCount > 0
				|| ThreesAndFours.journeyCount > 0
				|| ThreesAndFours.feedbackCount > 0
				|| ThreesAndFours.photoCount > 0 ){
			// The badge shows when any of the five counters is positive, or else when the saved
			// draft has content; otherwise it is hidden.
			menuNewIcon.setVisibility(VISIBLE);
		}else if ((UserInfoBean.isDraftHasContent())) {
					menuNewIcon.setVisibility(VISIBLE);
		}else{
			menuNewIcon.setVisibility(GONE);
		}
		// This check runs after the branches above and overrides them: for user id "0" the badge
		// is hidden even if, for example, unreadCount is 3.
		if(AppConfig.userInfo.getUserIdOrDefault().equals("0"))
			menuNewIcon.setVisibility(GONE);
	}

	// 菜单项点击回调
	public interface OnMenuItemClickListener {
		/**
		 * Receives the clicked entry view, one of the five click targets registered in initView.
		 */
		public void onItemClick(View v);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are dropped.
		if (listener != null) {
			listener.onItemClick(v);
		}
	}

}
