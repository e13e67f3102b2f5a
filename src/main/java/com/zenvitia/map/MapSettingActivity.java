/*
 * Shows and edits the footprint-tracking settings: base map style, minimum GPS distance, GPS read
 * interval, domestic or foreign map region, and three on/off switches. onCreate loads each value
 * from FootprintDatabase with a default and builds tab-like TextViews whose highlight reflects the
 * loaded value. Each tap changes a field and re-styles its group by resetting every tab and then
 * highlighting one. saveSettings writes every field back to the database and sets the activity
 * result. Saving happens during onCreate through the distance and time selectors, after each
 * click, and again in onDestroy, so the fields are the state shared by loading, the UI and
 * persistence.
 */
package com.zenvitia.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.calridor.common.AppConfig;
import com.calridor.common.StringUtils;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.FootPrint;
import com.zenvitia.ui.SwitchButton;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the click listener for every tab and as the top menu's listener; the three switches get
 * separate listener objects built with this activity.
 */
public class MapSettingActivity extends Activity implements View.OnClickListener, TopMenuView.MenuClickListener
{

	String logTag = "yc-FootPrint";
	/** 底图样式 */
  public int mapType = 0;
  
  /** 位置更新最小距离，单位米 */
  public  int minDistance = 10;
  
  /**
   * GPS read interval in milliseconds, matching the button labels: 5000 is 5 s and 1800000 is 30
   * min.
   */
  public  int minTime = 0;
  
  /** 是否计入暂停期间的数据 */
  public String addStopSetting = "1";
  /**
   * "0" selects the domestic map and "1" the foreign map, as set by the region tabs in onClick.
   */
  public  String mapAreaType = "0";
  
  TextView mapTypeLabel;
  TextView normalButton;
  TextView satelliteButton;
  TextView trafficButton;
  TextView accuracyLabel;
  TextView oneMeterButton;
  TextView tenMeterButton;
  TextView twentyMeterButton;
  TextView fiftyMeterButton;
  TextView hundredMeterButton;
  TextView timeSetLabel;
  TextView fiveSecondButton;
  TextView tenSecondButton;
  TextView thirtySecondButton;
  TextView oneMinuteButton;
  TextView threeMinuteButton;
  TextView fiveMinuteButton;
  TextView tenMinuteButton;
  TextView thirtyMinuteButton;
  TextView mapLabel;      // 地图区域标签
  TextView amapButton;     // 高德地图
  TextView googleButton;   // google map
  LinearLayout mapSelectorLayout;  // 地图选择的layout
  /**
   * Read from PlaceRecordUtil, not from the database reads in onCreate, yet saveSettings writes it
   * under map_type.
   */
  String mapSource = ""; // 手动选择的地图源
  int playServicesStatus = ConnectionResult.SUCCESS;  // Google Play 服务状态
  boolean showMapSelector = true; // 是否显示地图切换选择器
  private TopMenuView topMenu;  // 顶部菜单栏
  
  TextView showSettingLabel;    // 足迹显示设置
  SwitchButton showPointsSwitch; // 足迹是否显示开关
  LinearLayout addSettingLayout; // 点的统计设置
  TextView addSettingLabel;     // 点的统计label
  SwitchButton addStopSwitch;   // 暂停期间数据开关
  TextView distanceSetLabel;   // 距离解释
  TextView timeGapSetLabel;    // 时间频率解释
  TextView mapSetLabel;    // 地图设置地点解释
  TextView gprsSetLabel;    // gprs 解释
  TextView gprsSettingLabel;    // gprs 地点label
  SwitchButton gprsSwitch;   // 是否启用gprs统计
  
  
  /**
   * Handed to setResult on every save; nothing in this class puts extras into it.
   */
  Intent resultIntent = new Intent();
  private int spareValue = 0;
  /**
   * Same inverted switch convention as addStopSetting: a stored "1" leaves gprsSwitch unchecked.
   */
  String gprsPointsFlag = "1";
  
