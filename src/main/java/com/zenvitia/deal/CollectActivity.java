/*
 * Shows the user's saved items under two tabs, scenic spots (tab 0, collectType 2) and routes (tab
 * 1, collectType 1), with an indicator image that slides under the selected tab. A tab change runs
 * animateTabSwitch, and the actual switch happens in onAnimationEnd, which colors the tab, hides
 * the other list and shows or lazily creates this tab's layout. Each list layout reports its
 * loading state through onStateChanged or onStatusChanged2, which open or close the shared
 * progress dialog. The right menu button reloads whichever list collectType names, and tapping a
 * scenic item opens its detail screen.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridor.common.DebugUtil;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.ScenicBean;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.RouteLinearLayout;
import com.zenvitia.ui.ScenicLinearLayout;
import com.umeng.analytics.MobclickAgent;

public class CollectActivity extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener, Animation.AnimationListener,TopMenuView.MenuClickListener,RouteLinearLayout.StatusListener,ScenicLinearLayout.ScenicCallback,ScenicLinearLayout.StatusListener {
	

	

	/**
	 * 返回菜单栏
	 */
	public TopMenuView topMenu;
	
	

	
	/**
	 * tab切换时，文字显示样式切换
	 * @param targetIndex 切换后的位置
	 */
	
	private void setTabNormalColor(int targetIndex)
	{
	   // Indices other than 0 and 1 change nothing; it is paired with setTabSelectedColor so only
	   // the active tab wears the selected color.
	   switch (targetIndex) 
	   {
	   case 0:
		   scenicTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		  break;
	   case 1:
		   routeTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		  break;
	   }
	}
	
	private void setTabSelectedColor(int targetIndex)
	{
		switch (targetIndex) 
		{
		case 0:
		    scenicTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
		   break;
		case 1:
			routeTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabSelTypeface));
		   break;
	    }
	}
	
	/**
	 * 切换完成后的事件
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		//文字颜色设置
		setTabSelectedColor(currentTab);
		// currentTab already holds the target index here, because animateTabSwitch sets it right
		// after starting the animation.
		switch (currentTab) 
		{
		case 0:
			collectType = 2;
			//隐藏线路列表
			if(routeLayout !=null)
			{
				routeLayout.setVisibility(View.GONE);
	    	}
			// Each layout is built on its first visit only; later visits just toggle visibility,
			// so already loaded content is kept.
			if(scenicLayout == null)
			{
				scenicLayout = this.createScenicLayout();
			}
			else
			{
				scenicLayout.setVisibility(View.VISIBLE);
			}
			
			//显示景点列表
		   break;
		case 1:
			collectType = 1;
			//隐藏景点列表
			if(scenicLayout != null)
			{
				scenicLayout.setVisibility(View.GONE);
			}
			//显示线路列表
			if(routeLayout == null)
			{
				routeLayout = this.createRouteLayout();
				
			}
			else
			{
				routeLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	private ScenicLinearLayout createScenicLayout()
	{
		//加载景点列表
		ScenicLinearLayout scenic = (ScenicLinearLayout)findViewById(R.id.sllScenicCollect);
		if(scenic == null)
		{
			System.out.println(logTag+"菜单栏为空null");
		}
		// This activity is both callback and status listener, so the layout's callbacks and
		// loading states come back here.
		scenic.setCallback(this);
		scenic.setStatusListener(this);
		scenic.init(this, null, 5, screenWidth, null, null);
		scenic.setVisibility(View.VISIBLE);
		return scenic;
	}
	
	//景点请求的后状态请求
	@Override
	public final void onStateChanged(int state, String str) {
		// State 1 opens the progress dialog with the given text and state 0 closes it; other
		// values are ignored. onStatusChanged2 does the same for the route list.
		switch (state) {
		case 0:
			dismissProgress();
			break;
		case 1:
			showProgress(str);
			//显示进度条
			break;
		}
	}
	
	private RouteLinearLayout createRouteLayout()
	{
		//加载旅程列表
		RouteLinearLayout sll = (RouteLinearLayout) findViewById(R.id.sllRouteCollect);
		if (sll == null) {
			System.out.println(logTag + "菜单栏为空null");
		}
		sll.setListener(this);
		sll.init(this, 5);
		sll.setVisibility(View.VISIBLE);
		return sll;
	}
	
	/**
	 * Also decides which list the refresh button reloads and which loading message onCreate shows;
	 * onAnimationEnd rewrites it to match the tab.
	 */
	public int collectType = 2; //1-旅程 2-景点
	
	
	
	//线路请求的后状态请求
	@Override
	public final void onStatusChanged2(int state, String str) {
		switch (state) {
		case 0:
			dismissProgress();
			break;
		case 1:
			showProgress(str);
			//显示进度条
			break;
		}
	}
	//滚动视图
	private ImageView selectedIndicator;
	/**
	 * 当前选择的位置
	 */
	private int currentTab = 0;
	/**
	 * 滑条单元的宽度
	 */
	private int tabWidth;
	/**
	 * Display width in pixels, read in onCreate and also passed to the scenic layout's init.
	 */
	private int screenWidth;
	/**
	 * 默认偏移量
	 */
	private int indicatorOffset = 0;
	/**
	 * 滑条所在上层，用于偏移计算
	 */
	private int tabSpacing = 0;

	/**
	 * 开始切换
	 * @param targetIndex 切换后的位置
	 */
	private void animateTabSwitch(int targetIndex)
	{
        TranslateAnimation slide;		
		// Leaving tab 0 starts the slide at 0; leaving any other tab starts it at
		// that tab's position, tabSpacing*currentTab.
		if(currentTab == 0 )
		{
		   slide = new TranslateAnimation(0, tabSpacing*targetIndex, 0.0f,0.0f);
		}
		else
		{
			slide = new TranslateAnimation(tabSpacing*currentTab, tabSpacing*targetIndex, 0.0f,0.0f);
		}
	    // The old tab is reset before currentTab moves on; the new tab is colored only when the
	    // animation ends.
	    setTabNormalColor(currentTab);
		// Keeps the indicator at its end position; without it the image would jump back once the
		// 300 ms horizontal slide finishes.
		slide.setFillAfter(true);
		slide.setDuration(300L);
		slide.setAnimationListener(this);
		selectedIndicator.startAnimation(slide);
		currentTab = targetIndex;
	}
	
	TextView scenicTab;
	TextView routeTab;
	
	/***********************基础操作************************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		DebugUtil.printWithTag(logTag, "我的收藏，onCreate");
		
		setContentView(R.layout.main_collect);
		
		//参数设置
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("type"))
			collectType = extras.getInt("type");
		if(collectType == 2)
		{
			showProgress(StringResources.loadingSpots);
		}
		else
		{
			showProgress(StringResources.loadingRoutes);
		}
		
		/**
		 * 完成返回菜单栏的加载，及事件关联
		 */
		topMenu = (TopMenuView) findViewById(R.id.tmvCollectMenu);
		if(topMenu == null)
		{
			System.out.println(logTag+"5:null");
		}
		topMenu.initView(this);
		topMenu.showMode(10);
		topMenu.setMenuListener(this);
		
		/**
		 * 滑条加载
		 */
		FrameLayout top = (FrameLayout) findViewById(R.id.rlTop);
		top.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.drawable.top_tab_bg));
		
		selectedIndicator = (ImageView) top
				.findViewById(R.id.ivMainTopSelected);
		selectedIndicator.setImageDrawable(ThreesAndFours
				.loadDrawable(R.drawable.top_tab));
		
		//取得图片的宽度
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.top_tab);
		// The bitmap's width is needed to center the indicator within one half of the screen.
		tabWidth = bmp.getWidth();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		indicatorOffset = (screenWidth/2-tabWidth)/2;
		if (ThreesAndFours.DEBUG)
		{
			System.out.println(logTag+"分辨率宽度："+screenWidth+"图片宽度："+tabWidth+"偏移量："+indicatorOffset+"总宽："+top.getWidth());
		}
		// Worked example: screenWidth 720 and tabWidth 200 give indicatorOffset (360 - 200) / 2 =
		// 80 and tabSpacing 80 * 2 + 200 = 360. Sliding to tab 1 therefore moves the indicator
		// half a screen, and it stays centered under the second tab.
		tabSpacing = indicatorOffset*2+tabWidth;
		
		Matrix indicatorMatrix = new Matrix();
		// Shifts the image right by the offset so it starts centered under the first tab; the
		// animations translate from there.
		indicatorMatrix.postTranslate(indicatorOffset, 0);
		selectedIndicator.setImageMatrix(indicatorMatrix);
		
		scenicTab = (TextView) top.findViewById(R.id.tvScenic);
		scenicTab.setText(StringResources.scenicSpot);
		scenicTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		scenicTab.setOnClickListener(this);

		routeTab = (TextView) top.findViewById(R.id.tvRoute);
		routeTab.setText(StringResources.route);
		routeTab.setTextColor(ThreesAndFours.getColorRes(R.color.collectTabTypeface));
		routeTab.setOnClickListener(this);
		
		//文字样式模式设置
		setTabSelectedColor(0);
		setTabNormalColor(1);

		if(collectType == 2)
		{
	        // Needed even when staying on tab 0: the zero-distance animation still reaches
	        // onAnimationEnd, which creates the first visible list.
	        animateTabSwitch(0);
		}
		else {
			//假如不是景点的话则转向到
			 animateTabSwitch(1);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private final String logTag = "xy-"+"CollectActivity："; //Log控制用
	
	
	

	RouteLinearLayout routeLayout;
	ScenicLinearLayout scenicLayout;
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	/**
	 * tab按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		int idTab = v.getId();
		if (idTab == R.id.tvScenic)
		{
			if (currentTab != 0)
			{
				animateTabSwitch(0);
			}
		}
		else if(idTab == R.id.tvRoute) 
		{
			if (currentTab != 1) 
			{
				animateTabSwitch(1);
			}
		}
		else if( idTab == R.id.flScenicOne || idTab == R.id.flScenicTwo)
		{
			FrameLayout childItem = (FrameLayout)v;
			Object data = childItem.getTag();
			ScenicBean itemData = null;
			// The class is compared exactly, so only a tag whose class is ScenicBean itself opens
			// the detail screen; any other tag only reaches the debug log.
			if(data.getClass() == ScenicBean.class)
			{
				itemData = (ScenicBean) data;
				if (itemData != null) 
				{
					//转到景点详情页
					Intent i = new Intent("com.zenvitia.deal.ScenicDetailActivity");
					Bundle bundle = new Bundle();
					bundle.putString("en_name", itemData.getAddress());
					bundle.putString("gb_name", itemData.getCategory());
					i.putExtras(bundle);
					startActivityForResult(i, 17);
				}
			}
			if (ThreesAndFours.DEBUG)
			{
				Log.e(logTag, data.getClass().toString()+"---"+(data.getClass() == ScenicBean.class));
			}
		}
	}
	/**
	 * 传回结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(ThreesAndFours.DEBUG)
		{
			System.out.println(logTag+"requestCode:"+requestCode+"*-resultCode:"+resultCode);
		}
		// Only result code 10 is acted on. Its type extra updates collectType, which changes what
		// the refresh button reloads but does not switch the visible tab.
		switch (resultCode) {
		case 0:
			break;
		default:
			if (resultCode == 10) {
				Bundle extras = data.getExtras();
				if (extras != null &&extras.containsKey("type")) {
					collectType = extras.getInt("type");
					if(ThreesAndFours.DEBUG)
					{
						System.out.println(logTag+"resultCode："+collectType);
					}
				}
			}
			break;
		}
	}

	/**
	 * 菜单栏点击
	 */
	@Override
	public final void onMenuClick(int menuId, View view) {
		switch (menuId) {
		case 10:
			int vId = view.getId();
			if (vId == R.id.llLeftButton) {
				if (ThreesAndFours.DEBUG) {
					System.out.println(logTag + "点击返回。");
				}
				finish();
			} else if (vId == R.id.llRightButton) {
				if (ThreesAndFours.DEBUG) {
					System.out.println(logTag + "点击刷新。");
				}
				// Reloads the list matching collectType, creating it first if that tab was never
				// shown. The dialog opened here closes when the layout reports state 0.
				if(collectType == 2)
				{
					showProgress(StringResources.loadingSpots);
					if(scenicLayout == null){
						scenicLayout = this.createScenicLayout();
					}
					scenicLayout.loadScenicData();
				}else {
					showProgress(StringResources.loadingRoutes);
					if (routeLayout == null) {
						routeLayout = this.createRouteLayout();
					}
					routeLayout.loadData();
				}
			}
			

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the screen directly and returns true, so the default handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}


	private ProgressDialog progressDialog;
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The dialog is not cancelable, so back would not close it alone; this listener dismisses
		// it. progressDialog keeps the old reference, but showProgress replaces it because it is
		// no longer showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
		}
		return false;
	}
	
	private void showProgress(String message) {
		// A dialog already on screen is kept as it is, so a second call while it shows does not
		// change its message.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field lets the next showProgress create a fresh dialog.
			progressDialog = null;
		}
	}

}
