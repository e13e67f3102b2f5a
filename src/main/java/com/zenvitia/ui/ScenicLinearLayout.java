/*
 * Shows a list of scenic spots and picks its mode from the areaType passed to init. Values below 4
 * get a tab bar with type and city filter dialogs, and 1 is the nearby list, which waits for a
 * location fix. A value of 4 is keyword search with a hot-list default, and any other value lists
 * favorites. loadScenicData builds RequestParams from pageNo, pageType, typeId, cityId, searchKey
 * or coordinates and starts one request, cancelling the previous request of that kind. Each
 * request reports to the shared requestCallback, while parseListJson and parseFavoriteJson append
 * rows to items, the Vector the adapter shows, and finishLoad refreshes the list and clears the
 * loading flag. setStatusListener must be called before init, because init already calls
 * showProgress or reaches it through onAnimationEnd.
 */
package com.zenvitia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.location.client.LocationHelper;
import com.calridor.request.BaseRequest;
import com.calridor.ui.XListView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.ScenicBean;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.map.amap.AmapLocator;
import com.zenvitia.request.DeleteScenicCollectRequest;
import com.zenvitia.request.GetCollectRequest;
import com.zenvitia.request.HotScenicListRequest;
import com.zenvitia.request.LocalScenicRequest;
import com.zenvitia.request.ScenicListRequest;
import com.zenvitia.request.ScenicSearchRequest;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenicLinearLayout extends LinearLayout implements View.OnClickListener, Animation.AnimationListener, AMapLocationListener, LocationHelper.LocationCallback, XListView.OnRefreshListener, AmapLocator.LocationCallback {
    /**
     * Built in initAdapter over items and listView; rebuilt by refreshAdapter, so references to it
     * should not be cached.
     */
    ScenicAdapter adapter;
    public Context context;
    ThreesAndFours mainActivity;

    public ScenicCallback callback;
    /**
     * Receives 1 with a message to show progress, 0 to hide it, and 2 when the ad image is
     * clicked.
     */
    public StatusListener statusListener;

    String logTag = "xy-ScenicLinearLayout:";

    /**
     * Fixed in the constructors; when true, a LocationHelper runs alongside AmapLocator for the
     * nearby list.
     */
    private boolean isGoogleMap = false;

    /**
     * One-based; reset to 1 before every fresh query and advanced only by onLoadMore.
     */
    private int pageNo = 1; // 当前页数
    /**
     * Read from "totalpage" in parseListJson; it stays 0 until a list response arrives, so
     * onLoadMore stops at once before then.
     */
    private int totalPage = 0; // 总页数

    /**
     * Set in onAnimationEnd: tab 0 gives 1, tab 1 gives 2, tab 2 gives 3. It is sent as page_type
     * and picks the dialog in showTypeDialog.
     */
    public int pageType = 0; // 页面类型, 1 全部, 2 类型, 3 城市

    /**
     * Set from the type dialog as index plus 20, so the third entry (index 2) gives 22.
     */
    public int typeId = 0; // 景点类型id, 0为全部
    /**
     * Set from cityIds at the index picked in the city dialog.
     */
    public int cityId = 0; // 城市id，0为全部

    /**
     * Taken from "trows" of a search response and shown in the search tip.
     */
    public int totalRows = 0;

    private LocationHelper googleLocator;
    private AmapLocator amapLocator;

    private LocationManagerProxy amapLocationManager;
    private LocationManagerProxy backupLocationManager;
    /**
     * Holds the last non-null location from onLocationChanged.
     */
    AMapLocation lastLocation = null;
    /**
     * Lets only the first fix from either provider start a load; onRefresh clears it so a new fix
     * is awaited.
     */
    private boolean locationFixed = false; // 是否定位过.

    // 视图
    XListView listView;
    LinearLayout listContainer;

    /**
     * Shared with the adapter by reference; cleared before each fresh query and appended to by the
     * parse methods.
     */
    public Vector<ScenicBean> items = new Vector<ScenicBean>(); // 景点列表

    private LinearLayout rootView;

    private ImageView tabIndicator; // 导航指示条
    private int tabIndicatorWidth; // tab指示条宽度

    /**
     * Margin that centres the indicator inside one tab slot.
     */
    private int tabLeftOffset = 0; // 目标左偏移距离

    private int selectedTab = 0; // 当前选中tab
    private int previousTab = 0; // 上一个选中的tab
    /**
     * Distance between the left edges of adjacent tabs, used as the indicator's x for tab i times
     * this value.
     */
    private int tabStride = 0; // 根据状态计算tab间隔的距离

    /**
     * One-shot flag: code that moves the tab without reloading sets it false, and onAnimationEnd
     * sets it back to true after skipping the load or dialog once.
     */
    private boolean reloadOnTabChange = true; // 切换tab时是否重新加载.

    /*
     * 屏幕宽度, 根据屏幕宽度动态计算tab距离
     */
    private int screenWidth;

    /**
     * LinearLayout的选项卡
     */

    LinearLayout allTab;
    LinearLayout typeTab;
    LinearLayout cityTab;

    /**
     * TextView的选项卡
     */
    TextView allTabText;
    TextView typeTabText;
    TextView cityTabText;

    ImageView typeArrow;
    ImageView cityArrow;

    private GetCollectRequest favoriteRequest = null;
    private HotScenicListRequest topRequest = null;
    private ScenicListRequest listRequest = null;
    private LocalScenicRequest mapRequest = null;
    private ScenicSearchRequest keywordRequest = null;
    private DeleteScenicCollectRequest deleteFavoriteRequest;

    /**
     * Dialog order matters: index i maps to typeId i + 20.
     */
    private String[] typeNames = { "游园观光", "游山玩水", "名胜古迹", "寺庙宗教", "人文景观", "亲水娱乐" };
    /**
     * Parallel with cityNames; the city dialog shows cityNames, and the same index is looked up
     * here, so both arrays need the same order and length.
     */
    private int[] cityIds = null;
    private String[] cityNames = null;

    /**
     * One listener instance for every request kind started here.
     */
    BaseRequest.ResultListener requestCallback = new ScenicResponseListener(this);

    EditText searchInput;
    TextView searchTip;
    public String searchKey = "";
    public int areaType = 0;

    FrameLayout adLayout;
    ImageView adImage;
    LinearLayout adCloseLayout;

    /**
     * Built at field initialisation, while pageType is still 0, so neither branch of its
     * constructor runs and selectedIndex starts at 0.
     */
    TabFilterListener dialogListener = new TabFilterListener();
    /**
     * Created on first use in showTypeDialog and reused afterwards.
     */
    AlertDialog typeDialog = null;
    AlertDialog cityDialog = null;

    public ScenicLinearLayout(Context context) {
        super(context);

        if (ThreesAndFours.mapConfigured && ThreesAndFours.mapType.equals("gmap")) {
            isGoogleMap = true;
        } else {
            isGoogleMap = false;
        }
    }

    public ScenicLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (ThreesAndFours.mapConfigured && ThreesAndFours.mapType.equals("gmap")) {
            isGoogleMap = true;
        } else {
            isGoogleMap = false;
        }
    }

    public final void setCallback(ScenicCallback callback) {
        this.callback = callback;
    }

    /**
     * areaType 1 is nearby, 2 and 3 are tab lists, 4 is search, and anything else is favorites.
     * Call once after construction and after setStatusListener.
     */
    public final void init(Context context, ThreesAndFours mainActivity, int areaType, int screenWidth, int[] cityIds, String[] cityNames) {
        this.context = context;

        if (ThreesAndFours.debugLog) {
            System.out.println(logTag + "工具栏内容标示-" + areaType);
        }

        this.areaType = areaType;
        this.screenWidth = screenWidth;
        this.cityIds = cityIds;
        this.cityNames = cityNames;

        if (ThreesAndFours.debugLog) {
            System.out.println(logTag + "景点ViewinitMyView()");
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so attachToRoot has no effect and layout params
        // must be set by hand before addView at the end.
        rootView = (LinearLayout) inflater.inflate(R.layout.scenic_linear_layout, null, true);
        rootView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        if (rootView == null) {
            System.out.println(logTag + "ScenicVG==null");
        }

        if (adapter != null) {
            adapter = null;
        }

        // 视图
        listContainer = (LinearLayout) this.rootView.findViewById(R.id.llView);
        listContainer.setVisibility(View.VISIBLE);

        listView = (XListView) listContainer.findViewById(R.id.xlvView);
        listView.setPullLoadEnable(true);
        listView.setRefreshListener(this);
        listView.setVisibility(View.VISIBLE);

        // Needs listView to be bound already, since the adapter and footer are attached to it.
        initAdapter();

        if (areaType < 4) {
            if (this.areaType == 1) {
                // Nearby starts with the no-GPS icon and no footer; the locator callbacks set the
                // coordinates and trigger the first load.
                if (adapter != null) {
                    adapter.setLoadingIcon(R.drawable.no_gps);
                }
                if (listView != null) {
                    listView.footerView.hide();
                }

                if (isGoogleMap) {
                    /*
                     * 如果采用google地图，那么用LocationHelper定位，同时用高德定位
                     */
                    googleLocator = new LocationHelper(context);
                    googleLocator.setListener(this);
                    amapLocator = new AmapLocator(context);
                    amapLocator.locationCallback = this;
                } else {
                    amapLocator = new AmapLocator(context);
                    amapLocator.locationCallback = this;
                }
            }

            FrameLayout tabTopLayout = (FrameLayout) this.rootView.findViewById(R.id.rlScenicTop);
            tabTopLayout.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.drawable.top_tab_bg));
            tabTopLayout.setVisibility(View.VISIBLE);

            /*
             * Tab 选中滑动条
             */
            tabIndicator = (ImageView) tabTopLayout.findViewById(R.id.ivMainTopSelected);// 获取导航指示条
            tabIndicator.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.top_tab));
            // Width is measured from the decoded bitmap so the offsets match the drawn indicator.
            tabIndicatorWidth = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.top_tab).getWidth();

            // Nearby hides the city tab, leaving two slots; the other tab modes have three. With
            // screenWidth 480 and a 100 px indicator, nearby gives (240 - 100) / 2 = 70 and a
            // stride of 240.
            if (this.areaType == 1) {
                tabLeftOffset = ((screenWidth / 2) - tabIndicatorWidth) / 2; // 计算偏移量
            } else {
                tabLeftOffset = ((screenWidth / 3) - tabIndicatorWidth) / 2;
            }

            tabStride = tabLeftOffset * 2 + tabIndicatorWidth; // 跳动间距

            Matrix matrix = new Matrix();
            // Positions the indicator over tab 0 through the image matrix; the animations in
            // animateToTab add to this offset.
            matrix.postTranslate(tabLeftOffset, 0); // 移动初始位置
            tabIndicator.setImageMatrix(matrix);// 设置动画初始位置

            allTab = (LinearLayout) tabTopLayout.findViewById(R.id.llAll);
            allTabText = (TextView) tabTopLayout.findViewById(R.id.tvAll);
            allTabText.setText(StringResources.all);
            allTabText.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
            allTab.setOnClickListener(this);

            typeTab = (LinearLayout) tabTopLayout.findViewById(R.id.llType);
            typeTabText = (TextView) tabTopLayout.findViewById(R.id.tvType);
            typeTabText.setText(StringResources.spotType);
            typeTabText.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
            typeTab.setOnClickListener(this);
            typeArrow = (ImageView) tabTopLayout.findViewById(R.id.ivType);

            cityTab = (LinearLayout) tabTopLayout.findViewById(R.id.llCity);
            cityTabText = (TextView) tabTopLayout.findViewById(R.id.tvCity);
            cityArrow = (ImageView) tabTopLayout.findViewById(R.id.ivCity);
            if (this.areaType == 1) {
                cityTab.setVisibility(View.GONE);
            } else {
                cityTabText.setText(StringResources.hotCities);
                cityTabText.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
                cityTab.setOnClickListener(this);
                cityTab.setVisibility(View.VISIBLE);
            }

            // With selectedTab at 0 this is a 0-to-0 move, whose onAnimationEnd sets pageType to 1
            // and loads page 1. That is how the first load of the tab lists starts; for nearby it
            // sends nothing until a fix exists.
            animateToTab(300, selectedTab);
        } else {
            // searchKey is still empty here, so this first load takes the hot-list branch.
            if (areaType == 4) { // 查询结果
                showProgress(StringResources.loadingSpotList);

                // 载入搜索栏
                LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.llTopSearch);
                layout.setVisibility(View.VISIBLE);
                searchInput = (EditText) layout.findViewById(R.id.etSearchKey);

                ImageView ivSearchBtn = (ImageView) layout.findViewById(R.id.ivSearchBtn);
                ivSearchBtn.setBackgroundDrawable(ThreesAndFours.loadDrawable(R.xml.scenic_search_btn_selector));
                ivSearchBtn.setOnClickListener(this);

                searchTip = (TextView) rootView.findViewById(R.id.tvSearchTip);
                searchTip.setVisibility(View.VISIBLE);
                searchTip.setText(StringResources.recommendedSpots);

                loadScenicData();
            } else { // 我的收藏
                // Favorites are loaded at once, with no tabs or paging.
                showProgress(StringResources.loadingSpotList);
                loadScenicData();
            }
        }

        // The ad views are bound only when mainActivity is non-null. showAdImage, closeAd,
        // hideAdClose, showAdClose and the ad clicks all need init to have received one.
        if (mainActivity != null) {
            this.mainActivity = mainActivity;

            adLayout = (FrameLayout) this.rootView.findViewById(R.id.flAd);
            adImage = (ImageView) this.rootView.findViewById(R.id.ivAd);
            adImage.setOnClickListener(this);

            adCloseLayout = (LinearLayout) this.rootView.findViewById(R.id.llAdClose);
            adCloseLayout.setOnClickListener(this);

            if (!mainActivity.scenicAds.getEnabled()) {
                DebugUtil.printWithTag(logTag, "设置关闭按钮不可见");
                adCloseLayout.setVisibility(View.GONE);
            } else {
                DebugUtil.printWithTag(logTag, "设置关闭按钮可见");
                adCloseLayout.setVisibility(View.VISIBLE);
            }
        }
        addView(rootView);

        if (ThreesAndFours.debugLog) {
            System.out.println(logTag + "景点ViewinitData()");
        }
    }

    /**
     * Without city ids, the loading icon is shown and the footer hidden before the adapter is
     * attached.
     */
    private void initAdapter() {
        adapter = new ScenicAdapter(this.context, items, listView, areaType, this);
        if (cityIds == null || cityIds.length <= 0) {
            adapter.setLoadingIcon(R.drawable.loading_ico);
            listView.footerView.hide();
        }

        listView.setAdapter(adapter);
    }

    /**
     * Moves the indicator to tab 0 without reloading; onAnimationEnd still resets any type or city
     * filter label and id.
     */
    public final void switchToAllTab() {
        reloadOnTabChange = false;
        animateToTab(0, selectedTab);
    }

    /**
     * Runs once the indicator arrives; selectedTab already holds the new tab because animateToTab
     * sets it before the animation ends. The first switch highlights that tab, and the second maps
     * it to pageType and either reloads (tab 0) or opens the filter dialog (tabs 1 and 2).
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        switch (selectedTab) {
        case 0:
            allTabText.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
            break;
        case 1:
            typeTabText.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
            typeArrow.setImageResource(R.drawable.scenic_type_up_ico);
            break;
        case 2:
            cityTabText.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
            cityArrow.setImageResource(R.drawable.scenic_type_up_ico);
            break;
        default:
            break;
        }

        switch (selectedTab) {
        case 0:
            pageType = 1;
            // Leaving a filtered view for tab 0 restores both default labels before the unfiltered
            // reload.
            if (this.cityId > 0) {
                cityTabText.setText(StringResources.hotCities);
                this.cityId = 0;
            }
            if (this.typeId > 0) {
                typeTabText.setText(StringResources.spotType);
                this.typeId = 0;
            }

            if (reloadOnTabChange) {
                if (items != null) {
                    items.clear();
                }

                showProgress(StringResources.loadingSpotList);

                pageNo = 1;
                loadScenicData();
            } else {
                reloadOnTabChange = true;
            }

            break;
        case 1:
            pageType = 2;
            typeId = 0;
            cityId = 0;

            if (reloadOnTabChange) {
                showTypeDialog();
            } else {
                reloadOnTabChange = true;
            }
            break;
        case 2:
            pageType = 3;
            typeId = 0;
            cityId = 0;

            if (reloadOnTabChange) {
                // With pageType 3, showTypeDialog opens the city dialog even though the name
                // mentions type.
                showTypeDialog();
            } else {
                reloadOnTabChange = true;
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * 动画 获取当前tab距离
     * 
     * @param index
     */
    public final void animateToTab(int duration, int index) {
        Animation animation = null;

        // For a move from tab 2 to tab 1 with a stride of 160, the animation runs from x 320 to x
        // 160.
        if (selectedTab == 0) {
            // The start x is 0 when leaving tab 0, where the matrix offset set in init already
            // places the indicator. Tab i otherwise sits at tabStride * i. For example, with screenWidth 480,
            // three tabs and a 100 px indicator, tabLeftOffset is (160 - 100) / 2 = 30 and
            // tabStride is 30 * 2 + 100 = 160, so tab 2 ends at x = 320.
            animation = new TranslateAnimation(0, tabStride * index, 0, 0); // 这些参数是相对于自身的，他没有自身的话，是从0到最终位置
        } else {
            animation = new TranslateAnimation(tabStride * selectedTab, tabStride * index, 0, 0);
        }

        // Resets the outgoing tab's colour and arrow; onAnimationEnd later highlights the incoming
        // one.
        switch (selectedTab) {
        case 0:
            allTabText.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
            break;
        case 1:
            typeTabText.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
            typeArrow.setImageResource(R.drawable.scenic_type_down_ico);
            break;
        case 2:
            cityTabText.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
            cityArrow.setImageResource(R.drawable.scenic_type_down_ico);
            break;
        default:
            break;
        }

        // Keeps the indicator at its end position after the animation; without it, the indicator
        // snaps back to tab 0.
        animation.setFillAfter(true);
        animation.setDuration(duration);
        animation.setAnimationListener(this);
        tabIndicator.startAnimation(animation);

        // Kept so that cancelling a filter dialog can animate back to the tab shown before.
        previousTab = selectedTab;

        selectedTab = index;
    }

    /**
     * Written by the locator callbacks; 0 in either field counts as no fix in loadScenicData.
     */
    private double longitude = 0;
    private double latitude = 0;

    /**
     * 请求或加载景点数据
     */
    public final void loadScenicData() {
        DebugUtil.printWithTag(logTag, "调用getScenicData");
        RequestParams params = new RequestParams();

        // 请求数据，如果成功，增加listview
        if (areaType == 1) { // 附近
            // Without both coordinates and locationFixed, no request is sent and finishLoad is
            // never reached, so a pending refresh stays open until a fix arrives.
            if ((longitude != 0 && latitude != 0 && locationFixed)) {
                // Sent as "latitude,longitude" in that order, along with fixed values for num, d
                // and page_type.
                params.put("l", latitude + "," + longitude);
                params.put("num", "20");
                params.put("d", "100000");
                params.put("page_type", "4");
                params.put("page", String.valueOf(pageNo));
                if (this.typeId > 0) {
                    params.put("t", String.valueOf(this.typeId));
                }
                // Each branch cancels the previous request of its own kind, so at most one per
                // kind is pending, and only the latest page's response counts.
                if (mapRequest != null) {
                    mapRequest.cancel();
                    mapRequest = null;
                }
                mapRequest = new LocalScenicRequest(this.context, params, ApiUrls.apiBaseUrl);
                mapRequest.listener = requestCallback;
                mapRequest.execute();
            }
        } else if (areaType < 4) { // 所有列表
            params.put("area_type", String.valueOf(areaType));
            params.put("page_type", String.valueOf(pageType));
            params.put("page", String.valueOf(pageNo));

            if (this.typeId > 0) {
                params.put("type_id", String.valueOf(this.typeId));
            }

            if (this.cityId > 0) {
                params.put("city_id", String.valueOf(this.cityId));
            }

            if (listRequest != null) {
                listRequest.cancel();
                listRequest = null;
            }
            listRequest = new ScenicListRequest(this.context, params, ApiUrls.apiBaseUrl);
            listRequest.listener = requestCallback;
            listRequest.execute();
        } else if (areaType == 4) { // 查询结果/推荐
            if (searchKey.length() > 0) {
                // The stripped key is stored back, so later pages and the search tip use the same
                // cleaned text.
                searchKey = StringUtils.stripTags(searchKey);
                params.put("key", searchKey);
                params.put("page", String.valueOf(pageNo));

                if (keywordRequest != null) {
                    keywordRequest.cancel();
                    keywordRequest = null;
                }
                keywordRequest = new ScenicSearchRequest(this.context, params, ApiUrls.apiBaseUrl);
                keywordRequest.listener = requestCallback;
                keywordRequest.execute();
            } else { // 热门
                params.put("num", "10");
                params.put("page", String.valueOf(pageNo));
                if (topRequest != null) {
                    topRequest.cancel();
                    topRequest = null;
                }
                topRequest = new HotScenicListRequest(this.context, params, ApiUrls.apiBaseUrl);
                topRequest.listener = requestCallback;
                topRequest.execute();
            }
        } else { // 我的收藏
            // Favorites send no page number, and this request starts with send() rather than
            // execute().
            params.put("t", "2");
            params.put("id", AppConfig.userInfo.getUserIdOrDefault());

            if (favoriteRequest != null) {
                favoriteRequest.cancel();
                favoriteRequest = null;
            }
            favoriteRequest = new GetCollectRequest(this.context, params, ApiUrls.apiBaseUrl);
            favoriteRequest.listener = requestCallback;
            favoriteRequest.send();
        }
    }

    /**
     * 请求错误提示并隐藏进度
     */
    final void onRequestError() {
        ToastController.showErrorTip(context, -6);
        hideProgress();
    }

    /**
     * 无网络
     */
    public final void showNoNetwork() {
        ToastController.showErrorTip(context, -4);
        if (adapter != null) {
            adapter.setLoadingIcon(R.drawable.no_network_ico);
            hideProgress();
        }
    }

    /**
     * 加载失败
     */
    public final void showLoadError() {
        ToastController.showErrorTip(context, -5);
        if (adapter != null) {
            adapter.setLoadingIcon(R.drawable.loading_fail_ico);
            hideProgress();
        }
    }

    /**
     * 解析数据
     * 
     * @throws JSONException
     */
    public final boolean parseListJson(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // ERROR
        if (!json.isNull("error")) {
            if (json.getInt("error") < 0) {
                return false;
            }
        } else {
            if (items == null) {
                items = new Vector<ScenicBean>();
            }

            if (!json.isNull("data")) {
                if (!json.isNull("totalpage")) {
                    totalPage = json.getInt("totalpage");

                    // 如果没数据
                    if (totalPage == 0) {
                        // An empty result shows the no-results icon only for a search with a key,
                        // not for the hot list.
                        if (adapter != null && areaType == 4 && searchKey.length() > 0) {
                            adapter.setLoadingIcon(R.drawable.no_search_ico);
                        }

                        listView.footerView.hide();
                    } else {
                        listView.footerView.show();
                    }
                }

                // 查询的总记录数
                if (areaType == 4) {
                    if (!json.isNull("trows")) {
                        totalRows = json.getInt("trows");

                        int itemsCount = items.size();

                        // Only the first page of a search finds items empty, so the tip is written
                        // once per query, with totalRows and searchKey formatted into HTML.
                        if (itemsCount == 0) {
                            searchTip.setText(Html.fromHtml(String.format(StringResources.relatedSpotsFormat, totalRows, searchKey)));
                        }
                    }
                } else if (areaType == 1) {
                    // Nearby hides the footer here; finishLoad may show it again if pageNo is
                    // below totalPage.
                    listView.footerView.hide();
                }

                JSONArray array = json.getJSONArray("data");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray item = array.getJSONArray(i);
                        if (item != null && item.length() > 11) {
                            items.add(new ScenicBean(item.getString(0), item.getString(1), item.getString(2), item.getString(3), item.getString(4), item.getString(5), item.getString(6), item.getString(7), item
                                    .getString(8), item.getString(9), item.getString(10), item.getString(11)));
                        } else if (item != null && item.length() > 10) {
                            items.add(new ScenicBean(item.getString(0), item.getString(1), item.getString(2), item.getString(3), item.getString(4), item.getString(5), item.getString(6), item.getString(7), item
                                    .getString(8), item.getString(9), item.getString(10)));
                        }
                    }

                    if (adapter != null) {
                        // Paused image loads are resumed after new rows are appended and before
                        // finishLoad refreshes the adapter.
                        adapter.resumeImageLoads();
                    }

                }
            }

            return true;
        }

        return false;
    }

    /**
     * 数据加载失败
     */
    public final void onDataError() {
        ToastController.showToast(context, StringResources.loadSpotListFailed, 3);
        if (adapter != null) {
            adapter.setLoadingIcon(R.drawable.loading_fail_ico);
            hideProgress();
        }

    }

    /**
     * 解析收藏数据
     * 
     * @throws JSONException
     */
    public final boolean parseFavoriteJson(Object response) throws JSONException {
        JSONObject json = new JSONObject(response.toString());
        // ERROR
        if (!json.isNull("error")) {
            if (json.getInt("error") < 0) {
                return false;
            }
        } else {
            if (!json.isNull("fdata")) {
                if (listView != null) {
                    listView.footerView.hide();
                }

                if (items == null) {
                    items = new Vector<ScenicBean>();
                }
                JSONArray array = json.getJSONArray("fdata");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray item = array.getJSONArray(i);
                        if (item != null && item.length() > 13) {
                            items.add(new ScenicBean(item.getString(0), item.getString(1), item.getString(2), item.getString(3), item.getString(4), item.getString(5), item.getString(6), item.getString(7),
                                    item.getString(8), item.getString(9), item.getString(10), item.getString(11), item.getString(12), item.getString(13)));
                        }
                    }
                }

                return true;
            }
        }

        return false;
    }

    public final void showEmptyTip() {
        ToastController.showToast(context, StringResources.loadSpotsFailed, 3);
    }

    public final void refreshAdapter() {
        initAdapter();
    }

    /**
     * Set by onRefresh and onLoadMore and cleared by finishLoad, or by onLoadMore when no pages
     * are left. While it is set, new refresh and load-more gestures are turned away.
     */
    private boolean loading = false;

    // Fetch *new* data here
    @Override
    public final void onRefresh() {
        if (!loading) {
            loading = true;

            if (listView != null) {
                listView.footerView.hide();
            }

            if (ThreesAndFours.debugLog) {
                System.out.println(logTag + "调用向上刷新");
            }
            pageNo = 1;

            if (items == null) {
                items = new Vector<ScenicBean>();
            } else {
                items.clear();
            }

            if (adapter != null) {
                adapter.setLoadingIcon(R.drawable.loading_ico);
                adapter.notifyDataSetChanged();
            }

            if (areaType == 1) {

                locationFixed = false;
                if (isGoogleMap) {
                    /*
                     * 如果采用google地图，那么用LocationHelper定位，同时用高德定位
                     */
                    googleLocator = new LocationHelper(context);
                    googleLocator.setListener(this);
                    amapLocator = new AmapLocator(context);
                    amapLocator.locationCallback = this;
                } else {
                    amapLocator = new AmapLocator(context);
                    amapLocator.locationCallback = this;
                }
            } else {
                loadScenicData();
            }
        } else {
            listView.stopLoadMore();
        }
    }

    // Fetch further data here
    @Override
    public final void onLoadMore() {
        if (!loading) {
            loading = true;
            DebugUtil.printWithTag(logTag, "调用向下加载更多");
            if (this.pageNo >= totalPage) { // 如果加载完毕
                listView.footerView.hide();
                listView.onLoadFinished();
                loading = false;
            } else {
                pageNo++;
                loadScenicData();
            }
        } else {
            listView.resetFooterState();
        }
    }

    /**
     * Closes a load cycle: it hides progress, refreshes the adapter, ends the pull states and
     * shows the footer only while pageNo is below totalPage, e.g. 1 of 3 shows it and 3 of 3 hides
     * it.
     */
    final void finishLoad() {
        DebugUtil.printWithTag(logTag, "调用onLoad");
        hideProgress();

        if (adapter != null) {
            DebugUtil.printWithTag(logTag, "调用notifyDataSetChanged");
            adapter.notifyDataSetChanged();
        } else {
            DebugUtil.logErrorWithTag(logTag, "saAdapter为空");
        }

        listView.stopRefresh();
        listView.onLoadFinished();
        listView.initRefreshTime();

        DebugUtil.printWithTag(logTag, pageNo + "pageInt" + totalPage);

        if (this.pageNo >= totalPage) {
            listView.footerView.hide();
        } else {
            listView.footerView.show();
        }

        loading = false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Tapping the selected tab 0 does nothing, while tapping the selected type or city tab
        // reopens its dialog so the filter can be changed.
        if (id == R.id.llAll) {
            if (selectedTab != 0) {
                animateToTab(300, 0);
            }
        } else if (id == R.id.llType) {
            if (selectedTab != 1) {
                animateToTab(300, 1);
            } else {
                showTypeDialog();
            }
        } else if (id == R.id.llCity) {
            if (selectedTab != 2) {
                animateToTab(300, 2);
            } else {
                showTypeDialog();
            }
        } else if (id == R.id.ivSearchBtn) { // 搜索
            // searchInput is bound only in areaType 4, the only mode whose layout section holding
            // this button is made visible.
            String key = searchInput.getEditableText().toString().trim();

            if (key != null && !key.equals("") && key.length() > 0) {
                StringUtils.hideKeyboard((Activity) context);

                // A new search clears items and restarts at page 1, so parseListJson rewrites the
                // search tip for the new key.
                showProgress(StringResources.searchingSpots);

                searchKey = key;
                if (items != null) {
                    items.clear();
                }

                pageNo = 1;
                loadScenicData();
            } else {
                hideProgress();

                ToastController.showToast(context, StringResources.enterSearchTermSpaced, 4);
            }
        } else if (id == R.id.llAdClose) {
            // The close button works only while the ads are enabled; otherwise the tap is just
            // logged.
            if (mainActivity.scenicAds.getEnabled()) {
                DebugUtil.printWithTag(logTag, "景点广告被关闭");
                closeAd();
            } else {
                DebugUtil.printWithTag(logTag, "广告不能被关闭");
            }
        } else if (id == R.id.ivAd) {
            if (ThreesAndFours.debugLog) {
                System.out.println("点击广告");
            }
            this.statusListener.onStateChanged(2, "");
        } else if (callback != null) {
            // 其他视图的点击不做处理
        }
    }

    /**
     * Status 1 with a message; statusListener must be set or this throws.
     */
    private void showProgress(String msg) {
        this.statusListener.onStateChanged(1, msg);
    }

    /**
     * Status 0 with an empty message; finishLoad, the error paths and failed searches all end
     * here.
     */
    final void hideProgress() {
        this.statusListener.onStateChanged(0, "");
    }

    public final void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * pageType 2 opens the type dialog and 3 the city dialog; any other value shows nothing. Both
     * dialogs share dialogListener.
     */
    private void showTypeDialog() {
        if (this.pageType == 2) {
            if (typeDialog == null) {
                this.typeDialog = new AlertDialog.Builder(this.context).setTitle(StringResources.spotType).setItems(typeNames, dialogListener).setNegativeButton(StringResources.cancel, dialogListener).create();
            }

            this.typeDialog.show();
        } else if (this.pageType == 3) {
            if (cityDialog == null) {
                this.cityDialog = new AlertDialog.Builder(this.context).setTitle(StringResources.hotCities).setItems(cityNames, dialogListener).setNegativeButton(StringResources.cancel, dialogListener).create();
            }
            this.cityDialog.show();
        }
    }

    /**
     * A non-negative which is the index of a list entry; negative values are the dialog button
     * constants.
     */
    final class TabFilterListener implements DialogInterface.OnClickListener {

        private int selectedIndex;

        public TabFilterListener() {
            if (pageType == 2) {
                this.selectedIndex = typeId;
            } else if (pageType == 3) {
                this.selectedIndex = cityId;
            }
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (which >= 0) { // 选择了某个选项的操作
                selectedIndex = which;

                // Picking the type already in effect only dismisses the dialog. A new type resets
                // the city label when no type was set, stores index + 20 and reloads page 1.
                if (pageType == 2 && typeId != (which + 20)) {
                    if (typeId == 0) {
                        cityTabText.setText(StringResources.hotCities);
                    }

                    typeId = which + 20;
                    if (items != null) {
                        items.clear();
                    }

                    typeTabText.setText(typeNames[which]);
                    typeArrow.setImageResource(R.drawable.scenic_type_down_ico);

                    showProgress(StringResources.loadingSpotList);

                    pageNo = 1;
                    loadScenicData();
                } else if (pageType == 3 && cityId != cityIds[which]) {
                    if (cityId == 0) {
                        typeTabText.setText(StringResources.spotType);
                    }

                    cityId = cityIds[which];
                    if (items != null) {
                        items.clear();
                    }

                    cityTabText.setText(cityNames[which]);
                    cityArrow.setImageResource(R.drawable.scenic_type_down_ico);

                    showProgress(StringResources.loadingSpotList);

                    pageNo = 1;
                    loadScenicData();
                }

                dialog.dismiss();
            } else {
                // DialogInterface.BUTTON_POSITIVE：表示的是点击了对话框上的"确定按钮"
                if (which == DialogInterface.BUTTON_POSITIVE) {

                } else if (which == DialogInterface.BUTTON_NEGATIVE) { // 点击了对话框上的"取消"按钮
                    // 切换到原来选中的tab
                    // 判断之前是否有选中类型
                    if ((pageType != 2 || typeId <= 0) && (pageType != 3 || cityId <= 0)) {
                        if (pageType == 2) {
                            typeArrow.setImageResource(R.drawable.scenic_type_down_ico);
                        } else if (pageType == 3) {
                            cityArrow.setImageResource(R.drawable.scenic_type_down_ico);
                        }
                        reloadOnTabChange = false;
                        animateToTab(300, previousTab);
                    }
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * 删除景点收藏
     */
    public final void deleteFavorite(int index) {
        if (items != null) {

            showProgress(StringResources.deletingFavorite);

            ScenicBean item = items.get(index);
            Message msg = Message.obtain();
            if (msg == null) {
                msg = new Message();
            }
            msg.arg1 = index;

            msg.arg2 = Integer.parseInt(item.getName());

            // t：13→删除景点收藏
            RequestParams params = new RequestParams();
            params.put("t", "13");
            params.put("ids", item.getName());

            if (deleteFavoriteRequest != null) {
                deleteFavoriteRequest.cancel();
                deleteFavoriteRequest = null;
            }
            deleteFavoriteRequest = new DeleteScenicCollectRequest(mainActivity, params, ApiUrls.apiBaseUrl, msg);
            deleteFavoriteRequest.listener = requestCallback;
            deleteFavoriteRequest.execute();
        }
    }

    /**
     * 方便外部调用设置广告图片
     */
    public final void showAdImage(Bitmap b) {
        adLayout.setVisibility(View.VISIBLE);
        adImage.setImageBitmap(b);
    }

    /**
     * Records the closing on mainActivity.scenicAds as well as hiding the frame.
     */
    public final void closeAd() {
        mainActivity.scenicAds.setClosed(true);
        adLayout.setVisibility(View.GONE);
    }

    public final void hideAdClose() {
        adCloseLayout.setVisibility(View.GONE);
    }

    public final void showAdClose() {
        adCloseLayout.setVisibility(View.VISIBLE);
    }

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

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        DebugUtil.printWithTag(logTag, "获取到定位");
        try {
            if (location != null) { // 获取到定位
                DebugUtil.printWithTag(logTag, "获取到定位-not null");
                lastLocation = location;

                if (!locationFixed) {
                    locationFixed = true;

                    if (lastLocation.getLatitude() != 0 || this.lastLocation.getLongitude() != 0) {
                        loadScenicData();
                    }
                    if (amapLocationManager != null) { // 高德
                        amapLocationManager.removeUpdates(this);
                    }

                    if (backupLocationManager != null) { // 系统
                        backupLocationManager.removeUpdates(this);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onLocationFound(double longitude, double latitude) {
        DebugUtil.printWithTag(logTag, "google 地图定位");
        this.longitude = longitude;
        this.latitude = latitude;

        if (!locationFixed) {
            locationFixed = true;

            loadScenicData();

            if (googleLocator != null) {
                googleLocator.stop();
            }

            if (amapLocator != null) { // 高德
                amapLocator.stopUpdates();
            }
        }
    }

    /*
     * 定位回调
     * 
     * @see
     * com.zenvitia.map.amap.AmapLocator.LocationCallback#onLocation(
     * double, double)
     */
    @Override
    public final void onLocation(double longitude, double latitude) {
        DebugUtil.printWithTag(logTag, "高德 地图定位");
        this.longitude = longitude;
        this.latitude = latitude;

        if (!locationFixed) {
            locationFixed = true;

            loadScenicData();

            if (googleLocator != null) {
                googleLocator.stop();
            }

            if (amapLocator != null) { // 高德
                amapLocator.stopUpdates();
            }
        }
    }

    /**
     * Sets pendingRefresh on the adapter before notifying it, so the adapter sees the flag during
     * that refresh.
     */
    public final void markAdapterChanged() {
        if (adapter != null) {
            adapter.pendingRefresh = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Declares no methods; setCallback stores an instance, and onClick only checks it for null.
     */
    public static interface ScenicCallback {

    }

    /**
     * status 0 hides progress, 1 shows msg as progress, and 2 reports an ad click with an empty
     * msg.
     */
    public interface StatusListener {
        void onStateChanged(int status, String msg);
    }
}
