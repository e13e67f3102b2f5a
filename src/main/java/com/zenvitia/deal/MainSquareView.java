/*
 * Builds and drives the square screen: it inflates the main_square layout into the activity's
 * llMainContent container and sets up the top menu, three tabs (0 newest, 1 recommended, 2
 * friends) and the ad banner. A tab click calls animateToTab, which moves the indicator and
 * updates tabIndex at once. onAnimationEnd then copies tabIndex into selectedType, saves it, and
 * shows or lazily creates the matching SquareLinearLayout, whose onLoad callback dismisses the
 * progress dialog. The menu's right button reloads whichever list selectedType names, after
 * stopCurrentLoading resets its adapter. loadAd shows a cached ad image or hands its download to a
 * thread that reports back through adHandler.
 */
package com.zenvitia.deal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.ImageUtil;
import com.calridor.connection.NetStateManager;
import com.calridor.bean.ThreadHolder;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.thread.AdPicDownThread;
import com.zenvitia.ui.SquareLinearLayout;
import com.zenvitia.web.WebBrowser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *广场界面
 * 
 * */
public final class MainSquareView implements View.OnClickListener,
		Animation.AnimationListener,TopMenuView.MenuClickListener,
					SquareLinearLayout.LoadCallback,SquareLinearLayout.DataListener {
	public TopMenuView menuView;
	public LinearLayout contentView;
	/**
	 * Written only by onClick when the tab really changes; being static, it is shared by every
	 * instance.
	 */
	public static int selectedTab=0;
	private int tabImageWidth;
	TextView newTabView;
	TextView recommendTabView;
	TextView friendsTabView;
	private SquareLinearLayout newestLayout;
	private SquareLinearLayout recommendLayout;
	private SquareLinearLayout friendsLayout;
	private ImageView selectedIndicator;
	
	private final String logTagYc="yc-Square：";
	private final String logTagXy="xy-Square：";
	private final String logTagSrz="srz-Square";
	
	public Vector<SquareBean> newestData;
	public Vector<SquareBean> recommendData;
	public Vector<SquareBean> friendsData;

	ThreesAndFours activity;
	/**
	 * Current list: 0 newest, 1 recommended, 2 friends. Unlike tabIndex it changes only when the
	 * indicator animation ends, so refresh, removeItem and stopCurrentLoading act on the list
	 * already shown; 1 is kept when no userInfo exists.
	 */
	public int selectedType=1;
	/**
	 * Makes animateToTab end at friendsTabStep multiples; set only by a friends tab click, cleared
	 * by the other tab clicks and by stopCurrentLoading.
	 */
	boolean friendsSelected=false;
	private int leftOffset=0;				//游标偏移量
	/**
	 * Tab the indicator is at or moving to; updated as soon as animateToTab starts, before the
	 * animation ends.
	 */
	private int tabIndex=0;
	/**
	 * Pixel distance between neighbouring tab positions, set in initTabs; animateToTab multiplies
	 * it by a tab index.
	 */
	private int tabStep=0;
	/**
	 * Shorter step used only for moves to the friends tab; derived in initTabs.
	 */
	private int friendsTabStep=0;
	ImageView friendsTipsView=null;
	FrameLayout adLayout;				//广告显示组件
	ImageView adImageView;				//广告显示组件(显示具体的广告图片)
	LinearLayout adCloseLayout;      	//广告关闭组件
	
	/**
	 * Given to AdPicDownThread so the download result comes back through MainSquareHandler holding
	 * this view.
	 */
	public Handler adHandler;
	
	public MainSquareView(Context context) {
		super();
		this.adHandler = new MainSquareHandler(this);
		this.activity = (ThreesAndFours) context;
		showProgress(com.zenvitia.constants.StringResources.loadingSquareList);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		contentView = (LinearLayout) inflater.inflate(R.layout.main_square, null, true);
		
		this.adLayout = (FrameLayout) contentView.findViewById(R.id.llAd);
		this.adImageView = (ImageView) contentView.findViewById(R.id.ivAd);
		this.adImageView.setOnClickListener(this);
		this.adCloseLayout = (LinearLayout)contentView.findViewById(R.id.llAdClose);
		this.adCloseLayout.setOnClickListener(this);
		// initTabs looks up the tab views through the activity window, not contentView, so it runs
		// after the content is attached.
		attachContentView();
		initMenuView();
		initTabs();
		// Closes the progress shown at the top of the constructor; a list created later in
		// onAnimationEnd shows its own progress again.
		activity.dismissProgress();
		
		//加载广场的广告显示
		this.loadAd();
	}
	public final void attachContentView() {
		ViewGroup vg = (ViewGroup) activity.findViewById(R.id.llMainContent);
		// Clears whatever the container held before, so only this screen is shown in it.
		vg.removeAllViews();
		vg.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}
	public final void initMenuView() {
		menuView = (TopMenuView) contentView.findViewById(R.id.tmvSquareMenu);
		DebugUtil.printWithTag(logTagYc, "菜单栏为空null");
		menuView.initView(activity);
		//都有右按钮
		menuView.showMode(51);
		menuView.setMenuListener(this);
	}
	public final void initTabs() {
		FrameLayout tabLayout = (FrameLayout) activity.findViewById(R.id.rlSquareTop);
		tabLayout.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.top_tab_bg));

		selectedIndicator = (ImageView) tabLayout.findViewById(R.id.ivMainTopSelected);
		selectedIndicator.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.top_tab));
    
		Bitmap imageBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.top_tab);
		tabImageWidth = imageBitmap.getWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		// The indicator is centred in one third of the screen. For a 480 px screen and a 100 px
		// image: offset2 = 480/144 = 3, leftOffset = (160-100)/2 = 30, tabStep = 30*2+100 = 160,
		// friendsTabStep = 157.
		int offset2 = screenW/(3*48);
		leftOffset= (screenW / 3 - tabImageWidth) / 2;
		if(ThreesAndFours.debugLog){
			System.out.println(logTagYc+"分辨率宽度："+screenW+"图片宽度："+tabImageWidth+"偏移量："+leftOffset+"总宽："+tabLayout.getWidth());
		}
		tabStep=leftOffset*2+tabImageWidth;
		friendsTabStep=tabStep-offset2;
      
        
		DebugUtil.printWithTag(logTagXy,
                "cdy=offset="+leftOffset+" offsetOneInt="+tabStep+" offsetTwoInt"
                +friendsTabStep+" screenW"+screenW);

		Matrix matrix = new Matrix();
		matrix.postTranslate(leftOffset, 0);
		// Places the indicator under the first tab; later moves are done by animations on top of
		// this position.
		selectedIndicator.setImageMatrix(matrix);

		newTabView = (TextView) tabLayout.findViewById(R.id.tvNew);
		newTabView.setText(com.zenvitia.constants.StringResources.latest);
		newTabView.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		newTabView.setOnClickListener(this);
		recommendTabView = (TextView) tabLayout.findViewById(R.id.tvRecommend);
		recommendTabView.setText(com.zenvitia.constants.StringResources.recommended);
		recommendTabView.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		recommendTabView.setOnClickListener(this);
		friendsTabView = (TextView) tabLayout.findViewById(R.id.tvFriends);
		friendsTabView.setText(com.zenvitia.constants.StringResources.friends);
		friendsTabView.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		friendsTabView.setOnClickListener(this);

		friendsTipsView=(ImageView)tabLayout.findViewById(R.id.ivFriendsTips);
		//恢复上次选中的标签，未登录时不停留在好友标签
		if(AppConfig.userInfo!=null){
			// Tab index saved by onAnimationEnd on the previous visit.
			selectedType =AppConfig.userInfo.getTabIndex();
			if ((selectedType == 2) && !ThreesAndFours.loginStarted) {
				selectedType=1;
				AppConfig.userInfo.saveTabIndex(activity, selectedType);
			}
		}
		// Runs even when selectedType is 0 and the indicator does not move, because onAnimationEnd
		// is where the first list layout is created and shown.
		animateToTab(selectedType);
	}
	/**
	 * Shows the tip dot while the unread friends count is nonzero. AppConfig.userInfo must be
	 * set because the log line reads it unchecked.
	 */
	public final void updateFriendsTips(){
		DebugUtil.printWithTag(logTagXy, "好友动态数量=="+AppConfig.userInfo.getFriendTrendCount());
		if(friendsTipsView!=null){
			if(AppConfig.userInfo.getFriendTrendCount()!=0){
				friendsTipsView.setVisibility(View.VISIBLE);
			}else{
				friendsTipsView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Creates the layout for selectedType through getLayoutForType and keeps it in the matching
	 * field, so later switches only toggle visibility; other values do nothing.
	 */
	private void setupSelectedLayout() {
		switch (selectedType) {
			case 0:
				newestLayout = getLayoutForType(newestLayout, selectedType);
				newestLayout.setLoadCallback(this);
				break;
			case 1:
				recommendLayout = getLayoutForType(recommendLayout, selectedType);
				recommendLayout.setLoadCallback(this);
				break;
			case 2:
				friendsLayout = getLayoutForType(friendsLayout, selectedType);
				friendsLayout.setLoadCallback(this);
				break;
		}
	}
	
	/***
	 * 加载广告
	 */
	public final void loadAd() {
		DebugUtil.logErrorWithTag( logTagSrz,"调用广场中的广告处理");
		// The ad is handled only with a non-empty current URL; a closed ad leaves the banner as it
		// is.
		if (this.activity.squareAds.getCurrentUrl() != null && this.activity.squareAds.getCurrentUrl().length() > 0) {
			if (!this.activity.squareAds.getClosed()) {
				//显示关闭按钮
				if(this.activity.squareAds.getEnabled()){
					DebugUtil.printWithTag( logTagSrz,"设置关闭按钮可见");
					adCloseLayout.setVisibility(View.VISIBLE);
				}else{
					DebugUtil.printWithTag(logTagXy, "设置关闭按钮不可见");
					adCloseLayout.setVisibility(View.GONE);
				}
				// Cache lookup by URL; a miss gives a null bitmap and starts the download instead.
				Drawable cachedAd = FootprintState.cacheManager.getCachedDrawable(this.activity.squareAds.getCurrentUrl(), 1, false);
				// 读取本地的广告图片
				Bitmap bm = ImageUtil.toBitmap(cachedAd);
				// 如果图片已经下载，直接显示
				if (bm != null) {
					// 显示广告内容
					DebugUtil.logErrorWithTag(logTagXy, "广场广告执行显示-1-1");
					adLayout.setVisibility(View.VISIBLE);
					// 显示广告内容
					adImageView.setImageBitmap(bm);
				}
				// 广告图片未下载,启动线程下载
				else {
					String url = this.activity.squareAds.getCurrentUrl();
					// The download runs on the shared thread controller under the ApiUrls.adImage
					// key; its result returns through adHandler.
					AdPicDownThread runnable = new AdPicDownThread(url, this.adHandler);
					AppConfig.threadController.submit(new ThreadHolder(
							ApiUrls.adImage, runnable));
				}
			}else{
				DebugUtil.logErrorWithTag(logTagSrz, "广场广告没处理");
			}
		} else {
			DebugUtil.logErrorWithTag(logTagSrz,
					"广场广告判断失败：" + this.activity.squareAds.getCurrentUrl() + "长度"
					+ (this.activity.squareAds.getCurrentUrl() == null ? 0 : this.activity.squareAds.getCurrentUrl().length()));
			// Without an ad URL the banner is hidden and the ad state reset: counter cleared,
			// closed set, shown cleared.
			adLayout.setVisibility(View.GONE);
			this.activity.squareAds.initCounter();
			this.activity.squareAds.setClosed(true);
			this.activity.squareAds.setShown(false);
		}
	}
	
	/**
	 * 检查广告请求返回的数据
	 */
	public static boolean checkAdResponse(Object data)throws JSONException {
		// Throws JSONException when data is not a JSON object; MainSquareHandler reports that case.
		JSONObject json = new JSONObject(data.toString());
		if ( !json.isNull("error") ) {
			System.out.println("yc-Square：json error");
			int error = json.getInt("error");
			if(error < 0){
			}
		}
		return false;
	}
	
	
	/**
	 * 显示进度提示
	 */
	private void showProgress(String message) {
		activity.showProgress(message);
	}

	/**
	 * 菜单栏回调事件
	 * @para
	 * int 具体事件
	 * View 具体组件
	 */
	@Override
	public final void onMenuClick(int button,final View view) {
		//如果有对象加载网络数据,前去除对应地请求和数据
		stopCurrentLoading();
		// Checked once; when offline the current list gets onRequestFailed instead of a fetch.
		final boolean connected= NetStateManager.isNetworkAvailable();
		if(!connected){
			DebugUtil.printWithTag(logTagSrz, "未连接上网络");
		}
		
		switch (view.getId()) {
			// Only the right button is handled: it reloads the current list from its first page,
			// scrolled to the top, with progress shown until onLoad. A list not created yet is
			// skipped.
			case R.id.llRightButton:
				switch (selectedType) {
					case 0:
						if(newestLayout!=null){
							if(connected){
								newestLayout.recordListView.setSelection(0);
								newestLayout.isFirst=true;
								newestLayout.fetchPage();
								showProgress(com.zenvitia.constants.StringResources.refreshingSquare);
							}else{
								newestLayout.onRequestFailed();
							}
							
						}
						break;
					case 1:
						if(recommendLayout!=null){
							if(connected){
								recommendLayout.recordListView.setSelection(0);
								recommendLayout.isFirst=true;
								recommendLayout.fetchPage();
								showProgress(com.zenvitia.constants.StringResources.refreshingSquare);
							}else{
								recommendLayout.onRequestFailed();
							}
							
						}
						break;
					case 2:
						if(friendsLayout!=null){
							if(connected){
								friendsLayout.recordListView.setSelection(0);
								// The friends list also gets a fresh time label before its reload.
								friendsLayout.label = SquareLinearLayout.formatNow();
								friendsLayout.isFirst=true;
								friendsLayout.fetchPage();
								showProgress(com.zenvitia.constants.StringResources.refreshingSquare);
							}else{
								friendsLayout.onRequestFailed();
							}
							
						}
						break;
				}
				break;
		}
	}

	@Override
	public final void onClick(View v) {
		int viewId=v.getId();
		if (viewId== R.id.tvNew) {
			// Clicking the tab already selected does nothing.
			if(tabIndex!=0){
				friendsSelected=false;
				animateToTab(0);
				selectedTab=0;
			}
			
			
		} else if (viewId== R.id.tvRecommend) {
			if(tabIndex!=1){
				friendsSelected=false;
				animateToTab(1);
				selectedTab=1;
			}
            	
		} else if (viewId== R.id.tvFriends) {
			if(tabIndex!=2){
				boolean loggedIn = AppConfig.userInfo != null ? 
						AppConfig.userInfo.hasIdAndPasscode() : false;
				// A stored id and passcode skip checkLogin; when checkLogin returns false the tab
				// and state stay unchanged.
				if(loggedIn||activity.checkLogin(52)){
					friendsSelected=true;
					animateToTab(2);
					selectedTab=2;
					if(AppConfig.userInfo!=null){
						// Records when friends trends were last viewed, to the minute, then clears
						// the unread count and hides the tip.
						AppConfig.userInfo.saveTrendTime(
								new SimpleDateFormat("yyyy-MM-dd HH:mm")
										.format(new Date()),activity);
					}
					if(AppConfig.userInfo!=null){
						AppConfig.userInfo.setFriendTrendNum("0");
					}
					if(friendsTipsView!=null){
						friendsTipsView.setVisibility(View.INVISIBLE);
					}
					if(AppConfig.userInfo!=null){
						DebugUtil.printWithTag(logTagXy, "好友动态数量=="+AppConfig.userInfo.getFriendTrendCount());
					}
					// An existing friends list is reloaded at once while the indicator is still
					// moving; if it is null, onAnimationEnd creates it.
					if(AppConfig.userInfo!=null&&friendsLayout!=null){
						DebugUtil.printWithTag(logTagXy, "好友列表刷新");
						friendsLayout.recordListView.setSelection(0);
						friendsLayout.isFirst=true;
						friendsLayout.fetchPage();
						showProgress(com.zenvitia.constants.StringResources.refreshingSquare);
					}
				}
			}
		} else if (viewId== R.id.llUser || viewId== R.id.ivUserFace) {
			// 用户头像点击不做处理
		}
		//点击关闭，广场自己处理广告行为
		else if(viewId==R.id.llAdClose){
			// Only an enabled ad can be closed; closing marks it shown, unlike the reset in
			// loadAd, which clears shown.
			if(activity.squareAds.getEnabled()){
				DebugUtil.printWithTag( logTagSrz,"广场广告被关闭");
				//关闭广告
				this.adLayout.setVisibility(View.GONE);
				//其他相关处理
				this.activity.squareAds.initCounter();
				this.activity.squareAds.setClosed(true);
				this.activity.squareAds.setShown(true);
			}else{
				DebugUtil.printWithTag( logTagSrz,"广告不能被关闭");
			}
		}else if(viewId==R.id.ivAd){
			String url = this.activity.squareAds.getCurrentJumpUrl();
			// An empty link does nothing; getCurrentJumpUrl must not return null.
			if(url.length() != 0){
				// The link opens in WebBrowser under the extra key url; a missing activity is
				// logged, not thrown.
				Intent i = new Intent(activity, WebBrowser.class);
				i.putExtra("url", url);
				try {
					activity.startActivity(i);
				} catch (ActivityNotFoundException e) {
					DebugUtil.logErrorWithTag(logTagXy, "点击广告出错，url不合法:"+url);
					e.printStackTrace();
				}
			}
		}
	}

	public final void animateToTab(int index) {

		Animation animation = null;
		// Start x is 0 from tab 0, otherwise tabStep*tabIndex. The end x uses
		// friendsTabStep for the friends tab, e.g. 2*157 = 314 instead of 320 on a 480 px screen.
		if(tabIndex==0){
			if(friendsSelected){
				animation = new TranslateAnimation(0, friendsTabStep*index, 0, 0);	
			}
			else{
				animation = new TranslateAnimation(0, tabStep*index, 0, 0);
			}
		}else{
			if(friendsSelected)
				animation = new TranslateAnimation(tabStep*tabIndex, friendsTabStep*index, 0, 0);
			else
				animation = new TranslateAnimation(tabStep*tabIndex,tabStep*index, 0, 0);
		}
			
			
		// Greys out the tab being left, using the old tabIndex; the new tab gets its selected
		// colour only in onAnimationEnd.
		switch (tabIndex) {
		case 0:
			newTabView.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
			break;
		case 1:
			recommendTabView.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
			break;
		case 2:
			friendsTabView.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
			break;
		}

		// Fill-after keeps the indicator at the end position, since the animation does not move
		// the view itself.
		animation.setFillAfter(true);
		animation.setDuration(300);
		animation.setAnimationListener(this);

		selectedIndicator.startAnimation(animation);
        
		// tabIndex changes at once so later clicks compare with the target tab; selectedType waits
		// for onAnimationEnd.
		tabIndex = index;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		switch (tabIndex) {
		case 0:
			newTabView.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
			break;
		case 1:
			recommendTabView.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
			break;
		case 2:
			friendsTabView.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
			break;
		}
		// The selection becomes current only here, and is saved so initTabs can restore it next
		// time.
		selectedType = tabIndex;
		
		if(AppConfig.userInfo!=null)
			AppConfig.userInfo.saveTabIndex(activity,selectedType);
		// Hides the other two lists and shows the chosen one; a list not created yet is built
		// under a progress dialog that onLoad closes.
		switch (tabIndex) {
			case 0:
				if(recommendLayout!=null)
					recommendLayout.setVisibility(View.GONE);
				if(friendsLayout!=null)
					friendsLayout.setVisibility(View.GONE);
				if(newestLayout==null){
					showProgress(com.zenvitia.constants.StringResources.loadingSquareList);
					setupSelectedLayout();
				}else{
					newestLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if(newestLayout!=null)
					newestLayout.setVisibility(View.GONE);
				if(friendsLayout!=null)
					friendsLayout.setVisibility(View.GONE);
				if(recommendLayout==null){
					showProgress(com.zenvitia.constants.StringResources.loadingSquareList);
					setupSelectedLayout();
				}else{
					recommendLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if(newestLayout!=null)
					newestLayout.setVisibility(View.GONE);
				if(recommendLayout!=null)
					recommendLayout.setVisibility(View.GONE);
				if(friendsLayout==null){
					showProgress(com.zenvitia.constants.StringResources.loadingSquareList);
					setupSelectedLayout();
				}else{
					friendsLayout.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
	
	/**
	 * The layout argument is replaced for types 0 to 2; the found view gets this as load callback
	 * and data listener, is initialised for the type and made visible.
	 */
	private SquareLinearLayout getLayoutForType(SquareLinearLayout layout, int type) {
		if (type == 0) {
			layout = (SquareLinearLayout) contentView.findViewById(R.id.llSquareNewestData);
		} else if (type == 1) {
			layout = (SquareLinearLayout) contentView.findViewById(R.id.llRecommendData);
		} else if (type == 2) {
			layout = (SquareLinearLayout) contentView.findViewById(R.id.llFriendsData);
		}
		layout.setLoadCallback(this);
		layout.setListener(this);
		layout.init(activity, type);
		layout.setVisibility(View.VISIBLE);
		return layout;
	}
	
	@Override
	public final void onLoad() {
		// Called by a list when its loading ends, closing the progress shown by a refresh, a tab
		// switch or first creation.
		activity.dismissProgress();
		
	}
	public final void removeItem(int position) {
		if (ThreesAndFours.debugLog) {
			Log.e(logTagXy,"type是"+selectedType+"position"+position);
		}
		// The layout for selectedType must already exist; position goes straight to its
		// removeRecord.
		if(selectedType == 0){
			newestLayout.removeRecord(position);
		}else if(selectedType == 1){
			recommendLayout.removeRecord(position);
		}else if(selectedType == 2){
			friendsLayout.removeRecord(position);
		}
	}
	
	/**
	 * 刷新或切换前重置当前列表的适配器
	 */
	public final void stopCurrentLoading() {
		// Also clears friendsSelected, so the next animation uses plain tabStep unless a friends
		// click sets it again.
		friendsSelected=false;
		if(selectedType == 0){
			if(newestLayout!=null){
				newestLayout.refreshAdapter();
			}
		}else if(selectedType == 1){
			if(recommendLayout!=null){
				recommendLayout.refreshAdapter();
			}
		}else if(selectedType == 2){
			if(friendsLayout!=null){
				friendsLayout.refreshAdapter();
			}
		}
	}

}