  @Override
  public void onCreate(Bundle bundle)
  {
  	this.requestWindowFeature(Window.FEATURE_NO_TITLE); // requestWindowFeature()必须写在super.onCreate之前，否则会异常
    super.onCreate(bundle);
    setContentView(R.layout.footprint_map_setting);
    
    playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    FootprintDatabase dbOperator = new FootprintDatabase(this);
		dbOperator.open();
		// Each read passes its own default string, e.g. "10" meters for distance and "10000" ms
		// for time; the database must be opened before these reads and is closed once they are
		// done.
		String lineSettingMapType = FootprintUtils.getSettingFrom(dbOperator,"line_map_type","0");		
		String lineSettingMinDistance = FootprintUtils.getSettingFrom(dbOperator,"line_setting_min_distance","10");
		// Writes the static FootPrint.mapPointShow rather than a field of this activity, so the
		// loaded value is visible outside this screen too.
		FootPrint.mapPointShow = FootprintUtils.getSettingFrom(dbOperator, "line_map_point_show","1");
		addStopSetting = FootprintUtils.getSettingFrom(dbOperator, "line_map_add_stop","1");
		String lineSettingMinTime = FootprintUtils.getSettingFrom(dbOperator,"line_setting_min_time","10000");
		gprsPointsFlag = FootprintUtils.getSettingFrom(dbOperator, "line_get_gprs_points","1");
		// When the map type is "gmap", the area type is forced to foreign ("1") and the stored
		// line_map_area_type is ignored.
		if(AppConfig.mapType.equals("gmap")){
			mapAreaType = "1";
		}else{
			mapAreaType = FootprintUtils.getSettingFrom(dbOperator, "line_map_area_type","0");
		}
		dbOperator.close();
		this.getSharedPreferences("footprint_setting", MODE_PRIVATE);

    // Math.round on a long widens it to float and returns an int, so a stored "2" gives 2; text
    // that is not a whole number makes Long.parseLong throw and onCreate fails.
    mapType = Math.round(Long.parseLong(lineSettingMapType));
    // Parsed as float so a decimal value still works: a stored "10.6" rounds to 11, which then
    // matches no distance tab.
    minDistance = Math.round(Float.parseFloat(lineSettingMinDistance));
    minTime = StringUtils.extractFirstNumber(lineSettingMinTime);
    
    mapSource = PlaceRecordUtil.getMapType(MapSettingActivity.this);
    
    mapTypeLabel = ((TextView) findViewById(R.id.tvMapType));
    accuracyLabel = ((TextView) findViewById(R.id.tvAccuracy));
    timeSetLabel = ((TextView) findViewById(R.id.tvTimeSet));
    mapLabel = ((TextView) findViewById(R.id.tvMap));
    mapTypeLabel.setTextColor(ThreesAndFours.getColorRes(R.color.footprintMapSettingTitle));
    accuracyLabel.setTextColor(ThreesAndFours.getColorRes(R.color.footprintMapSettingTitle));
    timeSetLabel.setTextColor(ThreesAndFours.getColorRes(R.color.footprintMapSettingTitle));
    mapLabel.setTextColor(ThreesAndFours.getColorRes(R.color.footprintMapSettingTitle));
    
    mapTypeLabel.setTextSize(20);
    mapTypeLabel.setText("地图类型");
    accuracyLabel.setTextSize(20);
	  accuracyLabel.setText("足迹记录精度(米)");  // 设置距离间隔
	  timeSetLabel.setTextSize(20);
	  timeSetLabel.setText("足迹记录读取时间频率");
	  if(this.showMapSelector == true){
	  	mapLabel.setTextSize(20);
	  	mapLabel.setText(StringResources.usageRegion);  // 海内外地图的使用
	  }else{
		  // 不显示地图切换选项
	  	mapLabel.setVisibility(View.GONE);  // 隐藏地图选项
	  }

	  // 顶部菜单定制
	  topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
	  if (topMenu == null) {
	  	if(ThreesAndFours.debugLog){
	  		System.out.println(logTag + "菜单栏为空null");
	  	}
		}
	  topMenu.initView(MapSettingActivity.this);
	  topMenu.showMode(58);
	  topMenu.setMenuListener(this);
    
    normalButton = ((TextView) findViewById(R.id.tvNormal));
    normalButton.setText("标准");
    normalButton.setOnClickListener(this);
    satelliteButton = ((TextView) findViewById(R.id.tvSatellite));
    satelliteButton.setText("卫星");
    satelliteButton.setOnClickListener(this);
    trafficButton = ((TextView) findViewById(R.id.tvTraffic));
    trafficButton.setText("路况");
    trafficButton.setOnClickListener(this);
    // selectMapType only restyles and stores the index; unlike the distance and time selectors it
    // does not save.
    selectMapType(mapType);
    
    // 水平放置文本控件
    mapSelectorLayout = ((LinearLayout) findViewById(R.id.llMapSelector));
    
    if(this.showMapSelector == true){
    	mapSelectorLayout.setVisibility(View.VISIBLE);
	    amapButton = ((TextView) findViewById(R.id.tvAmap));
	    amapButton.setText(StringResources.domestic);  // 国内
	    amapButton.setOnClickListener(this);
	    googleButton = ((TextView) findViewById(R.id.tvGoogle));
	    googleButton.setText(StringResources.foreign);  // 国外
	    googleButton.setOnClickListener(this);
	    // The region tabs must exist before this call, since refreshMapSelector styles both of
	    // them.
	    refreshMapSelector();
    }else{
    	mapSelectorLayout.setVisibility(View.GONE); // 隐藏地图选项
    }
    

    
    oneMeterButton = ((TextView) findViewById(R.id.tvOneMeters));
    oneMeterButton.setText("1");
    oneMeterButton.setOnClickListener(this);
    tenMeterButton = ((TextView) findViewById(R.id.tvTenMeters));
    tenMeterButton.setText("10");
    tenMeterButton.setOnClickListener(this);
    twentyMeterButton = ((TextView) findViewById(R.id.tvTwentyMeters));
    twentyMeterButton.setText("20");
    twentyMeterButton.setOnClickListener(this);
    fiftyMeterButton = ((TextView) findViewById(R.id.tvFiftyMeters));
    fiftyMeterButton.setText("50");
    fiftyMeterButton.setOnClickListener(this);
    hundredMeterButton = ((TextView) findViewById(R.id.tvHundredMeters));
    hundredMeterButton.setText("100");
    hundredMeterButton.setOnClickListener(this);
    // selectMinDistance also calls saveSettings, so simply opening the screen writes all loaded
    // values back to the database.
    selectMinDistance(minDistance);
    
    fiveSecondButton =  ((TextView) findViewById(R.id.tvFiveSecond));
    fiveSecondButton.setText("5秒");
    fiveSecondButton.setOnClickListener(this);
    tenSecondButton = ((TextView) findViewById(R.id.tvTenSecond));
    tenSecondButton.setText("10秒");
    tenSecondButton.setOnClickListener(this);
    thirtySecondButton = ((TextView) findViewById(R.id.tvThirtyScond));
    thirtySecondButton.setText("30秒");
    thirtySecondButton.setOnClickListener(this);
    oneMinuteButton =  ((TextView) findViewById(R.id.tvOneMinute));
    oneMinuteButton.setText("1分");
    oneMinuteButton.setOnClickListener(this);
    threeMinuteButton =  ((TextView) findViewById(R.id.tvThreeMinute));
    threeMinuteButton.setText("3分");
    threeMinuteButton.setOnClickListener(this);
    fiveMinuteButton = ((TextView) findViewById(R.id.tvFiveMinute));
    fiveMinuteButton.setText("5分");
    fiveMinuteButton.setOnClickListener(this);
    tenMinuteButton = ((TextView)  findViewById(R.id.tvTenMinute));
    tenMinuteButton.setText("10分");
    tenMinuteButton.setOnClickListener(this);
    thirtyMinuteButton = ((TextView) findViewById(R.id.tvThirtyMinute));
    thirtyMinuteButton.setText("30分");
    thirtyMinuteButton.setOnClickListener(this);
    // Saves again, now with minTime also set from the database.
    selectMinTime(minTime);
    
    // 足迹显示开关
    showSettingLabel = (TextView) findViewById(R.id.tvShowSetting);
    showSettingLabel.setTextColor(Color.parseColor("#222222"));
    showSettingLabel.setTextSize(18);
    showSettingLabel.setText("显示足印");
    showPointsSwitch = (SwitchButton) findViewById(R.id.sbtnShow);
    // Inverted mapping: a stored "1" shows the switch unchecked and any other value shows it
    // checked.
    if(FootPrint.mapPointShow.equals("1")){
    	showPointsSwitch.setChecked(false);
    }else{
    	showPointsSwitch.setChecked(true);
    }
    showPointsSwitch.setOnCheckedChangeListener(new FootShowToggleListener(this));
    
    // 暂停期间数据统计开关
    addSettingLayout = (LinearLayout)findViewById(R.id.llAddSetting);
    addSettingLabel = (TextView) addSettingLayout.findViewById(R.id.tvAddSetting);
    addSettingLabel.setText("计入暂停期间的数据");
    addSettingLabel.setTextColor(Color.parseColor("#222222"));
    addSettingLabel.setTextSize(18);
    addStopSwitch = (SwitchButton) findViewById(R.id.sbtnAdd);
    // Same inversion as the point-display switch: addStopSetting "1" means unchecked.
    if(addStopSetting.equals("1")){
    	addStopSwitch.setChecked(false);
    }else{
    	addStopSwitch.setChecked(true);
    }
    addStopSwitch.setOnCheckedChangeListener(new MapTypeToggleListener(this));
    
    // 区域设置的提示信息
    distanceSetLabel = (TextView)findViewById(R.id.tvDistanceSet);
    distanceSetLabel.setText("设置GPS定位误差，误差越小，定位会越准确但耗电会增加。");
    timeGapSetLabel = (TextView)findViewById(R.id.tvTimeGapSet);
    timeGapSetLabel.setText("设置GPS的读取频率，频率越高，定位会越准确但耗电会增加。");
    mapSetLabel = (TextView)findViewById(R.id.tvMapSet);
    mapSetLabel.setText("请根据您当前所在的区域进行手动设置,可提高足迹显示精确度");
    gprsSettingLabel = (TextView) findViewById(R.id.tvGprsSetting);
    gprsSettingLabel.setTextColor(Color.parseColor("#222222"));
    gprsSettingLabel.setTextSize(18);
    gprsSettingLabel.setText("计入gprs环境下的位置点");
    gprsSwitch = (SwitchButton) findViewById(R.id.sbtnGprs);
    gprsSetLabel = (TextView)findViewById(R.id.tvGprsSet);
    gprsSetLabel.setText("通过移动网络获取到的位置点可能存在较大的偏差，建议根据所处环境进行设置。");
    if(gprsPointsFlag.equals("1")){
    	gprsSwitch.setChecked(false);
    }else{
    	gprsSwitch.setChecked(true);
    }
    gprsSwitch.setOnCheckedChangeListener(new MapStyleToggleListener(this));
    
  }

  
  /**
   * Highlights exactly one region tab from the pair mapSource and mapAreaType.
   */
  private void refreshMapSelector(){
  	// 地图 的选择器
    resetTabStyle(amapButton);  // 先重置所有的颜色
    resetTabStyle(googleButton);
    // Domestic is highlighted only when both conditions hold; e.g. mapSource "amap" with area "1"
    // falls to the else branch and highlights the foreign tab.
    if(mapSource.equals("amap") && this.mapAreaType.equals("0")){ // 高德
    	highlightTab(amapButton);
    }else{
    	highlightTab(googleButton);
    }
  }
  
