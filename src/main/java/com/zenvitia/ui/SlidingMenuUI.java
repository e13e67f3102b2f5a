/*
 * Drives the left slide-out menu: it inflates the menu layout, binds each item with itself as
 * click listener, and routes clicks to the host activity's showView with a numeric code.
 * refreshUserInfo switches the items between a logged-in and a guest state using
 * AppConfig.userInfo and static counters on ThreesAndFours. It then calls updateBadges, which sets
 * the badges from the same counters. attachHost must run before refreshUserInfo or onClick, since
 * both dereference activityHost. A location fix shows the route item and restarts a one-second
 * repeating timer; stopLocationUpdates removes the listener and cancels that timer, both guarded
 * by the fragment's own monitor.
 */
package com.zenvitia.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.calridor.bean.NetImage;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.AsyncImageViewTask;
import com.calridor.location.client.LocationHelper;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.map.amap.AmapLocator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 左滑菜单的用户界面
 */
public class SlidingMenuUI extends Fragment implements View.OnClickListener,AMapLocationListener,LocationHelper.AddressCallback,AmapLocator.TextCallback
{

	public interface MenuListener {
	}

	/** 头像 */
	View rootView;
	LinearLayout userItem;
	ImageView userAvatar;
	ImageView defaultAvatar;
	TextView userName;
	ImageView messageBadge;

	/** 广场 */
	LinearLayout squareItem;

	/** 景点 */
	LinearLayout scenicItem;

	/** 路线 */
	LinearLayout routeItem;

	/** 发现 */
	LinearLayout searchItem;

	/** 日志 */
	LinearLayout draftItem;
	ImageView draftBadge;

	/** 设置 */
	LinearLayout settingItem;
	ImageView perfectBadge;
	ImageView perfectNewBadge;

	/** 退出 */
	LinearLayout logoutItem;

	/** 消息中心 */
	LinearLayout informationItem;
	View informationDivider;
	TextView informationLabel;
	ImageView informationBadge;

	/**
	 * Set only by attachHost; used for navigation, closing the menu and the guest-state bottom
	 * menu refresh.
	 */
	private ThreesAndFours activityHost;

	/**
	 * Scheduled on refreshTimer; replaced and cancelled under this fragment's monitor in
	 * onLocationChanged and stopLocationUpdates.
	 */
	TimerTask refreshTask;

	/**
	 * 定位
	 */
	LocationManagerProxy locationManager;
	/**
	 * Both sources are stopped from the address and text callbacks below, each checked for null
	 * first.
	 */
	private LocationHelper localityHelper;
	private AmapLocator amapLocator;
	/** 日志 */
	private final String logTag = "xy-SlidingMenuUI:";

	Timer refreshTimer;

	private MenuListener menuListener;

