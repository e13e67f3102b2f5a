package com.zenvitia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calridor.bean.ItemInfo;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.BugReporter;
import com.calridor.common.PhotoUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.request.GetUserInfoRequest;
import com.calridor.request.LoginRequest;
import com.calridor.request.LogoutRequest;
import com.loopj.android.http.RequestParams;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.zenvitia.bean.AdBean;
import com.zenvitia.bean.CoverInfo;
import com.zenvitia.bean.SettingBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.LocationHelper;
import com.zenvitia.deal.DraftBoxPage;
import com.zenvitia.deal.MainSquareView;
import com.zenvitia.deal.MessageCenterView;
import com.zenvitia.deal.RecordShareActivity;
import com.zenvitia.deal.RouteTabsController;
import com.zenvitia.deal.ScenicMainView;
import com.zenvitia.deal.SettingPage;
import com.zenvitia.deal.UserInfoPage;
import com.zenvitia.deal.UserSearchView;
import com.zenvitia.discuss.DiscussPostController;
import com.zenvitia.discuss.RecordController;
import com.zenvitia.discuss.VersionConfig;
import com.zenvitia.guide.GuideLeftDialog;
import com.zenvitia.receiver.NetStateReceiver;
import com.zenvitia.request.DownFrontCoverImageRequest;
import com.zenvitia.request.DownloadADImageRequest;
import com.zenvitia.request.GetAdRequest;
import com.zenvitia.request.GetFrontcoverRequest;
import com.zenvitia.request.GetNewRequest;
import com.zenvitia.request.ShareSinaAndTencentRequest;
import com.zenvitia.request.TrendCountRequest;
import com.zenvitia.service.LocationService;
import com.zenvitia.ui.BottomMenuView;
import com.zenvitia.ui.OkCancelDialog;
import com.zenvitia.ui.JumpDialog;
import com.zenvitia.ui.OkDialog;
import com.zenvitia.ui.SlidingMenuUI;
import com.zenvitia.ui.SoftwareUpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main activity and launcher. It shows the ad cover, hosts the sliding and bottom menus and the
 * main pages (showView), runs the polling timers and holds the state its handlers, listeners and
 * timer tasks in this package work on.
 */
public class ThreesAndFours extends FragmentActivity implements BottomMenuView.OnMenuItemClickListener {

	// ---- log switches (debugLog is set by VersionConfig) ----
	public static boolean debugLog = false;
	public static boolean DEBUG = false;
	public static boolean isDebug = false;
	public static boolean isEmphasisDebug = false;
	public static boolean plog = false;
	public static String logTag = "ThreesAndFours:";

	// ---- session and sharing state ----
	public static boolean loggedIn = false;
	/** true after a successful Sina share, false after an expired token */
	public static boolean sinaShared = false;
	/** true after a successful Tencent share, false after an expired token */
	public static boolean tencentShared = false;
	public static boolean loginStarted = false;
	public static boolean isNetworkOk = false;
	public static boolean mapConfigured = false;
	public static String mapType = "amap";
	/** photo id of the uploaded picture, sent as pid with the next record */
	public static String photoId = "";
	public static String journeyName = "";
	public static String journeyId = "";
	/** journey id of the last record sent */
	public static String colId = "";
	/** id of the last record sent, shared to the microblogs; -1 for none */
	public static int recordId = -1;
	static boolean tokenValid = false;

	// ---- unread counts ----
	public static int friendTrendCount = 0;
	public static int feedbackCount = 0;
	public static int photoCount = 0;
	public static int journeyCount = 0;
	public static int unreadCount = 0;
	public static int replyCount = 0;

	/** footprint line state at the last FootPrint close: 1 recording, 2 paused */
	public static int exitMode = 0;
	public static int lastViewId = 3;
	public static OkCancelDialog promptDialog;

	private static Context appContext;