  /**
   * Clears all three style tabs, highlights the one for the given index, then stores the index so
   * saveSettings picks it up.
   */
  private void selectMapType(int mapType)
  {
    resetTabStyle(normalButton);  // 先重置所有的颜色
    resetTabStyle(satelliteButton);
    resetTabStyle(trafficButton);
    switch (mapType)
    {
      case 0:
        highlightTab(normalButton);
        break;

      case 1:
        highlightTab(satelliteButton);
        break;
        
      case 2:
        highlightTab(trafficButton);
        
        break;
    }
    this.mapType = mapType;
  }
    
  /**
   * Unselected look: fully transparent background and dark grey text.
   */
  private static void resetTabStyle(TextView tab)
  {
    tab.setBackgroundColor(Color.argb(0, 0, 0, 0));
    tab.setTextColor(Color.parseColor("#444444"));
  }

  /**
   * Selected look: the selection background resource with white text.
   */
  private static void highlightTab(TextView tab)
  {
    tab.setBackgroundResource(R.xml.footprint_map_setting_select_bg);
    tab.setTextColor(Color.WHITE);
  }

  /**
   * Any distance is stored and saved even if no tab matches; e.g. 15 leaves all five tabs
   * unhighlighted but minDistance becomes 15.
   */
  private void selectMinDistance(int minDistance)
  {
    resetTabStyle(oneMeterButton);
    resetTabStyle(tenMeterButton);
    resetTabStyle(twentyMeterButton);
    resetTabStyle(fiftyMeterButton);
    resetTabStyle(hundredMeterButton);
    switch (minDistance)
    {
      case 1:
        highlightTab(oneMeterButton);
        break;

      case 10:
        highlightTab(tenMeterButton);
        break;
        
      case 20:
        highlightTab(twentyMeterButton);
        break;
        
      case 50:
        highlightTab(fiftyMeterButton);
        break;
        
      case 100:
        highlightTab(hundredMeterButton);
        break;        
    }
    this.minDistance = minDistance;
    // Saving here means a distance tap is persisted before onClick saves once more.
    saveSettings();    
  }

