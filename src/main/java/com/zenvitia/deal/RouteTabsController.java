/*
 * Builds and drives the route screen: it inflates the route layout into the main activity's
 * content area, wires four tab labels with a sliding underline image, and manages an ad banner. A
 * tab click calls animateToTab, which starts the underline slide, restores the old tab's colour
 * and records the target in tabIndex. onAnimationEnd then colours the new tab, copies it to
 * activeTab, and shows only the selected route layout, creating it on first use. refreshAd shows a
 * cached ad image or starts a download whose result reaches AdHandler.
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

import com.calridor.bean.ThreadHolder;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.ImageUtil;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;
import com.zenvitia.thread.AdPicDownThread;
import com.zenvitia.ui.RouteLinearLayout;
import com.zenvitia.web.WebBrowser;

/**
 * 线路主界面，用来管理各个Tab页面的跳转，显示和隐藏
 */
@SuppressWarnings("deprecation")
public final class RouteTabsController
  implements DialogInterface.OnKeyListener, View.OnClickListener, Animation.AnimationListener, TopMenuView.MenuClickListener, RouteLinearLayout.StatusListener
{
  /**
   * The constructor casts its Context to this type, so it must be given a ThreesAndFours activity.
   */
  ThreesAndFours mainActivity;
  public LinearLayout routeView;
  /**
   * The four route layouts stay null until their tab is first selected; onAnimationEnd creates
   * each one through initRouteLayout.
   */
  RouteLinearLayout aroundLayout;
  RouteLinearLayout domesticLayout;
  RouteLinearLayout internationalLayout;
  RouteLinearLayout searchLayout;
  TextView aroundTab;
  TextView domesticTab;
  TextView internationalTab;
  TextView searchTab;
  FrameLayout adLayout;
  ImageView adImage;
  LinearLayout adCloseButton;
  private final String routeLogTag = "devA-Route：";
  private final String scenicLogTag = "devB-Scenic：";
  private ImageView tabIndicator;
  /**
   * A quarter of the top bar's layout width, one slot per tab.
   */
  private int tabWidth;
  /**
   * Lags tabIndex because it is set only when the underline animation ends.
   */
  public int activeTab = 0;//当前是哪个Tab选中
  private int screenWidth;
  public String selectedDateText = "";
  private int offsetX = 0;
  /**
   * Target of the latest underline animation, updated as soon as the animation starts; tab clicks
   * compare against it.
   */
  private int tabIndex = 0;
  /**
   * Pixels the underline moves per tab, offsetX * 2 + tabWidth; with offsetX 0 and a 480 px top
   * bar this is 120, so tab 2 sits at x 240.
   */
  private int tabStep = 0;
  /**
   * The no-argument Handler constructor binds it to the Looper of the thread that builds this
   * controller; refreshAd hands it to AdPicDownThread.
   */
  public Handler adHandler = new AdHandler(this);
  
  public int[] aroundRouteIds = null;
  public String[] aroundRouteNames = null;
  public String[] aroundRouteInfos = null;
  
  public int[] domesticRouteIds = null;
  public String[] domesticRouteNames = null;
  public String[] domesticRouteInfos = null;
  
  public int[] internationalRouteIds = null;
  public String[] internationalRouteNames = null;
  public String[] internationalRouteInfos = null;
  
  public RouteTabsController(Context context)
  {
    
    this.mainActivity = ((ThreesAndFours)context);
    
    //显示进度条
    showProgress(StringResources.loadingRouteList);
    // With a null root, LayoutInflater ignores attachToRoot and returns the inflated root itself,
    // which must be a LinearLayout.
    this.routeView = ((LinearLayout)((LayoutInflater)this.mainActivity.getSystemService("layout_inflater")).inflate(R.layout.main_route, null, true));
 
    
    //广告
    this.adLayout = (FrameLayout) this.routeView.findViewById(R.id.flAd);
    // refreshAd, called below, reads adLayout, adImage and adCloseButton, so these are looked up
    // first.
    this.adImage = (ImageView) this.routeView.findViewById(R.id.ivAd);
    this.adImage.setOnClickListener(this);
    this.adCloseButton = (LinearLayout) this.routeView.findViewById(R.id.llAdClose);
    this.adCloseButton.setOnClickListener(this);
    //刷新广告
    refreshAd();
    
    attachToContent();
    FrameLayout rl = (FrameLayout)mainActivity.findViewById(R.id.rlRouteTop);
    
    
    this.tabIndicator = (ImageView)(rl.findViewById(R.id.ivMainTopSelected));
    this.tabIndicator.setImageDrawable(ThreesAndFours.loadDrawable(R.drawable.route_top_tab_sel));
    
    
    // Uses the layout-params width, so the top bar needs a fixed pixel width: MATCH_PARENT (-1) or
    // WRAP_CONTENT (-2) divided by 4 gives 0.
    this.tabWidth = (rl.getLayoutParams().width / 4);
    DisplayMetrics dm = new DisplayMetrics();
    mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    screenWidth = dm.widthPixels;
    //下划线初始偏移量
    this.offsetX = 0;
    if(ThreesAndFours.debugLog == true)
    {
      System.out.println(routeLogTag+"分辨率宽度："+screenWidth+"图片宽度："+tabWidth+"偏移量："+offsetX+"总宽："+rl.getWidth() +"1:"+rl.getLayoutParams().width);
    }
    //每切换一个Tab下划线移动的距离
    this.tabStep = (this.offsetX * 2 + tabWidth);
    
    Matrix matrix = new Matrix();
    matrix.postTranslate(offsetX, 0);
    this.tabIndicator.setImageMatrix(matrix);
    this.aroundTab = ((TextView)rl.findViewById(R.id.tvAround));
    this.aroundTab.setText(StringResources.tideTravel);
    // collectTabTypeface is the colour onAnimationEnd gives the selected tab, and
    // collectTabSelTypeface is the one animateToTab gives the tab being left, so the first tab
    // starts out selected.
    this.aroundTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
    this.aroundTab.setOnClickListener(this);
    
    this.domesticTab = ((TextView)rl.findViewById(R.id.tvDomestic));
    this.domesticTab.setText(StringResources.domesticTravel);
    this.domesticTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
    this.domesticTab.setOnClickListener(this);
    
    this.internationalTab = ((TextView)rl.findViewById(R.id.tvInternation));
    this.internationalTab.setText(StringResources.abroadTravel);
    this.internationalTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
    this.internationalTab.setOnClickListener(this);
    
    this.searchTab = ((TextView)rl.findViewById(R.id.tvSearch));  
    this.searchTab.setText(StringResources.searchRoutes);
    this.searchTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
    this.searchTab.setOnClickListener(this);
    //300:300ms完成动画
    animateToTab(300, tabIndex);
  }
  
  /**
   * Empties llMainContent and adds routeView to fill it. Removing the children first also detaches
   * routeView if it is already there, so a repeat call does not fail on a view that still has a
   * parent.
   */
  public final void attachToContent()
  {
    FootprintState.cacheManager.resetCacheSizes(4);
    ViewGroup llm = (ViewGroup)mainActivity.findViewById(R.id.llMainContent);
    llm.removeAllViews();
    llm.addView(this.routeView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
  }
  
  /**
   * Replays the current tab with zero duration, so the underline jumps without sliding while
   * onAnimationEnd still re-applies the tab colour and layout visibility.
   */
  public final void snapToTab()
  {
    animateToTab(0, tabIndex);
  }
  
  /**
   * 下划线动画,是下划线由当前选中的Tab到目的Tab（tab号） 
   * @param duration 持续时间
   * @param tab 目的Tab号
   */
  private void animateToTab(int duration, int tab)
  {
    
    Animation animation;
      
    // The slide starts at offsetX when leaving tab 0, and otherwise at the current tab's slot. For
    // example, with tabStep 120, going from tab 1 to tab 3 slides from 120 to 360. The constructor
    // passes tab equal to tabIndex, so the underline stays put but onAnimationEnd still shows the
    // first tab's layout.
    if(tabIndex == 0)
    {
      animation = new TranslateAnimation(offsetX, tabStep * tab , 0.0F, 0.0F);
    }
    else
    {
      
      animation = new TranslateAnimation(tabStep * tabIndex, tabStep * tab, 0.0F, 0.0F); 
    }
     
    
    //原来选中的频道恢复为未选中的颜色
    switch(tabIndex)
    {
      case 0:
        this.aroundTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
        
        break;
      case 1:
        this.domesticTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
        
        break; 
      case 2:
        this.internationalTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
              
        break;
      case 3:
        this.searchTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
         
        break;
        
      default:
        break;
    }
    
    
    // Fill-after keeps the underline at its end position; without it the view would jump back when
    // the animation finishes.
    animation.setFillAfter(true);
    animation.setDuration(duration);
    animation.setAnimationListener(this);
    this.tabIndicator.startAnimation(animation);
    // Set when the animation starts; onAnimationEnd reads this value to pick the tab to show.
    this.tabIndex = tab;
    
  }
  
  public final void onAnimationEnd(Animation animation)
  {
    switch (tabIndex)
    {
      case 0:    //第一个频道成为选中状态
        this.aroundTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
        
        break;
      case 1://第二个频道成为选中状态
        this.domesticTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
              
        break; 
      case 2://第三个频道成为选中状态
        this.internationalTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
              
        break;
      case 3://第四个频道成为选中状态
        this.searchTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
         
        break;
      default:
        break;
    }
    
    
    
    // activeTab changes only here, after the slide. Every created layout is then hidden so that
    // only the selected one is visible afterwards.
    this.activeTab = this.tabIndex;
    
    //隐藏所有Layout
    if (this.aroundLayout != null)
      this.aroundLayout.setVisibility(View.GONE);
    if (this.domesticLayout != null)
      this.domesticLayout.setVisibility(View.GONE);

    if (this.internationalLayout != null)
      this.internationalLayout.setVisibility(View.GONE);

    if (this.searchLayout != null)
      this.searchLayout.setVisibility(View.GONE);
        
    
    switch (tabIndex)
    {
    // An index outside 0 to 3 leaves every layout hidden.
    default:
        return;
     
      
    case 0:
      
      // On the first visit, initRouteLayout creates and shows the layout with route type tabIndex
      // + 1 (1 to 4); later visits only make it visible again.
      if (this.aroundLayout == null)
        this.aroundLayout = initRouteLayout(R.id.sllRouteAround, 1);
      else
        this.aroundLayout.setVisibility(View.VISIBLE);
      break;
    case 1:
       
      if (this.domesticLayout == null)
        this.domesticLayout = initRouteLayout(R.id.sllRouteDomestic, 2);
      else
        this.domesticLayout.setVisibility(View.VISIBLE);
          break;
    case 2:
      
      if (this.internationalLayout == null)
        this.internationalLayout = initRouteLayout(R.id.sllRouteInternation, 3);
      else
        this.internationalLayout.setVisibility(View.VISIBLE);
      
      break;
    case 3:
      if (this.searchLayout == null)
        this.searchLayout = initRouteLayout(R.id.sllRouteSearch, 4);
      else
        this.searchLayout.setVisibility(View.VISIBLE);
      
      break;
      
       
    }
    
    
  }
  
  public final void onAnimationRepeat(Animation animation)
  {
    
  }
    
  public final void onAnimationStart(Animation animation)
  {
    
  }
  
 


  /**
   * 初始化线路Layout
   * @param layoutId 资源R的Id
   * @param routeType 线路Tab类型。
   * @return RouteLinearLayout
   */
  private RouteLinearLayout initRouteLayout(int layoutId, int routeType)
  {
    
    RouteLinearLayout rLL = (RouteLinearLayout)this.routeView.findViewById(layoutId);
    if (rLL == null)
    {
      System.out.println(routeLogTag+"菜单栏为空null");
    }
    // The listener is set before init, so any status the layout reports during init already
    // reaches onStatusChanged2.
    rLL.setListener(this);
    
    rLL.init(this.mainActivity, routeType);
    
    rLL.setVisibility(View.VISIBLE);
    return rLL;
  }
  public final void onClick(View view)
  {
    // Tab labels start a 300 ms slide only when they are not already the target, so repeated
    // clicks on the same tab do nothing.
    int i = view.getId();
    
    if (i == R.id.tvAround)
    {
      if (this.tabIndex != 0)
      {
          animateToTab(300, 0);
      }
        
      
      
      return;
    }
    if (i == R.id.tvDomestic)
    {
      if (this.tabIndex != 1)
      { 
         animateToTab(300, 1);
      }
        
      
       
      return;
    }
    if (i == R.id.tvInternation)
    {
      if (this.tabIndex != 2)
      {
        animateToTab(300, 2);
      }
        
      return;
    }
    if (i == R.id.tvSearch)
    {
      if (this.tabIndex != 3)
      {
        animateToTab(300, 3);
      }
        
    }
    //线路主界面广告关闭
    else if(i == R.id.llAdClose)
    {
      // refreshAd shows the close button only when getEnabled is true, and the same check gates
      // closing here.
      if(mainActivity.routeAds.getEnabled() == true)
      {
        closeAd();
      }
      else
      {
        DebugUtil.printWithTag(scenicLogTag, "广告不能被关闭");
      }
    }
    //点击广告，打开一个网页
    else if(i == R.id.ivAd)
    {
      if(ThreesAndFours.debugLog == true)
      {
        System.out.println("点击广告");
      }
      String url = mainActivity.routeAds.getCurrentJumpUrl();
      // An empty URL means the ad has no link, so the click is ignored. getCurrentJumpUrl must not return
      // null here.
      if(url.length() == 0)
      {
        return;
      }
      // Opens the ad's link in the WebBrowser screen under the extra key "url"; a missing activity
      // is only logged.
      Intent intent = new Intent(mainActivity, WebBrowser.class);
      intent.putExtra("url", url);
      try
      {
        mainActivity.startActivity(intent);
      }
      catch(ActivityNotFoundException exp)
      {
        DebugUtil.logErrorWithTag(scenicLogTag, "点击广告发生异常,url不合法:"+url);
        exp.printStackTrace();
      }
    }
  }
  
  //关闭广告
  private void closeAd()
  {
    // refreshAd also lands here when there is no ad URL, so a missing image marks the ad as closed
    // and shown too.
    DebugUtil.printWithTag(scenicLogTag, "线路广告被关闭");
    adLayout.setVisibility(View.GONE);
    mainActivity.routeAds.initCounter();
    mainActivity.routeAds.setClosed(true);
    mainActivity.routeAds.setShown(true);
  }
  
  

  /**
   * 菜单点击事件，本交换层没有菜单
   */
  public final void onMenuClick(int menuId, View view)
  {
    
  }

  /**
   * Status 1 shows the progress display with the given text and status 0 dismisses it; any other
   * status is ignored. Case 0 falls out of the switch to reach the dismiss call.
   */
  public final void onStatusChanged2(int status, String text)
  {
    switch (status)
    {
    default:
      return;
    case 1:
      showProgress(text);
      return;
    case 0:
    }
    mainActivity.dismissProgress();
    
  }
  
  private void showProgress(String text)
  {   
    mainActivity.showProgress(text);
  }
  
  
  @SuppressWarnings("static-access")
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Returning false leaves the dialog's own key handling in place.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      mainActivity.dismissProgress();
    }
    return false;
  }

  /**
   * 刷新广告
   */
  public final void refreshAd()
  {
    //调取缓存图片。
    if(mainActivity.routeAds.getCurrentUrl() == null || mainActivity.routeAds.getCurrentUrl().length() <= 0)
    {
      //如果没有图片数据，直接隐藏。
      closeAd();
    }
    else if(mainActivity.routeAds.getClosed() == true)
    {
      //如果用户关闭了广告，直接关闭。
      closeAd();
    }
    else
    {
      //能够调用广告资源，下面开始显示广告
      if(mainActivity.routeAds.getEnabled() == false)
      {
        DebugUtil.printWithTag(routeLogTag, "设置关闭按钮不可见");
        adCloseButton.setVisibility(View.GONE);
      }
      else
      {
        DebugUtil.printWithTag(scenicLogTag, "设置关闭按钮可见");
        adCloseButton.setVisibility(View.VISIBLE);
      }
      // The cache lookup decides the path. A decodable image is shown at once. Otherwise
      // AdPicDownThread is queued on the shared thread controller under ApiUrls.threadKey, and the
      // banner stays unchanged until AdHandler receives message 2400.
      Drawable cachedAd = FootprintState.cacheManager.getCachedDrawable(mainActivity.routeAds.getCurrentUrl(), 1, false);
      Bitmap bit = ImageUtil.toBitmap(cachedAd);
      if(bit != null)
      {
        adLayout.setVisibility(View.VISIBLE);
        adImage.setImageBitmap(bit);
      }
      else
      {
        //如果图片没有下载下来，就去网上下载之
        String fileName = mainActivity.routeAds.getCurrentUrl();
        AdPicDownThread t = new AdPicDownThread(fileName, adHandler);
        ThreadHolder th = new ThreadHolder(ApiUrls.threadKey,t);
        AppConfig.threadController.submit(th);
      }
    }
  }
  
  //刷新当前活动线路
  public final void refreshActiveRoute()
  {
    // Uses activeTab, so during a slide it still targets the tab shown before; a tab whose layout
    // was never created is skipped.
    switch (activeTab)
    {
    case 0:
      if (this.aroundLayout != null)
        this.aroundLayout.setAdapterReady();
      break;
    case 1:
      if (this.domesticLayout != null)
        this.domesticLayout.setAdapterReady();
      break;
    case 2:
      if (this.internationalLayout != null)
        this.internationalLayout.setAdapterReady();
      break;
    case 3:
      if (this.searchLayout != null)
        this.searchLayout.setAdapterReady();
      break;
    
    }
  }
}
