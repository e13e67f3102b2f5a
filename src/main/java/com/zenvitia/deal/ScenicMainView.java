/*
 * Builds and drives the scenic spot screen inside a ThreesAndFours activity. Construction inflates
 * and attaches the layout, then sends the city list request. That request's callback fills the id,
 * name and url arrays through parseScenicList and then calls initTopTabs. Tab switching is driven
 * by animation: animateToTab moves the selected indicator and records the target in currentTab,
 * and onAnimationEnd hides all four tab layouts, lazily creates or shows the target one and hands
 * it to showAd. The ad image comes either from the drawable cache or from a download thread that
 * reports back through ScenicAdHandler, which draws into adLayout.
 */
package com.zenvitia.deal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calridor.bean.ThreadHolder;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.ImageUtil;
import com.calridor.common.StringUtils;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.thread.AdPicDownThread;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.GetScenicCityListRequest;
import com.zenvitia.ui.ScenicLinearLayout;
import com.zenvitia.web.WebBrowser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点主界面，负责对视图的处理
 */
public final class ScenicMainView implements DialogInterface.OnKeyListener, View.OnClickListener, Animation.AnimationListener,
        TopMenuView.MenuClickListener, ScenicLinearLayout.ScenicCallback, ScenicLinearLayout.StatusListener {
    
    // @param activity 持有此视图的父类
    ThreesAndFours activity;
    // @param contentView 本对象对应的视图
    public LinearLayout contentView;
    // @param topSelectedImage 顶栏的选中图标
    ImageView topSelectedImage;
    // @param adLayout 当前显示广告的视图
    ScenicLinearLayout adLayout;
    // @param logTag 调试Log标识
    private final String logTagPrimary = "dev1-Scenic：";
	private final String logTagSecondary = "dev2-Scenic：";
    // @param settledTab 界面上显示的标签
    public int settledTab = 0;
    public String cityName = "";
    // @param cityRequest 用来获取城市列表的连接
    private GetScenicCityListRequest cityRequest = null;
    // @param indicatorX 当前选中图标的x坐标
    private int indicatorX = 0; //切换tab指示器的X坐标
    /**
     * Display width in pixels, read in initTopTabs and passed to each tab layout when
     * createTabLayout builds it.
     */
    private int screenWidth;
    // @param currentTab 动画中当前标签的位置
    private int currentTab = 0;
    // @param tabStep 每次横移的距离
    private int tabStep = 0;
    /**
     * A quarter of the tab container's layout width, one slot per tab; a layout width of 720 gives
     * slots of 180.
     */
    private int tabSlotWidth;
    // @param responseListener 获取城市列表数据的回调
    BaseRequest.ResultListener responseListener = new ScenicCityCallback(this);
    // @param handler 异步信息处理handler
    public Handler handler = new ScenicAdHandler(this);
    // @param aroundIds 周边景点的ids
    public int[] aroundIds  = null;
    // @param aroundUrl 周边景点的图片的链接地址
    public String[] aroundUrl = null;
    // @param aroundNames 周边景点的名字
    public String[] aroundNames = null;
    // @param domesticIds 国内的景点ids
    public int[] domesticIds = null;
    // @param domesticUrl 国内的景点图片地址
    public String[] domesticUrl = null;
    // @param domesticNames 国内的景点名字
    public String[] domesticNames = null;
    // @param internationalIds 国外的景点ids
    public int[] internationalIds = null;
    // @param internationalUrl 国外的景点图片地址
    public String[] internationalUrl = null;
    // @param internationalNames 国外的景点名字
    public String[] internationalNames = null;
    
    /**
     * The four tab labels and their list layouts pair up by tab number 0 to 3: around, domestic,
     * international and search. Each layout stays null until its tab is first shown.
     */
    TextView aroundTab;
    ScenicLinearLayout aroundLayout;
    TextView domesticTab;
    ScenicLinearLayout domesticLayout;
    TextView internationalTab;
    ScenicLinearLayout internationalLayout;
    TextView searchTab;
    ScenicLinearLayout searchLayout;
    
    /**
     * The tab whose layout onAnimationEnd showed last; refreshAd and markVisibleTabChanged act
     * only on this tab.
     */
    public int visibleTab = 0;

    // 构造方法
    public ScenicMainView(Context context) {
        // The context must be a ThreesAndFours, since the cast throws ClassCastException for any
        // other type.
        activity = (ThreesAndFours)context;
        // 显示Loading的Toast
		showProgress(StringResources.loadingSpotList);
        LayoutInflater factory = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (LinearLayout)factory.inflate(R.layout.main_scenic, null, true);
        
        attachContent();
        
        // 获取城市列表，如果获得城市列表了，则会初始化出滑动条的视图
        DebugUtil.printWithTag(logTagSecondary, "调用initCity");
        
        // 开始获取数据，数据回来了再解析数据。
        RequestParams params = new RequestParams();
        if (cityRequest != null) {
			cityRequest.cancel();
			cityRequest = null;
		}
        cityRequest = new GetScenicCityListRequest(activity, params, ApiUrls.scenicCityList);
        // responseListener is already set here because field initializers run before the
        // constructor body; the ScenicCityCallback it holds parses the list and builds the tabs.
        cityRequest.listener = responseListener;
        // The tab bar and lists are built only after a reply, or a ScenicAdHandler message,
        // triggers initTopTabs.
        cityRequest.send(); 
    }

    /* 将内容添加到Activity中 */
    public final void attachContent() {
        AppConfig.drawableCache.resetCacheSizes(4);
 
        // @param llContainer 用来装载内容的视图容器
        ViewGroup llContainer = (ViewGroup)activity.findViewById(R.id.llMainContent);
        // Clearing the container first leaves this view as its only child, replacing the screen
        // shown before.
        llContainer.removeAllViews();
        llContainer.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
    
    /** 
     * 初始化Top里面的几个Tab，将响应代码都制定好
     */
    public final void initTopTabs() {
    	FrameLayout tabContainer = (FrameLayout)activity.findViewById(R.id.rlScenicTop);
        // Without the tab container nothing is set up and topSelectedImage stays null, so the
        // callers' null check lets a later message try again.
        if (tabContainer == null)
            return;
        
        // Setting topSelectedImage marks the tabs as initialized for ScenicAdHandler and
        // ScenicCityCallback, which call this method only while it is null.
        this.topSelectedImage = (ImageView)tabContainer.findViewById(R.id.ivMainTopSelected);
        this.topSelectedImage.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.scenic_top_tab_sel));
        
        ViewGroup.LayoutParams lpTab = tabContainer.getLayoutParams();
        tabSlotWidth = lpTab.width/4;
        
        DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;	
		
		indicatorX = 0;
		// With indicatorX fixed at 0, tabStep equals tabSlotWidth, so tab n sits n slots along:
		// for a 180 pixel slot, tab 2 is at 360.
		tabStep = tabSlotWidth + indicatorX * 2;
		
        Matrix matrix = new Matrix();
        matrix.postTranslate(indicatorX, 0);
        topSelectedImage.setImageMatrix(matrix);
        
        aroundTab = (TextView)tabContainer.findViewById(R.id.tvAround);
        aroundTab.setText(StringResources.nearbySpots);
		// The around tab gets collectTabTypeface and the other three get collectTabSelTypeface,
		// matching currentTab's starting value of 0.
		aroundTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		aroundTab.setOnClickListener(this);
        domesticTab = (TextView)tabContainer.findViewById(R.id.tvDomestic);
        domesticTab.setText(StringResources.domesticSpots);
        domesticTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
		domesticTab.setOnClickListener(this);
        internationalTab = (TextView)tabContainer.findViewById(R.id.tvInternation);
        internationalTab.setText(StringResources.foreignSpots);
        internationalTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
		internationalTab.setOnClickListener(this);
        searchTab = (TextView)tabContainer.findViewById(R.id.tvSearch);
        searchTab.setText(StringResources.search);
		  searchTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
        searchTab.setOnClickListener(this);     
        
        // The 300 millisecond animation ends in onAnimationEnd, which creates the layout for
        // currentTab, so the first list appears after this call.
        this.animateToTab(300, currentTab);
    }
    
    /**
     * Snaps the indicator back onto currentTab with a zero-length animation, then calls
     * switchToAllTab on that tab's layout. The search tab, 3, gets only the indicator reset.
     */
    public final void refreshTab() {
		this.animateToTab(0, currentTab);
		
		switch (currentTab) {
		case 0:
			if (aroundLayout != null) {
				aroundLayout.switchToAllTab();
				
				if (ThreesAndFours.debugLog) {
					System.out.println("dev1-Scenic：回复周边的状态");
				}
			}
			break;
		case 1:
			if (domesticLayout != null) {
				domesticLayout.switchToAllTab();
				
				if (ThreesAndFours.debugLog) {
					System.out.println("dev1-Scenic：回复国内的状态");
				}
			}
			break;
		case 2:
			if (internationalLayout != null) {
				internationalLayout.switchToAllTab();
				
				if (ThreesAndFours.debugLog) {
					System.out.println("dev1-Scenic：回复国际的状态");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the indicator from currentTab's slot to animatingTab's slot; with tabStep 180, going
	 * from tab 1 to tab 3 runs from x 180 to 540. The start comes from the old currentTab, so
	 * currentTab is updated only after the animation is built, and onAnimationEnd then reads the
	 * new value.
	 */
	private void animateToTab(int duration, int animatingTab) {
        
        Animation animation;
        
        if (currentTab == 0) {
        	// From tab 0 the start is indicatorX, which is 0 and so equals tabStep times 0.
        	animation = new TranslateAnimation(indicatorX, tabStep*animatingTab, 0, 0);
		}else {
			animation = new TranslateAnimation(tabStep*currentTab, tabStep*animatingTab, 0, 0);
		}
        
        // The tab being left gets collectTabSelTypeface here; the target tab gets
        // collectTabTypeface when the animation ends.
        switch (currentTab) {
        case 0:
            if (aroundTab != null) {
				aroundTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
			}
            break;
        case 1:
            if (domesticTab != null) {
				domesticTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
			}
            break;
        case 2:
            if (internationalTab != null) {
				internationalTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
			}
            break;
        case 3:
            if (searchTab != null) {
				searchTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
			}
            break;
        default:
            break;
        }
        currentTab = animatingTab;
        
        // Fill-after keeps the indicator at its end position after the animation instead of
        // jumping back.
        animation.setFillAfter(true);
        animation.setDuration(duration);
        animation.setAnimationListener(this);
        
        // Before initTopTabs no animation starts, so onAnimationEnd does not run and no tab layout
        // is created, although currentTab has already changed.
        if (topSelectedImage != null)
            topSelectedImage.startAnimation(animation);
        
    }

    // animationListener
    @Override
    public final void onAnimationEnd(Animation animation) {
        switch(currentTab) {
	        case 0:
	        	aroundTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		        break;
	        case 1:
	        	domesticTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		        break;
	        case 2:
	        	internationalTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		        break;
	        case 3:
	        	searchTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		        break;
	        default:
		        break;
        }
        // settledTab and visibleTab both end up as the tab just reached.
        settledTab = currentTab;
    
        int currentTab = this.currentTab;
        
        // 如果当前视图不null就隐藏
        if (aroundLayout != null) {
            aroundLayout.setVisibility(LinearLayout.GONE);
        } 
        if (domesticLayout != null) {
            domesticLayout.setVisibility(LinearLayout.GONE);
        } 
        if (internationalLayout != null) {
            internationalLayout.setVisibility(LinearLayout.GONE);
        }
        if (searchLayout != null) {
            searchLayout.setVisibility(LinearLayout.GONE);
        }
        
        switch (currentTab) {
        case 0:
            if (aroundLayout == null) {
                // Each layout is created on its first visit with whatever parseScenicList has
                // stored, possibly null. The index passed is the tab number plus one, and the
                // city names go in as the last argument.
                aroundLayout = createTabLayout(R.id.sllScenicAround, 1, aroundIds, aroundNames);
            }else {
            	aroundLayout.setVisibility(LinearLayout.VISIBLE);
			}
            // showAd also records this layout as adLayout, so a downloaded ad image goes to the
            // tab just shown.
            showAd(aroundLayout);
            break;
        case 1:
        	if (domesticLayout == null) {
				domesticLayout = createTabLayout(R.id.sllScenicDomestic, 2, domesticIds, domesticNames);
			}else {
				domesticLayout.setVisibility(LinearLayout.VISIBLE);
			}
        	showAd(domesticLayout);
            break;
        case 2:
        	if (internationalLayout == null) {
				internationalLayout = createTabLayout(R.id.sllScenicInternation, 3, internationalIds, internationalNames);
			}else {
				internationalLayout.setVisibility(LinearLayout.VISIBLE);
			}
        	showAd(internationalLayout);
            break;
        case 3:
        	if (searchLayout == null) {
        		DebugUtil.logErrorWithTag(logTagSecondary, "搜索为空");
        		
        		// The search layout gets index 4 and no ids or names.
        		searchLayout = createTabLayout(R.id.sllScenicSearch, 4, null, null);
			}else {
				searchLayout.setVisibility(LinearLayout.VISIBLE);
			}
        	
        	if (searchLayout == null) {
        		DebugUtil.logErrorWithTag(logTagSecondary, "还是为空");
			}

        	showAd(searchLayout);
            break;
        default:
            break;
        }
    
        visibleTab = currentTab;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
    
    /**
     * 解析城市索引数据
     * @param cityInfo  获取到的Json数据
     * @return          如果解析成功返回true；数据中带有error字段时不解析，返回false。
     */
    public final boolean parseScenicList(Object cityInfo) 
            throws JSONException {
        // cityInfo's toString must be the JSON text of an object; otherwise the JSONObject
        // constructor throws JSONException to the caller.
        JSONObject response = new JSONObject(cityInfo.toString());
        boolean result = false;
        
        // A present, non-null error field stops parsing before any array is touched, leaving
        // earlier data in place.
        if (!response.isNull("error")) {
            response.getInt("error");
            return result;
        }
        
        //周边的 chaoshan
        if (!response.isNull("chaoshan")) {
            // Each entry is an array of id, name and image url. The three arrays are sized to the
            // whole list, and an entry whose id StringUtils.isInteger rejects keeps 0 and null at
            // its index.
            JSONArray arrCity = response.getJSONArray("chaoshan");
            // A missing key or an empty list keeps the previous arrays, which are null before the
            // first parse that fills them.
            if (arrCity.length() > 0) {
            	aroundIds = new int[arrCity.length()];
                aroundUrl = new String[arrCity.length()];
                aroundNames = new String[arrCity.length()];
                
                for (int i = 0; i < arrCity.length(); i++) {
                	JSONArray cityItem = arrCity.getJSONArray(i);
                    if (cityItem != null && cityItem.length() > 0) {
                    	String cityId = cityItem.getString(0); //景点id
                        if (StringUtils.isInteger(cityId)) 
                        {
                        	aroundIds[i] = Integer.parseInt(cityId);
                        	// getString(1) and getString(2) throw JSONException for entries
                        	// shorter than three elements, which ends the whole parse with the
                        	// arrays partly filled.
                        	aroundNames[i] = cityItem.getString(1); //景点名称
                        	aroundUrl[i] = cityItem.getString(2); //图片地址
                        }
                    }
                }
            }
        }

        //国内的 guonei
        if (!response.isNull("guonei")) {
            JSONArray arrCity = response.getJSONArray("guonei");
            if (arrCity.length() > 0) {
            	domesticIds = new int[arrCity.length()];
            	domesticUrl = new String[arrCity.length()];
            	domesticNames = new String[arrCity.length()];
                
                for (int i = 0; i < arrCity.length(); i++) {
                	JSONArray cityItem = arrCity.getJSONArray(i);
                    if (cityItem != null && cityItem.length() > 0) {
                    	String cityId = cityItem.getString(0);
                        if (StringUtils.isInteger(cityId)) {
                        	domesticIds[i] = Integer.parseInt(cityId);
                        	domesticNames[i] = cityItem.getString(1);
                        	domesticUrl[i] = cityItem.getString(2);
                        }
                    }                    
                }
            }
        }

        //国外的 guoji
        if (!response.isNull("guoji")) {
            JSONArray arrCity = response.getJSONArray("guoji");
            if (arrCity.length() > 0) {
            	internationalIds = new int[arrCity.length()];
            	internationalUrl = new String[arrCity.length()];
            	internationalNames = new String[arrCity.length()];
                
                for (int i = 0; i < arrCity.length(); i++) {
                	JSONArray cityItem = arrCity.getJSONArray(i);
                    if (cityItem != null && cityItem.length() > 0) {
                    	String cityId = cityItem.getString(0);
                        if (StringUtils.isInteger(cityId)) {
                        	internationalIds[i] = Integer.parseInt(cityId);
                        	internationalNames[i] = cityItem.getString(1);
                        	internationalUrl[i] = cityItem.getString(2);
                        }
                    }
                }
            }
        }
        
        // Reaching here returns true even when all three keys are absent.
        result = true;
        
        return result;
    }

    /**
     * Looks the layout up in contentView, sets this view as its callback and status listener, and
     * initializes it with the screen width, tab index and data; the layout is left visible.
     */
    private ScenicLinearLayout createTabLayout(int layoutResId, int tabIndex,  final int[] scenicIds, final String[] scenicNames) {
    	ScenicLinearLayout tabContent = (ScenicLinearLayout)contentView.findViewById(layoutResId);
        if (tabContent == null) {
			System.out.println("dev1-Scenic：菜单栏为空null");
		}
		tabContent.setCallback(this);
        tabContent.setStatusListener(this);
        tabContent.init(activity, activity, tabIndex, screenWidth, scenicIds, scenicNames);
        tabContent.setVisibility(LinearLayout.VISIBLE);
        
        return tabContent;
    }

    // 点击顶部的Tab，切换到对应的标签
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // A click on the tab that is already current is ignored, so no animation or layout switch
        // runs for it.
        if (id == R.id.tvAround) {
            if (currentTab != 0) {
                animateToTab(300, 0);
            }
        } else if (id == R.id.tvDomestic) {
            if (currentTab != 1) {
                animateToTab(300, 1);
            }
        } else if (id == R.id.tvInternation) {
            if (currentTab != 2) {
                animateToTab(300, 2);
            }
        } else if (id == R.id.tvSearch && currentTab != 3) {
            animateToTab(300, 3);
        }
    }

    // MenuClickListener，这个方法没用到，仅仅实现接口而已
    @Override
    public final void onMenuClick(int i, View view) {
    }

    @Override
    public final void onStateChanged(int state, String info) {
        switch (state) {
        // 恢复到ALL节点，隐藏Loading
        case 0:
        	activity.dismissProgress();// 隐藏Loading
            break;
        // 显示提示信息
        case 1:
        	showProgress(info);
            break;
        // 点击广告，打开广告网页
        case 2:
            String adrLink = activity.scenicAds.getCurrentJumpUrl();
            // 如果链接不空，就打开广告链接
            if (adrLink.length() != 0) {
                Intent i = new Intent(activity, WebBrowser.class);
                i.putExtra("url", adrLink);
                try {
                    activity.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    DebugUtil.logErrorWithTag( logTagPrimary, "点击广告发生异常，url不合法:" + adrLink);
                    e.printStackTrace();
                }
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 显示带Loading的Tip
     */
    private void showProgress(String info) {
		activity.showProgress(info);
	}
    
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 按了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if (cityRequest != null) {
        		cityRequest.cancel();
        		cityRequest = null;
			}
        	activity.dismissProgress();
        }
        return false;
    }

    /* 展示广告 */
    private void showAd(ScenicLinearLayout sLayout) {
    	// Stored before any check, so an ad image from ScenicAdHandler's 2400 message is drawn
    	// into this layout.
    	adLayout = sLayout;
    	if (adLayout == null) {
			DebugUtil.printWithTag(logTagPrimary, "show ad null");
		}
    	
        // No current ad url means there is no ad to show, so the ad area is closed.
        if (activity.scenicAds.getCurrentUrl() == null || activity.scenicAds.getCurrentUrl().length() <= 0 || sLayout == null) {
            sLayout.closeAd();
        } else {
        	// getEnabled decides only whether the close button is shown.
        	if (!activity.scenicAds.getEnabled()) {
        		sLayout.hideAdClose();
			}else {
				sLayout.showAdClose();
			}
        	
            // The closed state lives on the shared scenicAds, so once it is closed every tab
            // closes its ad.
            if (activity.scenicAds.getClosed()) {
                // 广告已经不显示
            	sLayout.closeAd();
            } else {
                Bitmap bitmap = null;
                // A cache hit shows the image at once. A miss submits an AdPicDownThread with this
                // view's handler, and ScenicAdHandler shows a Bitmap from message 2400 in
                // adLayout, which may by then belong to another tab.
                Drawable cachedAd = FootprintState.cacheManager.getCachedDrawable(activity.scenicAds.getCurrentUrl(), 1, false);
                bitmap = ImageUtil.toBitmap(cachedAd);
                if (bitmap != null) {
                	sLayout.showAdImage(bitmap);
                } else {
                	String imageUrl = activity.scenicAds.getCurrentUrl();
                    // 开启下载广告图片的线程，用于下载广告图片，
                    AdPicDownThread adPicDownRun = new AdPicDownThread(imageUrl, handler);
                    AppConfig.threadController.submit(new ThreadHolder(ApiUrls.adPicDownload, adPicDownRun));
                }
            }
        }
    }

    /**
     * 当广告更新后，更新广告图片
     */
    public final void refreshAd() {
        // Only the visible tab's ad is redrawn; a tab whose layout has not been created yet is
        // skipped.
        switch (visibleTab) {
        case 0:
            if (aroundLayout != null) {
            	showAd(aroundLayout);
            }
            break;
            
        case 1:
            if (domesticLayout != null) {
            	showAd(domesticLayout);
            }
            break;
        case 2:
            if (internationalLayout != null) {
            	showAd(internationalLayout);
            }
            break;
        case 3:
            if (searchLayout != null) {
            	showAd(searchLayout);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 通知当前显示的标签其数据已变化
     */
    public final void markVisibleTabChanged() {
        // As in refreshAd, only the visible tab's layout gets markAdapterChanged, and only if it
        // has been created.
        switch (visibleTab) {
        case 0:
            if (aroundLayout != null) {
            	aroundLayout.markAdapterChanged();
            }
            break;
            
        case 1:
            if (domesticLayout != null) {
            	domesticLayout.markAdapterChanged();
            }
            break;
        case 2:
            if (internationalLayout != null) {
            	internationalLayout.markAdapterChanged();
            }
            break;
        case 3:
            if (searchLayout != null) {
            	searchLayout.markAdapterChanged();
            }
            break;
        default:
            break;
        }
    }

}