  /**
   * 选中的按钮设置
   * @param minTime
   */
  private void selectMinTime(int minTime)
  {
    resetTabStyle(fiveSecondButton);
    resetTabStyle(tenSecondButton);
    resetTabStyle(thirtySecondButton);
    resetTabStyle(oneMinuteButton);
    resetTabStyle(threeMinuteButton);
    resetTabStyle(fiveMinuteButton);
    resetTabStyle(tenMinuteButton);
    resetTabStyle(thirtyMinuteButton);
    // Only the eight preset millisecond values highlight a tab; e.g. 10000 highlights the 10 s
    // tab, while 15000 highlights none but is still stored and saved.
    switch (minTime)
    {
      case 5000:
        highlightTab(fiveSecondButton);
        break;

      case 10000:
        highlightTab(tenSecondButton);
        break;
        
      case 30000:
        highlightTab(thirtySecondButton);
        break;
        
      case 60000:
        highlightTab(oneMinuteButton);
        break;
        
      case 180000:
        highlightTab(threeMinuteButton);
        break;
        
      case 300000:
        highlightTab(fiveMinuteButton);
        break;

      case 600000:
        highlightTab(tenMinuteButton);
        break;
        
      case 1800000:
        highlightTab(thirtyMinuteButton);
        break;        
    }
    // Stored before saving so saveSettings writes the new interval rather than the previous one.
    this.minTime = minTime;
    saveSettings();  // 保存设置
  }
  