	public Handler mainHandler;
	public BaseRequest.ResultListener requestCallback;
	public GetNewRequest siteMessageTask;
	public TrendCountRequest trendCountTask;
	public boolean needRefresh = true;
	public boolean logoutInProgress = false;
	public boolean isSetUserInfo = false;
	public boolean splashShown = false;
	public boolean hasFootprintData = false;
	public boolean shouldOpenMain = false;
	public boolean needUserInfo = false;
	public long lastRefreshTime = 0;
	public int retryCount = 0;
	/** share replies still expected for the last record */
	public int pendingShareCount = 0;
	public int lastResult = 0;

	public AdBean squareAds = new AdBean();
	public AdBean scenicAds = new AdBean();
	public AdBean routeAds = new AdBean();
	public RecordController recordController;
	public DiscussPostController discussPoster;

	public View mainLayout;
	public SlidingMenu slidingMenu;
	public BottomMenuView bottomMenu;
	public SlidingMenuUI sideMenuLoader;
	public GuideLeftDialog guideDialog;
	public OkCancelDialog tipDialog;
	public OkCancelDialog exitDialog;
	public JumpDialog accountDialog;
	public OkDialog sdCardDialog;
	public ImageView exitImage;
	public PopupWindow exitPopup;
	public SoftwareUpdateDialog updateDialog;
	public UpdateResponse updateResponse;

	public String logTagMain = "main-ThreesAndFours:";
	public String logTagSrz = "srz-ThreesAndFours:";
	public String logTagYzl = "yzl-ThreesAndFours:";
	public String shareErrorText = "分享失败，请稍候重试";

	private long pauseTime = 0;
	private ProgressDialog progressDialog;
	private Timer timer;
	private NetStateReceiver netStateReceiver;
	private LocationHelper locationHelper;
	private ShareSinaAndTencentRequest shareRequest;

	private static final String COVER_PREFS = "cover_info";