	/**
	 * 停止定位并取消定时任务
	 */
	static void stopLocationUpdates(SlidingMenuUI ui) {
		// Removing the listener happens outside the lock; only the timer fields need the monitor
		// shared with onLocationChanged.
		if (ui.locationManager != null) {
			ui.locationManager.removeUpdates(ui);
		}
		synchronized (ui) {
			if (ui.refreshTimer != null) {
				ui.refreshTimer.cancel();
				// Nulling both lets a later fix create a fresh Timer, since a cancelled Timer
				// cannot schedule again.
				ui.refreshTimer = null;
			}
			if (ui.refreshTask != null) {
				ui.refreshTask.cancel();
				ui.refreshTask = null;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		int layoutId = R.layout.main_left_menu;

			// attachToRoot is false, so the fragment manager adds the view; the layout params then
			// make it fill its parent.
			rootView = inflater.inflate(layoutId, container,false);
			rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

			// Must follow inflation, because bindViews does nothing while rootView is null.
			bindViews();
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			if(menuListener!=null){
				MenuListener listener = menuListener;
			}

				return rootView;


	}

	/**
	 * 设置数据的监听
	 */
	
	public final void setMenuListener(MenuListener listener){
		menuListener = listener;
	}
	

	/**
	 * 初始化视图
	 */
	public final void attachHost(ThreesAndFours host){
		//bindViews initData等用到的控件第一定要在这个方法前初始化
		bindViews();
		// Stored after binding; if onCreateView has not run yet, bindViews did nothing here and
		// the views are bound when it does.
		this.activityHost = host;
	}
	
	private void bindViews() {
		if(rootView != null){
			userItem = (LinearLayout) rootView.findViewById(R.id.llLeftMenuUser);
			// Every item registers this fragment, so onClick tells them apart by view id.
			userItem.setOnClickListener(this);
	
			// Avatar, name and message badge are looked up inside the user item rather than the
			// whole layout.
			userAvatar = (ImageView) userItem.findViewById(R.id.ivLeftMenuImgUser);
			defaultAvatar = (ImageView) userItem.findViewById(R.id.ivLeftMenuImgNoUser);
			userName = (TextView) userItem.findViewById(R.id.tvLeftMenuContentUser);
			messageBadge = (ImageView) userItem.findViewById(R.id.ivLeftMenuMessage);
	
			squareItem = (LinearLayout) rootView.findViewById(R.id.llLeftMenuSquare);
			squareItem.setOnClickListener(this);
			scenicItem = (LinearLayout) rootView.findViewById(R.id.llLeftMenuScenic);
			scenicItem.setOnClickListener(this);
			routeItem = (LinearLayout) rootView.findViewById(R.id.llLeftMenuRoute);
			routeItem.setOnClickListener(this);
			searchItem = (LinearLayout) rootView.findViewById(R.id.llLeftMenuSearch);
			searchItem.setOnClickListener(this);
			draftItem = (LinearLayout) rootView.findViewById(R.id.llLeftMenuDraft);
			draftItem.setOnClickListener(this);
			draftBadge = (ImageView) draftItem.findViewById(R.id.ivLeftMenuDraft);
			settingItem = (LinearLayout) rootView.findViewById(R.id.llLeftMenuSetting);
			settingItem.setOnClickListener(this);
			perfectBadge = (ImageView) settingItem.findViewById(R.id.ivLeftMenuPerfect);
			perfectNewBadge = (ImageView) settingItem.findViewById(R.id.ivLeftMenuPerfectNew);
	
			logoutItem = (LinearLayout) rootView.findViewById(R.id.llLeftMenuLogout);
			logoutItem.setOnClickListener(this);
	
			informationItem = (LinearLayout) rootView.findViewById(R.id.llLeftMenuInformation);
			informationItem.setOnClickListener(this);
	
			informationLabel = (TextView) rootView.findViewById(R.id.tvLeftMenuContentInformation);
			informationLabel.setText("消息");
			informationBadge = (ImageView) informationItem.findViewById(R.id.ivLeftMenuInformation);
			informationDivider = rootView.findViewById(R.id.vInformationSplite);
		}



	}
	
	public final void refreshUserInfo(){
		if(ThreesAndFours.debugLog) System.out.println(logTag+"调用initData()" +UserInfoBean.isDraftHasContent());
		String loginNickName = "";
		boolean isLogin = false;


		if(AppConfig.userInfo != null ){
			loginNickName =AppConfig.userInfo.getNickname();
			isLogin = AppConfig.userInfo.hasIdAndPasscode();
		}
		// Logged in needs a non-empty nickname and hasIdAndPasscode(); a null userInfo leaves the
		// defaults and yields the guest state.
		if(loginNickName != null && loginNickName.length()>0 && isLogin){
			if(ThreesAndFours.debugLog) System.out.println(logTag+"进入if--name："+loginNickName );
			// 用户名	
			userName.setText(loginNickName);
			NetImage avatarImage = AppConfig.userInfo.getFaceInfo();

			// The NetImage is stored as the view's tag before any loading; on a cache miss the
			// ImageView itself is handed to AsyncImageViewTask.
			userAvatar.setTag(avatarImage);
			userAvatar.setVisibility(ImageView.VISIBLE);
			defaultAvatar.setVisibility(ImageView.GONE);

			if(avatarImage != null)
			{
				final String avatarImageUrl = avatarImage.getPath();
				Drawable cachedImage = FootprintState.cacheManager.getCachedDrawable(avatarImageUrl, 1, false);

				if(cachedImage != null)
				{
					userAvatar.setImageDrawable(cachedImage);
				}
				else
				{
					if(ThreesAndFours.debugLog) System.out.println(logTag+"加载头像");
					new AsyncImageViewTask().execute(userAvatar);
				}
			}
			else
			{
				userAvatar.setImageResource(R.drawable.user_no_img_new);
			}

			logoutItem.setVisibility(View.VISIBLE);
			draftItem.setVisibility(View.VISIBLE);
			// The badge is hidden when the alias is non-blank and feedbackCount is 0 or less, or
			// when loggedIn is false; alias "ab", feedbackCount 2 and loggedIn true shows it.
			// updateBadges applies the same rule, so both must change together.
			if((AppConfig.userInfo.getAlias() != null && AppConfig.userInfo.getAlias().trim().length() > 0 && ThreesAndFours.feedbackCount <= 0) || (!ThreesAndFours.loggedIn)){
				if(ThreesAndFours.debugLog) System.out.println(logTag+"去掉设置的提示");
				perfectBadge.setVisibility(View.GONE);
			}else{
				perfectBadge.setVisibility(View.VISIBLE);
			}

			if (UserInfoBean.isDraftHasContent()) {
				draftBadge.setVisibility(View.VISIBLE);
			} else {
				draftBadge.setVisibility(View.GONE);
			}
			
			activityHost.getSharedPreferences("save_user_function_table", Context.MODE_PRIVATE);

			informationItem.setVisibility(View.VISIBLE);
			informationDivider.setVisibility(View.VISIBLE);

		}else{
			if(ThreesAndFours.debugLog) System.out.println(logTag+"进入else");
			// The guest branch also dereferences activityHost, so attachHost must already have
			// run.
			if(activityHost.bottomMenu!=null)
				activityHost.bottomMenu.refreshNewIcon();

			userName.setText("游客");
			userAvatar.setImageResource(R.drawable.user_no_img_new);
			userAvatar.setVisibility(ImageView.GONE);

			defaultAvatar.setImageResource(R.drawable.user_no_img_new);
			defaultAvatar.setVisibility(ImageView.VISIBLE);
			draftItem.setVisibility(View.GONE);

			logoutItem.setVisibility(View.GONE);
			perfectBadge.setVisibility(View.GONE);

			messageBadge.setVisibility(View.GONE);
			draftBadge.setVisibility(View.GONE);
			informationBadge.setVisibility(View.GONE);

			informationItem.setVisibility(View.GONE);
			informationDivider.setVisibility(View.GONE);

		}
		// Runs last so that the counters decide badge visibility; in the logged-in branch
		// messageBadge is set only here.
		updateBadges();
	}

	/**
	 * 刷新的提示
	 */
	public final void updateBadges() {
		// Badges are computed only for a user with face info and a user id other than "0";
		// otherwise the message and information badges are hidden and the perfect badges keep
		// their state.
		if(AppConfig.userInfo != null && AppConfig.userInfo.getFaceInfo() != null && !AppConfig.userInfo.getUserIdOrDefault().equals("0"))
		{
			if(ThreesAndFours.unreadCount > 0 ||  AppConfig.userInfo.getFriendTrendCount() > 0 ){
				messageBadge.setVisibility(View.VISIBLE);
			}else{
				messageBadge.setVisibility(View.GONE);
			}
	
			// Any one of the four counters above zero shows the information badge.
			if(ThreesAndFours.friendTrendCount > 0 || ThreesAndFours.journeyCount > 0|| ThreesAndFours.photoCount > 0|| ThreesAndFours.replyCount > 0 ){
				informationBadge.setVisibility(View.VISIBLE);
			}else{
				informationBadge.setVisibility(View.GONE);
			}

			if((AppConfig.userInfo.getAlias() != null && AppConfig.userInfo.getAlias().trim().length() > 0 && ThreesAndFours.feedbackCount <= 0) || (!ThreesAndFours.loggedIn)){
				if(ThreesAndFours.debugLog) System.out.println(logTag+"去掉设置的提示");
				perfectBadge.setVisibility(View.GONE);
			}else{
				perfectBadge.setVisibility(View.VISIBLE);
			}
			perfectNewBadge.setVisibility(View.GONE);
		}
		else
		{
			messageBadge.setVisibility(View.GONE);
			informationBadge.setVisibility(View.GONE);
		}

	}

	/**
	 * 监听点击
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if(ThreesAndFours.debugLog) System.out.println(logTag +"点击"+id);
		// Logout opens view 8 without closing the menu; every other id closes it first.
		if(v.getId() == R.id.llLeftMenuLogout){
			activityHost.showView(8);
		}else{
			// An id matched by none of the branches below still closes the menu but opens no view.
			activityHost.closeMenu();
			if (v.getId() == R.id.llLeftMenuUser) {
				
				// Codes passed to showView: user 1, square 3, scenic 4, route 5, search 6, setting
				// 7, draft 9, information 10.
				activityHost.showView(1);
			} else if (v.getId() == R.id.llLeftMenuSquare) {
				activityHost.showView(3);
			} else if (v.getId() == R.id.llLeftMenuScenic) {
				activityHost.showView(4);
			} else if (v.getId() == R.id.llLeftMenuRoute) {
				activityHost.showView(5);
			} else if (v.getId() == R.id.llLeftMenuSearch) {
				activityHost.showView(6);
			} else if (v.getId() == R.id.llLeftMenuSetting) {
				activityHost.showView(7);

			}else if (v.getId() == R.id.llLeftMenuDraft) {
				
				activityHost.showView(9);
			}else if (v.getId() == R.id.llLeftMenuInformation) {
				activityHost.showView(10);
			}
		}
	}
	public final void clearItemBackground(int viewTag)
	{
		// Uses the showView codes for seven items; 8, 10 and any other value change nothing.
		// Resource id 0 removes the background.
		switch(viewTag)
		{
		case 1:
			userItem.setBackgroundResource(0);
			break;
		case 3:
			squareItem.setBackgroundResource(0);
			break;
		case 4:
			scenicItem.setBackgroundResource(0);
			break;
		case 5:
			routeItem.setBackgroundResource(0);
			break;
		case 6:
			searchItem.setBackgroundResource(0);
			break;
		case 7:
			settingItem.setBackgroundResource(0);
			break;
		case 9:
			draftItem.setBackgroundResource(0);
		}
	}
	public final void highlightItem(int viewTag)
	{
		// Same codes as clearItemBackground, applying the pressed background instead.
		switch(viewTag)
		{
		case 1:
			userItem.setBackgroundResource(R.drawable.left_menu_item_down_bg);
			break;
		case 3:
			squareItem.setBackgroundResource(R.drawable.left_menu_item_down_bg);
			break;
		case 4:
			scenicItem.setBackgroundResource(R.drawable.left_menu_item_down_bg);
			break;
		case 5:
			routeItem.setBackgroundResource(R.drawable.left_menu_item_down_bg);
			break;
		case 6:
			searchItem.setBackgroundResource(R.drawable.left_menu_item_down_bg);
			break;
		case 7:
			settingItem.setBackgroundResource(R.drawable.left_menu_item_down_bg);
			break;
		case 9:
			draftItem.setBackgroundResource(R.drawable.left_menu_item_down_bg);
		}
	}
	/**
	 * The four platform LocationListener callbacks are empty; only the AMapLocation overload
	 * reacts to a fix.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (ThreesAndFours.debugLog)
		{
			System.out.println(logTag + "获取到定位");
		}
		if(location!=null)
		{
			// Any exception while reading the city is swallowed, so the timer below is still
			// restarted.
			try{
				AMapLocation amapLocation = location;
				String city = amapLocation.getCity();
				// The route item is shown only when the fix carries a city and the view is already
				// bound.
				if(amapLocation != null&&city!=null && routeItem !=null)
						routeItem.setVisibility(View.VISIBLE);
			}catch(Exception ex){
			}
			

			// Held so this swap cannot interleave with stopLocationUpdates on the same monitor.
			synchronized (this) {
				if (refreshTimer != null) {
					// Cancelling the old Timer also discards its scheduled task, so each fix
					// leaves one repeating task.
					refreshTimer.cancel();
				}
				refreshTimer = new Timer();
				refreshTask = new SlidingMenuTimerTask(this);
				// First run after 1000 ms, then every 1000 ms until cancelled.
				refreshTimer.schedule(refreshTask, 1000, 1000); 
			}
		}
				
	}

	@Override
	public void onResult(String result)
	{
		// result must be non-null; a non-empty text stops AMap updates if a locator is set.
		if(!result.equals("") && this.amapLocator!=null)
			this.amapLocator.stopUpdates();
	}

	@Override
	public final void onAddressFound(String result)
	{
		// A non-empty address stops both sources; an empty one stops only localityHelper and
		// leaves amapLocator running.
		if(!result.equals(""))
		{
			if(localityHelper!=null)
				localityHelper.stop();
			if(amapLocator != null)
				amapLocator.stopUpdates();
		}
		else
		{
			if(localityHelper!=null)
				localityHelper.stop();
		}
	}
}