  /**
   * 保存进数据库
   */
  public final void saveSettings()
  {
  	// 保存并返回结果
    FootprintDatabase dbOperator = new FootprintDatabase(this);
  	// A new connection is opened and closed on every call, since this runs after taps, during
  	// onCreate and in onDestroy.
  	dbOperator.open();
  	// All nine keys are written from the current fields each time, whichever one changed.
  	FootprintUtils.putSettingIfAbsent(dbOperator, "line_setting_min_time", String.valueOf(minTime));
  	FootprintUtils.putSettingIfAbsent(dbOperator, "line_setting_min_distance", String.valueOf(minDistance));
  	FootprintUtils.putSettingIfAbsent(dbOperator, "line_map_type", String.valueOf(mapType));
  	FootprintUtils.putSettingIfAbsent(dbOperator, "line_map_point_show", String.valueOf(FootPrint.mapPointShow));
  	// This key is always written as the constant "1"; no field feeds it.
  	FootprintUtils.putSettingIfAbsent(dbOperator, "line_map_to_change_location", "1");
  	FootprintUtils.putSettingIfAbsent(dbOperator, "line_map_add_stop", addStopSetting);
  	FootprintUtils.putSettingIfAbsent(dbOperator, "map_type", mapSource);
  	FootprintUtils.putSettingIfAbsent(dbOperator, "line_map_area_type", mapAreaType);
  	FootprintUtils.putSettingIfAbsent(dbOperator, "line_get_gprs_points", gprsPointsFlag);

  	dbOperator.close();
    // Result code 1 is set on every save, so the caller gets it once any save has run.
    this.setResult(1,resultIntent);  

  }