	/** Forwards the record broadcast to message 14571 and refreshes on a login broadcast. */
	private final BroadcastReceiver appReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.Zenvitia_Record".equals(intent.getAction())) {
				mainHandler.obtainMessage(14571, intent).sendToTarget();
			} else {
				logoutInProgress = false;
				if (intent.getIntExtra("isRefreshUser", 0) == 1) {
					resetTokenState();
				} else {
					markNeedRefresh();
				}
				requestRedraw();
			}
		}
	};

	/** The left menu: shown over the content while sliding is enabled. */
	public static final class SlidingMenu {
		private final View menu;
		private boolean slidingEnabled = false;

		SlidingMenu(View menu) {
			this.menu = menu;
			menu.setVisibility(View.GONE);
		}

		public boolean isSlidingEnabled() {
			return slidingEnabled;
		}

		public void setSlidingEnabled(boolean enabled) {
			slidingEnabled = enabled;
			if (!enabled) {
				showContent();
			}
		}

		public boolean isMenuShowing() {
			return menu.getVisibility() == View.VISIBLE;
		}

		public void showMenu() {
			if (slidingEnabled) {
				menu.setVisibility(View.VISIBLE);
			}
		}

		public void showContent() {
			menu.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		new VersionConfig(this);
		mapType = FootprintUtils.getSetting(this, "map_type", "amap");
		mapConfigured = true;
		FootprintState.settingBean = new SettingBean();
		FootprintState.settingBean.loadSettings(this);

		mainHandler = new MessageHandler(this);
		requestCallback = new ResponseHandler(this);
		recordController = new RecordController(this);
		recordController.setHandler(mainHandler);
		discussPoster = DiscussPostController.getInstance(this);

		setContentView(R.layout.main);
		mainLayout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		findViewById(R.id.flMain).setVisibility(View.GONE);
		bottomMenu = (BottomMenuView) findViewById(R.id.bmvMainBottomMenu);

		slidingMenu = new SlidingMenu(findViewById(R.id.menu_frame));
		sideMenuLoader = new SlidingMenuUI();
		sideMenuLoader.setMenuListener(new SlidingMenuListener(this));
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, sideMenuLoader).commit();
		getSupportFragmentManager().executePendingTransactions();
		sideMenuLoader.attachHost(this);

		netStateReceiver = new NetStateReceiver(this);
		registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		IntentFilter filter = new IntentFilter("android.intent.action.Zenvitia_Record");
		filter.addAction("android.intent.action.Zenvitia_Login");
		registerReceiver(appReceiver, filter);
		locationHelper = new LocationHelper(this);
		locationHelper.listener = new RefreshListener(this);

		if (!PhotoUtils.isSdCardMounted()) {
			sdCardDialog = new OkDialog(this, "未检测到存储卡，图片和草稿将无法保存", "提示");
			sdCardDialog.setDefaultCode();
			sdCardDialog.setListener(new DefineDismissListener(this));
			sdCardDialog.show();
		}

		showView(lastViewId);
		new SplashThread(this).start();

		String cover = getCoverFile();
		timer = new Timer();
		timer.schedule(new DelayedMessageTask(this), cover.length() > 0 ? 3500 : 500);
		timer.schedule(new AdRefreshTask(this), 10000, 30000);
		timer.schedule(new NewsFetchTask(this), 25000, 30000);
		timer.schedule(new AdPendingCheckTask(this), 1000, 1000);
		refreshAds(this);
		loadCover(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (isSetUserInfo) {
			handleShareIntent();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestRedraw();
		// A recording left running by FootPrint is offered a pause once per session.
		if (exitMode == 1 && pauseTime == 0 && (promptDialog == null || !promptDialog.isShowing())) {
			promptDialog = new OkCancelDialog(this, "足迹正在记录中，是否暂停记录？", "提示");
			promptDialog.setResultCode(1);
			promptDialog.setListener(new PauseDialogListener(this));
			promptDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		if (locationHelper != null) {
			locationHelper.removeListener();
		}
		unregisterReceiver(netStateReceiver);
		unregisterReceiver(appReceiver);
		dismissProgress();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 57 && shouldOpenMain) {
			shouldOpenMain = false;
		}
		if (FootprintState.userInfoPage != null) {
			FootprintState.userInfoPage.onAvatarResult(requestCode, resultCode, data);
		}
		if (requestCode == 89 && FootprintState.messageCenterView != null) {
			FootprintState.messageCenterView.requestMessages();
		}
		requestRedraw();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingMenu.isMenuShowing()) {
				closeMenu();
			} else {
				showExitDialog();
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (exitPopup == null) {
				exitImage = new ImageView(this);
				exitImage.setBackgroundResource(R.drawable.main_menu_exit_bg);
				exitImage.setOnClickListener(new MenuExitClickListener(this));
				exitPopup = new PopupWindow(exitImage, ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
			}
			if (exitPopup.isShowing()) {
				exitPopup.dismiss();
			} else {
				exitImage.setImageResource(R.drawable.main_menu_exit_icon);
				exitPopup.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ################################ resources ################################

	public static int getColorRes(int id) {
		return appContext.getResources().getColor(id);
	}

	public static int getSkinColor(int id) {
		return getColorRes(id);
	}

	public static Drawable loadDrawable(int id) {
		return appContext.getResources().getDrawable(id);
	}

	public static Drawable getSkinDrawable(int id) {
		return loadDrawable(id);
	}

	public static ColorStateList getColorStateListRes(int id) {
		return appContext.getResources().getColorStateList(id);
	}

	// ################################ login ################################

	/**
	 * Returns true when a user is signed in. Otherwise opens LoginActivity for request code 3,
	 * which the callers handle in onActivityResult, and returns false.
	 */
	public static boolean requireLogin(Activity activity) {
		if (isSignedIn()) {
			return true;
		}
		if (AppConfig.userInfo == null) {
			AppConfig.userInfo = new UserInfoBean();
		}
		Intent intent = new Intent("com.zenvitia.LoginActivity");
		intent.putExtra("type", 0);
		activity.startActivityForResult(intent, 3);
		return false;
	}

	public static boolean checkLogin(Activity activity) {
		return requireLogin(activity);
	}

	/** Like requireLogin, with the login result coming back to this activity under requestCode. */
	public final boolean checkLogin(int requestCode) {
		if (isSignedIn()) {
			return true;
		}
		Intent intent = new Intent("com.zenvitia.LoginActivity");
		intent.putExtra("type", 0);
		startActivityForResult(intent, requestCode);
		return false;
	}

	private static boolean isSignedIn() {
		return AppConfig.userInfo != null && AppConfig.userInfo.hasIdAndPasscode()
				&& !"0".equals(AppConfig.userInfo.getUserIdOrDefault());
	}

	/** Loads the stored user and logs in again when a name and password are stored (code 100). */
	public static void loadLoginData(ThreesAndFours activity) {
		if (AppConfig.userInfo == null) {
			AppConfig.userInfo = new UserInfoBean();
		}
		UserInfoBean user = AppConfig.userInfo;
		user.loadUserInfo(activity);
		loggedIn = isSignedIn();
		tokenValid = true;
		if (user.hasUsernameAndPassword()) {
			loginStarted = true;
			RequestParams params = new RequestParams();
			params.put("name", user.getUsername());
			params.put("pwd", user.getPassword());
			LoginRequest request = new LoginRequest(activity, params, ApiUrls.baseUrl);
			request.listener = activity.requestCallback;
			request.execute();
		}
	}

	/** Fetches the signed-in user's profile (code 108). */
	public static void loadUserData(ThreesAndFours activity) {
		if (isSignedIn()) {
			RequestParams params = new RequestParams();
			params.put("u", AppConfig.userInfo.getUserIdOrDefault());
			GetUserInfoRequest request = new GetUserInfoRequest(activity, params, ApiUrls.userInfo);
			request.listener = activity.requestCallback;
			request.execute();
		}
		activity.requestRedraw();
	}

	/** Makes the next message 1 load the login data again. */
	public static void resetTokenState() {
		tokenValid = false;
		loggedIn = false;
	}

	/** Logs out (exit dialog, tag 28): clears the stored user and tells the server. */
	public final void logout() {
		exitDialog.dismiss();
		logoutInProgress = true;
		loginStarted = false;
		AppConfig.loggedIn = false;
		AppConfig.userInfo = new UserInfoBean();
		AppConfig.userInfo.saveAll(this);
		loggedIn = false;
		LogoutRequest request = new LogoutRequest(this, new RequestParams(), ApiUrls.logoutUrl);
		request.execute();
		requestRedraw();
		showView(3);
	}

	/** The session was refused: asks the user to log in again. */
	public final void requestRelogin() {
		loggedIn = false;
		ToastController.showToast(this, "登录信息已失效，请重新登录", 4);
		checkLogin(3);
	}

	// ################################ pages and menus ################################

	/**
	 * 1 my space, 3 square, 4 scenic, 5 routes, 6 user search, 7 settings, 8 logout, 9 drafts,
	 * 10 messages. A page is built once and attached again later.
	 */
	public final void showView(int viewId) {
		if (viewId == 8) {
			exitDialog = new OkCancelDialog(this, "确定退出当前帐号？", "提示");
			exitDialog.setResultCode(28);
			exitDialog.setListener(new DialogButtonListener(this));
			exitDialog.show();
			return;
		}
		if (menuReady()) {
			sideMenuLoader.clearItemBackground(lastViewId);
			sideMenuLoader.highlightItem(viewId);
		}
		lastViewId = viewId;
		switch (viewId) {
		case 1:
			if (FootprintState.userInfoPage == null) {
				FootprintState.userInfoPage = new UserInfoPage(this, true);
			} else {
				FootprintState.userInfoPage.attachRootView();
				FootprintState.userInfoPage.initTopMenu();
				FootprintState.userInfoPage.updateFansBadge();
			}
			break;
		case 3:
			if (FootprintState.mainSquareView == null) {
				FootprintState.mainSquareView = new MainSquareView(this);
			} else {
				FootprintState.mainSquareView.attachContentView();
			}
			break;
		case 4:
			if (FootprintState.scenicMainView == null) {
				FootprintState.scenicMainView = new ScenicMainView(this);
			} else {
				FootprintState.scenicMainView.attachContent();
			}
			break;
		case 5:
			if (FootprintState.routeTabsController == null) {
				FootprintState.routeTabsController = new RouteTabsController(this);
			} else {
				FootprintState.routeTabsController.attachToContent();
			}
			break;
		case 6:
			if (FootprintState.userSearchView == null) {
				FootprintState.userSearchView = new UserSearchView(this);
			} else {
				FootprintState.userSearchView.showInMainContent();
			}
			break;
		case 7:
			if (FootprintState.settingPage == null) {
				FootprintState.settingPage = new SettingPage(this);
			} else {
				FootprintState.settingPage.attachToContent();
			}
			break;
		case 9:
			if (FootprintState.draftBoxPage == null) {
				FootprintState.draftBoxPage = new DraftBoxPage(this);
			} else {
				FootprintState.draftBoxPage.attachToContainer();
				FootprintState.draftBoxPage.refresh();
			}
			break;
		case 10:
			if (FootprintState.messageCenterView == null) {
				FootprintState.messageCenterView = new MessageCenterView(this);
			} else {
				FootprintState.messageCenterView.addToContent();
			}
			FootprintState.messageCenterView.requestMessages();
			break;
		default:
			break;
		}
	}

	/** Drops the pages that show pictures, so the next showView builds them again. */
	public static void clearViewCache() {
		FootprintState.mainSquareView = null;
		FootprintState.scenicMainView = null;
		FootprintState.routeTabsController = null;
		FootprintState.userSearchView = null;
		FootprintState.messageCenterView = null;
	}

	public final void closeMenu() {
		slidingMenu.showContent();
	}

	public final void initBottomMenu() {
		bottomMenu.initView(this);
		bottomMenu.setListener(this);
	}

	/** Bottom menu: menu, track list, footprint recorder, user search, settings. */
	@Override
	public void onItemClick(View v) {
		int id = v.getId();
		if (id == R.id.llMenuBg) {
			if (slidingMenu.isMenuShowing()) {
				closeMenu();
			} else {
				slidingMenu.showMenu();
				if (FootprintUtils.getGuideMark(this, "guide_open_user_info") == 0) {
					guideDialog = new GuideLeftDialog(this);
					guideDialog.setListener(new GuideListener(this));
					guideDialog.show();
				}
			}
		} else if (id == R.id.llLocusBg) {
			startActivity(new Intent("com.zenvitia.deal.FootprintLineListActivity"));
		} else if (id == R.id.llFootprint) {
			startActivityForResult(new Intent("com.zenvitia.deal.FootPrint"), 57);
		} else if (id == R.id.llRecordBg) {
			showView(6);
		} else if (id == R.id.llCameraBg) {
			showView(7);
		}
	}

	/** Updates the login flag, the left menu and the bottom menu badges. */
	public final void requestRedraw() {
		loggedIn = isSignedIn();
		if (menuReady()) {
			sideMenuLoader.refreshUserInfo();
		}
		if (bottomMenu != null) {
			bottomMenu.refreshNewIcon();
		}
	}

	public final void updateLeftMenu() {
		if (menuReady()) {
			sideMenuLoader.updateBadges();
		}
	}

	/** The left menu's views exist only once its fragment has built them. */
	private boolean menuReady() {
		return sideMenuLoader != null && sideMenuLoader.getView() != null;
	}

	public final void notifyRefresh() {
		requestRedraw();
		if (FootprintState.mainSquareView != null) {
			FootprintState.mainSquareView.updateFriendsTips();
		}
	}

	/** New messages arrived (true) or were read (false): the badges are drawn again. */
	public final void showNotifications(boolean show) {
		updateLeftMenu();
		if (bottomMenu != null) {
			bottomMenu.refreshNewIcon();
		}
	}

	public final void markNeedRefresh() {
		needRefresh = true;
	}

	public final void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, R.style.CustomProgressStyle);
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** -4: the request timed out. */
	public static void showViewState(ThreesAndFours activity, int state) {
		activity.dismissProgress();
		ToastController.showErrorTip(activity, state == 0 ? -4 : state);
	}

	/** -5: the server sent no data. */
	public static void handleSessionMessage(ThreesAndFours activity) {
		activity.dismissProgress();
		ToastController.showErrorTip(activity, -5);
	}

	/** An empty reply: frees both polling slots so polling goes on. */
	public static void handleEmptyResponse(ThreesAndFours activity) {
		activity.siteMessageTask = null;
		activity.trendCountTask = null;
		activity.markNeedRefresh();
	}

	/** A guest's site data fetch failed: polling is allowed again. */
	public static void refreshSiteData(ThreesAndFours activity) {
		activity.markNeedRefresh();
	}

	/** -4 on a request other than a share: a login is sent again, anything else is reported. */
	public static void retryRequest(ThreesAndFours activity, int requestType) {
		if (requestType == 100) {
			loadLoginData(activity);
		} else {
			ToastController.showErrorTip(activity, -4);
		}
	}

	// ################################ intents ################################

	/** A system share goes on to RecordShareActivity; anything else is a deep link. */
	public final void handleShareIntent() {
		Intent intent = getIntent();
		if (intent != null && Intent.ACTION_SEND.equals(intent.getAction())) {
			Intent share = new Intent(intent);
			share.setClass(this, RecordShareActivity.class);
			startActivity(share);
			setIntent(new Intent());
		} else {
			handleDeepLink();
		}
	}

	/** The "type" extra of a restart: "1" my space, "2" square, "10" messages, "darftBox" drafts. */
	public final void handleDeepLink() {
		Intent intent = getIntent();
		String type = intent == null ? null : intent.getStringExtra("type");
		if (type == null) {
			return;
		}
		intent.removeExtra("type");
		if (type.equals("1")) {
			showView(1);
		} else if (type.equals("2")) {
			showView(3);
		} else if (type.equals("10")) {
			showView(10);
		} else if (type.equals("darftBox")) {
			showView(9);
		}
	}

	// ################################ cover and ads ################################

	/** Path of the cached cover, or "" when there is none. */
	public final String getCoverFile() {
		String path = getSharedPreferences(COVER_PREFS, Context.MODE_PRIVATE).getString("path", "");
		if (path.length() > 0 && new File(path).exists()) {
			return path;
		}
		return "";
	}

	/** Length of the cover file as the server gave it. */
	public static long getCoverFileLength(ThreesAndFours activity) {
		return activity.getSharedPreferences(COVER_PREFS, Context.MODE_PRIVATE).getLong("size", 0);
	}

	/** Network state from NetStateReceiver: 1 none, 2 wifi, 3 mobile. */
	public final void onNetworkStateChanged(int state) {
		if (state == 2) {
			if (tipDialog != null && tipDialog.isShowing()) {
				tipDialog.dismiss();
			}
			return;
		}
		if (splashShown || (tipDialog != null && tipDialog.isShowing())) {
			return;
		}
		if (state == 1) {
			tipDialog = new OkCancelDialog(this, "网络不可用，是否设置网络？", "提示");
		} else {
			tipDialog = new OkCancelDialog(this, "当前为非WIFI网络，是否设置为不显示图片？", "提示");
		}
		tipDialog.setResultCode(61);
		tipDialog.setListener(new DialogActionListener(this, state));
		tipDialog.show();
	}

	/** Asks for the ad data (code 232) and restarts the reload count. */
	public static void refreshAds(ThreesAndFours activity) {
		activity.retryCount = 0;
		GetAdRequest request = new GetAdRequest(activity, new RequestParams(), ApiUrls.baseUrl);
		request.listener = activity.requestCallback;
		request.send();
	}

	/** Asks for the cover description (code 340). */
	public static void loadCover(ThreesAndFours activity) {
		GetFrontcoverRequest request = new GetFrontcoverRequest(activity, ApiUrls.baseUrl);
		request.listener = activity.requestCallback;
		request.send();
	}

	public final void sendAdReady() {
		mainHandler.sendEmptyMessage(248);
	}

	public final void refreshAdViews() {
		mainHandler.sendEmptyMessage(248);
	}

	/**
	 * Cover reply: {"img": url, "name", "type", "desc", "size": bytes}. The cover is downloaded
	 * (code 2401) when its file is missing; an empty img removes the cover.
	 */
	public final void parseCoverJson(String json) throws JSONException {
		JSONObject cover = new JSONObject(json);
		String url = cover.optString("img", "");
		SharedPreferences.Editor editor = getSharedPreferences(COVER_PREFS, Context.MODE_PRIVATE).edit();
		if (url.length() == 0) {
			editor.remove("path").remove("size").commit();
			return;
		}
		CoverInfo info = new CoverInfo(cover.optString("name"), url.substring(url.lastIndexOf('/') + 1),
				cover.optString("type"), cover.optString("desc"));
		editor.putString("path", info.getCoverUrl()).putLong("size", cover.optLong("size")).commit();
		if (!new File(info.getCoverUrl()).exists()) {
			Message msg = Message.obtain();
			msg.obj = info;
			DownFrontCoverImageRequest request = new DownFrontCoverImageRequest(this, url, ApiUrls.baseUrl, msg);
			request.listener = requestCallback;
			request.execute();
		}
	}

	/**
	 * One ad group: {"img": [urls], "link": [urls], "time": [ticks per ad], "reopen": ticks,
	 * "close": 1 when the user may close it}. New pictures are downloaded (code 2400).
	 */
	private void parseAdGroup(JSONObject root, String key, AdBean ad) throws JSONException {
		JSONObject group = root.optJSONObject(key);
		if (group == null) {
			return;
		}
		ArrayList<String> images = new ArrayList<String>();
		ArrayList<String> links = new ArrayList<String>();
		ArrayList<Integer> times = new ArrayList<Integer>();
		JSONArray array = group.optJSONArray("img");
		for (int i = 0; array != null && i < array.length(); i++) {
			images.add(array.getString(i));
		}
		array = group.optJSONArray("link");
		for (int i = 0; array != null && i < array.length(); i++) {
			links.add(array.getString(i));
		}
		array = group.optJSONArray("time");
		for (int i = 0; array != null && i < array.length(); i++) {
			times.add(array.getInt(i));
		}
		if (ad.hasUrlChanged(images)) {
			ad.setClosed(false);
			ad.initCounter();
		}
		ad.setAdUrls(images);
		ad.setJumpUrls(links);
		ad.setRotationTimes(times);
		ad.setReopenTime(group.optInt("reopen", 0));
		ad.setEnabled(group.optInt("close", 0) == 1);
		for (int i = 0; i < images.size(); i++) {
			DownloadADImageRequest request = new DownloadADImageRequest(this, images.get(i), ApiUrls.adPicDownload);
			request.listener = requestCallback;
			request.execute();
		}
	}

	/**
	 * Parses three replies: a picture upload (318: img, id → photoId), a record upload (301: rlt,
	 * colid; rlt is the new record id, or -211 when the record was deleted) and the ad data (232:
	 * square, scenic and route groups).
	 */
	public final boolean parseUploadResponse(Object response) throws JSONException {
		JSONObject json = new JSONObject(response.toString());
		if (json.has("img")) {
			photoId = json.optString("id", "");
			return photoId.length() > 0;
		}
		if (json.has("rlt")) {
			lastResult = json.getInt("rlt");
			if (lastResult > 0) {
				recordId = lastResult;
				colId = json.optString("colid", colId);
			}
			return lastResult > 0;
		}
		if (json.has("square") || json.has("scenic") || json.has("route")) {
			parseAdGroup(json, "square", squareAds);
			parseAdGroup(json, "scenic", scenicAds);
			parseAdGroup(json, "route", routeAds);
			return true;
		}
		return false;
	}

	/** A multi-picture upload reply (323): its id is stored at index arg2 of draft arg1. */
	public final boolean handlePhotoResult(Message msg) throws JSONException {
		String id = new JSONObject(msg.obj.toString()).optString("id", "");
		ItemInfo record = recordController.loadRecord(String.valueOf(msg.arg1));
		if (id.length() == 0 || record == null) {
			return false;
		}
		ArrayList<String> ids = record.getOptions();
		if (ids == null) {
			ids = new ArrayList<String>();
		}
		while (ids.size() <= msg.arg2) {
			ids.add("");
		}
		ids.set(msg.arg2, id);
		record.setOptions(ids);
		recordController.updateRecordContent(msg.arg1, record);
		return true;
	}

	public final int parseRltCode(Object response) throws JSONException {
		return new JSONObject(response.toString()).getInt("rlt");
	}

	/**
	 * Site message counts (115): {"2": system notices, "19": comments, "23": @me}, or "error".
	 * Returns 2 when there are notices, 1 for comments or @me only, 0 for none and -10 on error.
	 */
	public final int parseSiteMessages(String json) throws JSONException {
		JSONObject counts = new JSONObject(json);
		if (counts.has("error")) {
			return -10;
		}
		journeyCount = counts.optInt("2", 0);
		friendTrendCount = counts.optInt("19", 0);
		photoCount = counts.optInt("23", 0);
		if (journeyCount > 0) {
			return 2;
		}
		return friendTrendCount + photoCount > 0 ? 1 : 0;
	}

	/** Friend trend count (159): {"rlt": n}. True when there are new trends. */
	public static boolean applyRltResult(String json) throws JSONException {
		int count = new JSONObject(json).getInt("rlt");
		if (AppConfig.userInfo != null) {
			AppConfig.userInfo.setFriendTrendNum(String.valueOf(count));
		}
		return count > 0;
	}

	// ################################ sharing ################################

	/** Shares record recordId to Tencent (towb 2, code 251): MessageHandler sends it for a record's QQ flag. */
	public static void shareToTencent(ThreesAndFours activity) {
		activity.sendShare(2, 251);
	}

	/** Shares record recordId to Sina (towb 1, code 250): MessageHandler sends it for a record's Sina flag (sellPrice). */
	public static void shareToSina(ThreesAndFours activity) {
		activity.sendShare(1, 250);
	}

	/** After the Tencent reply, the Sina share follows. */
	public static void shareNextMicroblog(ThreesAndFours activity) {
		shareToSina(activity);
	}

	/** A share that could not be sent: the notification that leads to SettingShareActivity. */
	public static void retryShare(ThreesAndFours activity) {
		activity.recordController.showNotification(7);
	}

	private void sendShare(int towb, int code) {
		RequestParams params = new RequestParams();
		params.put("towb", String.valueOf(towb));
		params.put("recordid", String.valueOf(recordId));
		Message msg = Message.obtain();
		msg.what = code;
		msg.arg1 = code;
		shareRequest = new ShareSinaAndTencentRequest(this, params, code, ApiUrls.url, msg);
		shareRequest.listener = requestCallback;
		shareRequest.execute();
	}

	// ################################ update, exit, location ################################

	public final void checkUpdate() {
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UpdateListener(this));
		UmengUpdateAgent.update(this);
	}

	public final void startUpdateDownload() {
		UmengUpdateAgent.startDownload(this, updateResponse);
	}

	public final void showExitDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出？")
				.setPositiveButton("确定", new ExitClickListener(this))
				.setNegativeButton("取消", new DismissClickListener(this)).show();
	}

	public static void closeExitMenu(ThreesAndFours activity) {
		activity.exitImage.setImageResource(R.drawable.main_menu_exit_icon);
	}

	/** Pauses footprint recording: LocationService op 2. */
	public final void startLocationService(Context context) {
		Intent intent = new Intent(context, LocationService.class);
		intent.putExtra("op", 2);
		context.startService(intent);
		if (exitMode == 1) {
			exitMode = 2;
		}
	}

	public final void cancelNotifications() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public final void setPauseTime(long time) {
		pauseTime = time;
	}

	/** Collects the system log in the background and uploads it (message 275). */
	public final void uploadSystemLog() {
		new Thread() {
			@Override
			public void run() {
				String path = new BugReporter().generateReport();
				Message msg = Message.obtain();
				msg.what = 275;
				msg.arg1 = path.length() > 0 ? 0 : -1;
				msg.obj = path;
				mainHandler.sendMessage(msg);
			}
		}.start();
	}
}
