/*
 * Builds the settings screen and puts it in the host activity's main content area. The constructor
 * inflates the layout, fills three row lists (the account rows only when logged in), gives each
 * shown list a SettingItemAdapter, then sets up the top menu. Each adapter inflates row views and
 * passes them to bindItem, which tags the row with its SettingItemBean and makes this page its
 * click listener, so onClick can route by view id and item type to activities, dialogs, a
 * preference write or the logout request. Dialog listeners and SettingHandler keep a reference
 * back here and close the progress that showMessage opens.
 */
package com.zenvitia.deal;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.request.BaseRequest;
import com.calridor.request.LogoutRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SettingItemBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.SessionState;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.SwitchButton;

import java.util.Vector;

/**
 * 我的主页：个人主页 、设置管理
 */

@SuppressWarnings("deprecation")
public final class SettingPage implements View.OnClickListener,
		TopMenuView.MenuClickListener, DialogInterface.OnKeyListener {

	/**
	 * Prefix handed to DebugUtil and printed before debug output, so every log line from this page
	 * starts the same way.
	 */
	private final String logTag = "xy-Setting：";
	// type:个人资料
	public final int typeProfile = 0;
	// type:草稿箱
	public final int typeDraftBox = 1;
	// type:修改密码
	public final int typePassword = 2;
	// type:分享设定
	public final int typeShare = 3;
	// type:图片设定
	public final int typePicture = 4;
	// type:提示设定
	public final int typeNotice = 5;
	// type:联系我们
	public final int typeFeedback = 6;
	// type:关于三五成行
	public final int typeAbout = 7;
	// type:给三五成行评分
	public final int typeRate = 8;
	// type:三五成行名片
	public final int typeCard = 9;
	// type:保存图片到相册
	public final int typeAlbum = 10;
	// type:我的相册
	public final int typeMyAlbum = 11;
	// type:地图选择
	public final int typeMap = 12;
	// type:上传日志
	public final int typeUploadLog = 13;

	/**
	 * Host activity, taken from the constructor's context by a cast; a Context that is not a
	 * ThreesAndFours makes the constructor throw ClassCastException.
	 */
	ThreesAndFours activity;

	/* 主页View */
	LinearLayout rootView;

	/**
	 * Assigned by initTopMenu at the end of the constructor and null before then.
	 */
	public TopMenuView topMenu;

	/**
	 * Each row's type is one of the type constants above, and onClick switches on it. Those
	 * constants must stay distinct compile-time values to work as case labels.
	 */
	Vector<SettingItemBean> accountItems;
	/**
	 * Settings rows, rebuilt on every construction in the order added below; the adapter reads
	 * this Vector directly.
	 */
	Vector<SettingItemBean> settingItems;
	/**
	 * Holds two rows: the save-to-album switch and the my-album row.
	 */
	Vector<SettingItemBean> albumItems;

	/**
	 * settingsAdapter and albumAdapter are created on every construction; accountAdapter stays
	 * null when not logged in.
	 */
	public SettingItemAdapter settingsAdapter, accountAdapter, albumAdapter;


	/**
	 * 开始接口请求，消息显示
	 * 
	 * @param message
	 */
	final void showMessage(String message) {
		// Opens the activity's progress display with the given text; it stays up until
		// SettingHandler gets a message or onKey sees a key on the dialog.
		activity.showProgress(message);
	}


	/**
	 * Adapter over a Vector it holds by reference, so rows added to that Vector show only after
	 * notifyDataSetChanged; getView picks each row's layout from its title.
	 */
	public final class SettingItemAdapter extends BaseAdapter {
		final SettingPage page = SettingPage.this;

		private LayoutInflater inflater;
		private Vector<SettingItemBean> items;

		public SettingItemAdapter(Context context, Vector<SettingItemBean> items) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			// An empty list gives null; any other position outside the list throws from
			// Vector.get.
			return items.size() == 0 ? null : items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView,
				final ViewGroup parent) {

			DebugUtil.printWithTag(logTag,
					"onGetView:" + items.get(position).getTitle());

			View layout = convertView;
			// Rows are told apart here by title text, not by type, so changing a title string
			// changes which layout a row gets.
			if (items.get(position).getTitle()
					.equals(StringResources.savePhotoToAlbum)) {

				// A recycled view is kept as it is unless it is null or a TextView, and only a
				// fresh inflation sets up the switch below.
				if (layout == null || layout instanceof TextView) {
					layout = inflater.inflate(R.layout.save_image_local, null,
							true);
					SwitchButton sbtn = (SwitchButton) layout
							.findViewById(R.id.sbtnSaveAlbums);
					// The switch starts from the current save-image-local flag of
					// FootprintState.settingBean.
					sbtn.setChecked(FootprintState.settingBean.isSaveAlbums());
					sbtn.setOnCheckedChangeListener(new SettingSwitchListener(
							this));

				}

			} else if (items.get(position).getTitle()
					.equals(StringResources.myAlbum)) {

				if (layout == null || layout instanceof TextView) {
					layout = inflater.inflate(R.layout.setting_item, null,
							true);
				}
				// Stores the badge of the most recently drawn my-album row in the page field,
				// which onClick hides when that row is clicked.
				newBadge = (ImageView) layout
						.findViewById(R.id.ivSettingTipImgNew);
				SettingPage.this.bindItem((ViewGroup) layout, items.get(position));

			} else {

				if (layout == null || layout instanceof TextView) {
					layout = inflater.inflate(R.layout.setting_item, null,
							true);
				}
				SettingPage.this.bindItem((ViewGroup) layout, items.get(position));
			}
			return layout;
		}

	}

	private boolean busy = false;

	/**
	 * The current logout request, if any; a new logout cancels and replaces it.
	 */
	LogoutRequest requestTask;

	/**
	 * Made in the constructor and passed to the cache task and the logout callbacks.
	 */
	public Handler handler;

	/**
	 * Null until getView has drawn the my-album row once.
	 */
	private ImageView newBadge;
	
	/**
	 * Adapter with one row, whose item is the same label for every position.
	 */
	public final class WifiNoticeAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public WifiNoticeAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final int getCount() {
			return 1;
		}

		@Override
		public final Object getItem(int position) {
			return "有wifi自动上传图片";
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater
						.inflate(R.layout.setting_item_wifi_notice, null, true);
				Log.i("SettingActivity", "converView为空");
			}

			SwitchButton sbtn = (SwitchButton) ((ViewGroup) v)
					.findViewById(R.id.sbtnWifi);
			// A new switch listener is attached on every getView call, replacing the one a
			// recycled view already had.
			sbtn.setOnCheckedChangeListener(new SettingSwitchLogListener(this));

			return v;
		}

	}

	/**
	 * 显示主页View
	 * 
	 * @param context
	 */
	@SuppressWarnings("static-access")
	public SettingPage(final Context context) {
		activity = (ThreesAndFours) context;
		// Built without a looper argument, so its messages are handled on the looper of the thread
		// running this constructor.
		handler = new SettingHandler(this);

		LayoutInflater flater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout goes into the activity's content area before the lists are filled, replacing
		// whatever was shown there.
		rootView = (LinearLayout) flater.inflate(R.layout.setting, null, true);
		attachToContent();

		// 设置列表界面数据
		if (AppConfig.loggedIn) {

			// Account rows exist only when loggedIn. Otherwise accountItems stays null
			// and accountAdapter is never created.
			accountItems = new Vector<SettingItemBean>();
			// Profile row style depends on the trimmed passcode length: more than 3 characters
			// gives style 1, anything else (no user, null passcode, or a passcode such as ab)
			// gives style 2 with the tip dot.
			if (AppConfig.userInfo != null
					&& AppConfig.userInfo.getPasscode() != null
					&& AppConfig.userInfo.getPasscode().trim().length() > 3) {
				accountItems.add(new SettingItemBean(SettingPage.this.typeProfile,
						StringResources.personalProfile, 1, "",
						R.drawable.setting_personal));
			} else {
				accountItems
						.add(new SettingItemBean(SettingPage.this.typeProfile,
								StringResources.personalProfile, 2, "",
								R.drawable.setting_personal));
			}
			// Change password appears for any non-null, non-empty passcode, so a passcode made of
			// spaces gets this row while the profile row above shows style 2.
			if (AppConfig.userInfo != null
					&& AppConfig.userInfo.getPasscode() != null
					&& !AppConfig.userInfo.getPasscode().equals("")) {
				accountItems.add(new SettingItemBean(
						SettingPage.this.typePassword,
						StringResources.changePassword, 1, "",
						R.drawable.setting_modifypassword));
			}

			accountItems
					.add(new SettingItemBean(SettingPage.this.typeShare,
							StringResources.accountBinding, 1, "",
							R.drawable.bind_else));
			// The quit row: a style outside 1-3 makes bindItem show llQuit, whose click logs out.
			accountItems.add(new SettingItemBean(-1, StringResources.logoutAccount, 0, "", 0));
			DebugUtil.printWithTag(logTag, "已登录" + "555");
		} else {
			DebugUtil.printWithTag(logTag, "未登录" + "555");
		}
		albumItems = new Vector<SettingItemBean>();
		albumItems.add(new SettingItemBean(SettingPage.this.typeAlbum,
				StringResources.savePhotoToAlbum, 1, "",
				R.drawable.albums_icon));
		
		albumItems.add(new SettingItemBean(SettingPage.this.typeMyAlbum,
				StringResources.myAlbum, 1, "",
				R.drawable.my_album));

		settingItems = new Vector<SettingItemBean>();
		settingItems.add(new SettingItemBean(SettingPage.this.typePicture,
				StringResources.imageSettings, 1, "",
				R.drawable.setting_picturesetting));
		settingItems.add(new SettingItemBean(SettingPage.this.typeNotice,
				StringResources.reminderSettings, 1, "",
				R.drawable.setting_notice));
		// Map is the only settings row with style 3, so it alone shows the new badge tied to the
		// map preference.
		settingItems.add(new SettingItemBean(SettingPage.this.typeMap,
				StringResources.mapSettings, 3, "",
				R.drawable.footprint_map_select));
		settingItems.add(new SettingItemBean(SettingPage.this.typeCard,
				StringResources.recommendToFriend, 1, "",
				R.drawable.qr_image));
		// A positive feedbackCount gives the contact row style 2 and its tip dot; zero or less
		// gives style 1.
		if (ThreesAndFours.feedbackCount > 0) {
			settingItems.add(new SettingItemBean(SettingPage.this.typeFeedback,
					StringResources.contactUs, 2, "",
					R.drawable.setting_feedback));
		} else {
			settingItems.add(new SettingItemBean(SettingPage.this.typeFeedback,
					StringResources.contactUs, 1, "",
					R.drawable.setting_feedback));
		}
		settingItems.add(new SettingItemBean(SettingPage.this.typeUploadLog,
				StringResources.uploadLogTitle, 1, "",
				R.drawable.setting_feedback));
		settingItems.add(new SettingItemBean(SettingPage.this.typeAbout,
				StringResources.aboutApp, 1, "",
				R.drawable.setting_threesandfours));
		settingItems.add(new SettingItemBean(SettingPage.this.typeRate,
				"给三五成行足迹评分", 1, "", R.drawable.setting_appraise));

		ListView lv = (ListView) rootView.findViewById(R.id.list2);
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

		final ViewGroup.LayoutParams lvParams = lv.getLayoutParams();
		lvParams.height = StringUtils.getMapViewWidth(activity);
		lv.setLayoutParams(lvParams);

		ListView lvWifiNotice = (ListView) rootView.findViewById(R.id.list3);
		ListView lvAlbum = (ListView) rootView.findViewById(R.id.listAlbum);
		rootView.findViewById(R.id.menu_1);
		
		// The account list defaults to list1; without a passcode (null user, null or empty
		// passcode) list1 is hidden and list_1_shot is used instead.
		ListView lvLogout = (ListView) rootView.findViewById(R.id.list1);
		if (AppConfig.userInfo == null || AppConfig.userInfo.getPasscode() == null
				|| AppConfig.userInfo.getPasscode().equals("")) {
			lvLogout.setVisibility(View.GONE);
			lvLogout = (ListView) rootView.findViewById(R.id.list_1_shot);
		} 
		
		// The settings and album lists always get adapters. The account list gets one only under
		// loggedIn, further down.
		settingsAdapter = new SettingItemAdapter(activity, settingItems);
		albumAdapter = new SettingItemAdapter(activity, albumItems);
		lv.setAdapter(settingsAdapter);
		lvAlbum.setAdapter(albumAdapter);
		
		Button btnDelCache = (Button) rootView.findViewById(R.id.btnDelCache);
		btnDelCache.setOnClickListener(this);

		
		// When logged in, the account list gets its adapter and is shown; the wifi notice list
		// gets an adapter but stays hidden on both branches.
		if (AppConfig.loggedIn) {
			
			accountAdapter = new SettingItemAdapter(activity, accountItems);
			lvLogout.setAdapter(accountAdapter);
			lvLogout.setVisibility(View.VISIBLE);
			// Clicking an account row grays its background through ItemHighlightListener.
			lvLogout.setOnItemClickListener(new ItemHighlightListener(this));
			

			WifiNoticeAdapter adapter = new WifiNoticeAdapter(activity);
			lvWifiNotice.setAdapter(adapter);
			lvWifiNotice.setVisibility(View.GONE);
		} else {
			lvLogout.setVisibility(View.GONE);
			lvWifiNotice.setVisibility(View.GONE);
		}

		// Top menu setup runs last, after rootView is already in the content area.
		initTopMenu();
	}

	/**
	 * 将主页View添加进主页内容区域
	 */
	public final void attachToContent() {
		// 将本layout添加入内容中
		ViewGroup content = (ViewGroup) activity
				.findViewById(R.id.llMainContent);
		// Removing the existing children first leaves only this page in the content area, and
		// rootView fills it in both directions.
		content.removeAllViews();
		content.addView(rootView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

	}

	/**
	 * 初始化顶部菜单栏
	 */
	public final void initTopMenu() {
		topMenu = (TopMenuView) rootView.findViewById(R.id.tmvSettingMenu);
		topMenu.initView(activity);
		// Mode 54 here matches the menu id that onMenuClick responds to.
		topMenu.showMode(54);
		topMenu.setMenuListener(this);
	}



	/**
	 * 用数据绑定Item
	 * 
	 * @param layout
	 * @param item
	 */
	public final void bindItem(ViewGroup layout, final SettingItemBean item) {
		// The item becomes the row's tag so onClick can read its type; a layout without llItemMain
		// only logs an error and that row gets no click listener.
		LinearLayout llSettingMain = (LinearLayout) layout
				.findViewById(R.id.llItemMain);
		if (llSettingMain != null) {
			llSettingMain.setTag(item);
			llSettingMain.setOnClickListener(this);
		} else {
			DebugUtil.logErrorWithTag(logTag, "llSettingMain为空!!");
		}

		LinearLayout llSettingOne = (LinearLayout) layout
				.findViewById(R.id.llSettingOne);
		LinearLayout llSettingQuit = (LinearLayout) layout
				.findViewById(R.id.llQuit);
		// The layout must contain llQuit, llSettingOne and the child views looked up below; a
		// missing one makes its lookup or use throw NullPointerException.
		TextView quitTextView = (TextView) llSettingQuit
				.findViewById(R.id.tvQuit);

		// The row style picks the look. 1 gives an icon; 2 gives an icon plus the tip
		// dot; 3 gives an icon plus a "new" badge driven by preferences. Any other value gives the
		// white quit row.
		int style = item.getStyle();
		DebugUtil.printWithTag(logTag, "类型:" + style);

		ImageView dotImage = (ImageView) llSettingOne
				.findViewById(R.id.ivSettingTipImg);
		ImageView newBadge = (ImageView) llSettingOne
				.findViewById(R.id.ivSettingTipImgNew);
		// Dot and quit row are hidden before the style is applied because views are recycled; a
		// view last bound as the quit row or a style 2 row would keep them otherwise.
		dotImage.setVisibility(View.GONE);
		llSettingQuit.setVisibility(View.GONE);
		if (style == 1) {
			llSettingOne.setVisibility(View.VISIBLE);
			ImageView img = (ImageView) layout
					.findViewById(R.id.ivSettingImg);
			img.setBackgroundDrawable(ThreesAndFours.loadDrawable(item
					.getIconId()));
		} else if (style == 2) {
			dotImage.setVisibility(View.VISIBLE);
			llSettingOne.setVisibility(View.VISIBLE);
			ImageView img = (ImageView) layout
					.findViewById(R.id.ivSettingImg);
			img.setBackgroundDrawable(ThreesAndFours.loadDrawable(item
					.getIconId()));
		} else if (style == 3) {
			
			// The badge shows until the map row is clicked once: onClick writes 1 under the same
			// key, so a missing key (read as 0) shows it and 1 hides it.
			SharedPreferences sp = activity.getSharedPreferences(
					"save_user_function_table", Context.MODE_PRIVATE);
			int val = sp.getInt("is_new_function_click_table_map", 0);
			if (val != 0) {
				newBadge.setVisibility(View.GONE);
			} else {
				newBadge.setVisibility(View.VISIBLE);
			}
			
			ImageView img = (ImageView) layout
					.findViewById(R.id.ivSettingImg);
			img.setBackgroundDrawable(ThreesAndFours.loadDrawable(item
					.getIconId()));
		} else {
			// The quit row gets the item as tag and this page as listener, so its click reaches
			// the llQuit case of onClick.
			llSettingQuit.setTag(item);
			llSettingQuit.setOnClickListener(this);
			llSettingQuit.setVisibility(View.VISIBLE);
			llSettingOne.setVisibility(View.GONE);
			quitTextView.setTextSize(16);
			quitTextView.setTextColor(Color.WHITE);
			quitTextView.setText(item.getTitle());
		}

		// The title is set for every style, including the quit row, whose tvQuit also carries it.
		TextView tv = (TextView) layout.findViewById(R.id.tvSettingTitle);
		tv.setText(item.getTitle());
		tv.setTextColor(Color.BLACK);
	}

	/**
	 * MenuClickListener
	 */
	@Override
	public final void onMenuClick(int menuId, View v) {
		// Only the left button in menu mode 54 acts; with returnToMySpace set it shows view 1 and
		// clears the flag, so the next back press shows view 3.
		if (menuId == 54) {
			if (v.getId() == R.id.llLeftButton) {
			// 点击"返回"

				if (SessionState.returnToMySpace) {
					activity.showView(1);
					SessionState.returnToMySpace = false;
				} else {
					activity.showView(3);
				}
			}
		}
	}

	/**
	 * 设置列表点击事件监听
	 */
	@Override
	public final void onClick(View v) {

		DebugUtil.printWithTag(logTag, "onClick!!!");

		Intent intent;

		// Dispatches by view id first. Settings rows are then told apart by the type of their
		// tagged item.
		switch (v.getId()) {

		// ======================设置Item=================
		case R.id.llItemMain: {
			// The tag comes from bindItem; without one, item would be null and getType would
			// throw.
			SettingItemBean item = (SettingItemBean) v.getTag();
			int type = item.getType();

			switch (type) {
			case typeProfile:
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "个人资料");

				// Each screen is started by its action string with its own request code, so the
				// activity can tell the results apart.
				intent = new Intent("com.zenvitia.deal.UserDataActivity");
				activity.startActivityForResult(intent, 25);
				break;
			case typeDraftBox:
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "草稿箱");
				intent = new Intent("com.zenvitia.deal.SettingDraftBoxActivity");
				activity.startActivityForResult(intent, 326);
				break;
			case typePassword:
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "修改密码");

				intent = new Intent("com.zenvitia.deal.SettingPwdActivity");
				activity.startActivityForResult(intent, 69);

				break;
			case typeShare:
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "分享设置");

				intent = new Intent("com.zenvitia.deal.SettingShareActivity");
				activity.startActivityForResult(intent, 56);
				break;
			case typePicture:
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "图片设置");

				intent = new Intent("com.zenvitia.deal.SettingPicActivity");
				activity.startActivityForResult(intent, 68);
				break;
			case typeNotice:
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "提示设置");

				intent = new Intent("com.zenvitia.deal.SettingNoticeActivity");
				activity.startActivityForResult(intent, 55);
				break;
			case typeFeedback:
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "联系我们");

				intent = new Intent("com.zenvitia.deal.SettingFeedbackActivity");
				activity.startActivityForResult(intent,
						ApiUrls.feedbackRequestCode);
				break;
			case typeAbout:
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "关于三五成行");

				intent = new Intent("com.zenvitia.deal.AboutUsActivity");
				activity.startActivityForResult(intent, 327);
				break;
			case typeRate:
				// 给三五成行评分
				Uri uri = Uri.parse("market://details?id=com.zenvitia");
				Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK lets the store open in a task of its own.
				goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Without an app for market links, the exception is caught and only logged, so the
				// click has no visible effect.
				try {
					activity.startActivity(goMarket);
				} catch (ActivityNotFoundException e) {
					DebugUtil.logErrorWithTag(logTag, "no market app");
				}
				break;
			case typeCard:
				DebugUtil.printWithTag(logTag, "三五成行名片");
				settingsAdapter.notifyDataSetChanged();
				activity.requestRedraw();

				intent = new Intent("com.zenvitia.deal.ShareFriendsActivity");
				activity.startActivity(intent);
				break;

			case typeMyAlbum:

				DebugUtil.printWithTag(logTag, "我的相册");
				// Hides the badge held in the newBadge field, the one getView last stored from a
				// my-album row.
				newBadge.setVisibility(View.INVISIBLE);
				activity.requestRedraw();

				intent = new Intent("com.zenvitia.deal.UserPicView");
				activity.startActivityForResult(intent, 329);
				break;

			case typeMap:

				DebugUtil.printWithTag(logTag, "地图选择");
				
				
				// Writing 1 under is_new_function_click_table_map makes bindItem's style 3 branch
				// hide the map badge from now on; commit stores it before the list is rebound
				// below.
				SharedPreferences sp = activity.getSharedPreferences(
						"save_user_function_table", Context.MODE_PRIVATE);
				
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("is_new_function_click_table_map", 1);
				editor.commit();
				
				// v is the row's llItemMain, so the badge is looked up inside it; the null check
				// covers a layout without one.
				ImageView mapBadge = (ImageView) v
						.findViewById(R.id.ivSettingTipImgNew);
				if (mapBadge != null) {
					mapBadge.setVisibility(View.INVISIBLE);
				}
				activity.requestRedraw();

				// Rebinding rereads the stored value, so every bound map row also hides its badge.
				settingsAdapter.notifyDataSetChanged();
				
				intent = new Intent("com.zenvitia.deal.SettingMapActivity");
				activity.startActivityForResult(intent, 85);
				break;

			case typeUploadLog:

				// Confirm goes to LogUploadClickListener, which uploads at once on Wi-Fi and
				// otherwise calls showNonWifiUploadDialog; cancel does nothing and the dialog
				// closes by itself.
				AlertDialog.Builder logBuilder = new AlertDialog.Builder(
						activity);
				logBuilder.setMessage(StringResources.uploadLogMessage);
				logBuilder.setTitle(StringResources.uploadLogTitle);
				logBuilder.setPositiveButton("确定",
						new LogUploadClickListener(this));
				logBuilder.setNegativeButton("取消",
						new EmptyDialogListener(this));
				AlertDialog logDialog = logBuilder.create();
				logDialog.show();
				break;
			}
			// Without this break, a click on any settings row would fall through into the logout
			// case.
			break;
		}
		
		
		// ======================退出账号=================
		case R.id.llQuit: {

			v.getTag();

			if (ThreesAndFours.debugLog)
				System.out.println("xy-Setting：退出帐号");

			// 清除登录信息
			AppConfig.loggedIn = false;

			ThreesAndFours.loginStarted = false;
			// userInfo must be non-null here; its stored fields are overwritten with empty
			// strings.
			AppConfig.userInfo.saveAllFieldsWithFace(activity, "", "", "", "", "", "",
					"", "", "", "");

			RequestParams params = new RequestParams();
			this.showMessage(StringResources.uploadingAvatar);

			// Any earlier logout request is cancelled and dropped, so requestTask holds at most
			// one.
			if (requestTask != null) {
				requestTask.cancel();
				requestTask = null;
			}
			requestTask = new LogoutRequest(activity, params,
					ApiUrls.logoutUrl);
			// The reply (210) or the failure code goes to handler, which closes the progress dialog.
			requestTask.listener = new BaseRequest.ResultListener() {
				// Success posts the request type as the message code.
				public void onSuccess(byte[] response, int requestType, Message message) {
					handler.sendEmptyMessage(requestType);
				}
				public void onFailure(int errorCode, Throwable error, int requestType, Message message) {
					// Failure posts the message's code when there is one, else the error code; for
					// example errorCode -4 with a null message reaches SettingHandler as -4 and
					// shows the timeout toast.
					handler.sendEmptyMessage(message == null ? errorCode : message.what);
				}
			};
			requestTask.execute();
			break;
			
		}
		case R.id.btnDelCache: {
			// Confirm goes to ClearCacheConfirmListener, which shows progress and starts the cache
			// task with handler; cancel just dismisses.
			AlertDialog.Builder delBuilder = new AlertDialog.Builder(activity);
			delBuilder.setMessage("是否清除缓存?");
			delBuilder.setTitle("提示");
			delBuilder.setPositiveButton("确定", new ClearCacheConfirmListener(this));
			delBuilder.setNegativeButton("取消", new DismissDialogListener(this));
			AlertDialog delDialog = delBuilder.create();
			delDialog.show();
			break;
		}
		default:
			break;
		}

	}

	/**
	 * 取消ProgressDialog监听
	 * 
	 */
	@Override
	public final boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
		// Any key event on the dialog closes the progress; returning false leaves the key
		// unconsumed for the dialog's own handling.
		activity.dismissProgress();
		return false;
	}

	/**
	 * 什么都不处理
	 */
	public static void doNothing() {
	}

	/**
	 * Called from LogUploadClickListener when the network type is not Wi-Fi; confirming goes to
	 * UploadConfirmListener, which uploads anyway.
	 */
	public final void showNonWifiUploadDialog() {
		AlertDialog.Builder uploadDialog = new AlertDialog.Builder(activity);
		uploadDialog
				.setMessage("您处于非WIFI网络下，建议只在WIFI网络下上传系统日志。\n" + "您确定在非WIFI网络下上传吗？");
		uploadDialog.setTitle("提示");
		uploadDialog.setPositiveButton("确定上传", new UploadConfirmListener(this));
		uploadDialog.setNegativeButton("取消上传", new SettingDialogListener(this));
		AlertDialog alert = uploadDialog.create();

		alert.show();
	}

}