	@Override
	public final void onMenuClick(int menuType, View clickedView) {
		// Only the left button closes the screen; the resulting onDestroy saves the settings once
		// more.
		if (clickedView.getId() == R.id.llLeftButton) {
			this.finish();
		}
	}

	@Override
  public void onClick(View clickedView)
  {
  	// Each branch only updates fields and styling; persistence happens once after the switch.
  	switch(clickedView.getId()){
    case R.id.tvNormal:
      selectMapType(0);
      break;

    case R.id.tvSatellite:
      selectMapType(1);
      break;
      
    case R.id.tvTraffic:
      selectMapType(2);
      break;      
      
    case R.id.tvAmap: // 高德
    	// Picking domestic sets both the source and the area, so refreshMapSelector always
    	// highlights the domestic tab here.
    	mapSource = "amap";
    	mapAreaType = "0"; // 国内地图
    	refreshMapSelector();
      break;
      
    case R.id.tvGoogle: // gmap
    	// Play Services is checked again on each tap, so installing or updating it while this
    	// screen is open is picked up.
    	playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    	// The area is set to foreign before the check, so when services are unavailable mapSource
    	// keeps its old value, e.g. "amap" with area "1", and the foreign tab is still highlighted
    	// after the error is shown.
    	mapAreaType = "1"; // 国外地图
  		if(playServicesStatus == ConnectionResult.SUCCESS){
  			mapSource = "gmap";
  			refreshMapSelector();
  		}else{
  			// Google Play 服务不可用时的处理
  			StringUtils.showMapServiceError(this, this.playServicesStatus);
  			refreshMapSelector();
  		}
    	break;
      
    case R.id.tvOneMeters:
      selectMinDistance(1);
      break;                
    case R.id.tvTenMeters:
      selectMinDistance(10);
      break;
      
    case R.id.tvTwentyMeters:
      selectMinDistance(20);
      break;
      
    case R.id.tvFiftyMeters:
      selectMinDistance(50);
      break;
      
    case R.id.tvHundredMeters:
      selectMinDistance(100);
      break;
     
    case R.id.tvFiveSecond:
      selectMinTime(5000);
      break;                
    case R.id.tvTenSecond:
      selectMinTime(10000);
      break;
      
    case R.id.tvThirtyScond:
      selectMinTime(30000);
      break;
      
    case R.id.tvOneMinute:
      selectMinTime(60000);
      break;
      
    case R.id.tvThreeMinute:
      selectMinTime(180000);
      break;
      
    case R.id.tvFiveMinute:
      selectMinTime(300000);
      break;
      
    case R.id.tvTenMinute:
      selectMinTime(600000);
      break;
      
    case R.id.tvThirtyMinute:
      selectMinTime(1800000);
      break;
             
    }
  	// Runs for every click, including ids not matched above, and distance and time taps reach here
  	// after already saving inside their selectors.
  	saveSettings();  // 每次点击时保存，统一处理

  }
  
  @Override
  public void onDestroy(){
  	// Saves before super.onDestroy so the database write uses this activity as context while it is
  	// still being torn down, after any last changes.
  	this.saveSettings(); // 销毁前保存设置
  	super.onDestroy();
  }
  
  @Override
  protected void onPause() {
      super.onPause();
      // Ends the analytics session for this screen; onResume starts it again.
      MobclickAgent.onPause(this);
  }
  
  @Override
  public void onResume() {
      super.onResume();
      MobclickAgent.onResume(this);
  }
  
}
