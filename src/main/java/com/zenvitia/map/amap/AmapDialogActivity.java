/*
 * Shows a target position from intent extras on an AMap map, follows the device position, and
 * draws a driving route between the two on request. onCreate reads the extras, sets up the address
 * block, navigate button and top menu, and waits for the map to load. onMapLoaded places the
 * target marker, turns on location, and creates the route search. Each location fix updates
 * nowPoint and its marker. The navigate button needs both nowPoint and targetPoint. It shows a
 * progress dialog and starts an async drive search, and the result callback closes the dialog and
 * replaces every overlay with the route.
 */
package com.zenvitia.map.amap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.calridor.config.ToastController;
import com.calridor.location.convert.CoordinateConverter;
import com.calridor.ui.TopMenuView;
import com.calridor.ui.TopMenuView.MenuClickListener;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;
import com.umeng.analytics.MobclickAgent;

public class AmapDialogActivity extends Activity implements OnKeyListener, OnClickListener,AMapLocationListener,OnMapLoadedListener,LocationSource
,OnRouteSearchListener,MenuClickListener{
	
	SupportMapFragment mapFragment;	
	TextView  navigateButton;
	
    private MapView mapView;

    
	private AMap aMap;		
	private String tag = "yc-FootPrint";
	private Marker selfMarker; // 景点Marker
	/**
	 * Marker for the device position; it is created on the first fix and set to null when a route
	 * is drawn, so the next fix creates it again.
	 */
	private Marker nowMarker;
	/**
	 * Defaults to 0 when the extra is absent, so onMapLoaded then targets latitude 0 and longitude
	 * 0.
	 */
	private double latitude=0;
	private double longitude=0;
	/**
	 * Replaced in onMapLoaded by the latitude and longitude from the extras.
	 */
	private LatLng targetLatLng=new LatLng(39.989614,116.481763);
	private String address="";
	private TopMenuView topMenu;
	private boolean footPrintMode = false;
	/**
	 * Route start, set from the latest fix; null until the first fix arrives.
	 */
	private LatLonPoint nowPoint = null;
	/**
	 * Route end, set in onMapLoaded; a non-null value also means routeSearch exists, because both
	 * are set there.
	 */
	private LatLonPoint targetPoint = null;
	//高德地图相关
	private OnLocationChangedListener locationListener;
	private LocationManagerProxy locationManager;
	private RouteSearch routeSearch;//路线规划搜索接口
	/**
	 * Passed as the route mode of each DriveRouteQuery.
	 */
	int drivingMode = 0;
	private DriveRouteResult driveResult;
	/**
	 * Null whenever no progress dialog is owned; dismissProgress resets it.
	 */
	private ProgressDialog progressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(ThreesAndFours.debugLog)
        System.out.println("初始化地图");
        setContentView(R.layout.map_amap);
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("lat")) {
				latitude = extras.getDouble("lat");
			}
			if (extras.containsKey("lgt")) {
				longitude = extras.getDouble("lgt");
			}
			if (extras.containsKey("address")) {
				address = extras.getString("address");
			}
			if(extras.containsKey("isFootPrint")){
				footPrintMode= extras.getBoolean("isFootPrint");
			}
		}
		if(ThreesAndFours.debugLog)
		System.out.println("yc--"+address);
		mapView = (MapView)findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        LinearLayout addressBlock = (LinearLayout) findViewById(R.id.llAddress);
		// An empty address, which is also the default when the extra is missing, hides the whole
		// address block.
		if((address.equals("")))
			addressBlock.setVisibility(View.GONE);	
		else{
			TextView titleText = (TextView)addressBlock.findViewById(R.id.tvTitle);
			titleText.setText("位置:");
			TextView addressText = (TextView)addressBlock.findViewById(R.id.tvAddress);
			addressText.setText(address);	 
		}				
		
		//显示导航button						
		navigateButton = (TextView) findViewById(R.id.tvNavigate);
		navigateButton.setBackgroundResource(R.xml.scenic_map_navigate_selector);
		navigateButton.setText(StringResources.routeNavigation);
		navigateButton.setVisibility(View.VISIBLE);
		navigateButton.setOnClickListener(this);	
        // 顶部菜单 
		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if(topMenu == null && ThreesAndFours.debugLog) System.out.println(tag + "菜单栏为空null");
		topMenu.initView(this);
		topMenu.showMode(57);
		topMenu.setCenterText("查看位置");
		topMenu.setMenuListener(this);
		
		if (aMap == null) // 地图未加载，加载地图资源
	    {
			aMap = mapView.getMap();
	    }
	    if(aMap == null) aMap = mapView.getMap();
	    
	    //启动监听
	    aMap.setOnMapLoadedListener(this); 
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onResume(this);
    }
    
    
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy(){
		// Setting aMap to null makes a route result that arrives after destruction return without
		// drawing, and a late fix skips adding its marker.
		if (aMap != null) {
			aMap.clear();
			aMap = null;
		}
		if(mapFragment != null){
			mapFragment.onDestroy();
		}
		System.gc();
		super.onDestroy();
		mapView.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// 导航
			if(ThreesAndFours.debugLog) System.out.println(tag + "捕捉到点击事件");
			if (v.getId() == R.id.tvNavigate) {
				// For example, a click before the first fix has nowPoint null and shows the retry
				// toast instead of searching.
				if (nowPoint != null && targetPoint!=null) {
					// 显示进度
					String finishMessage = StringResources.navigating;
					// A new dialog is built only when none is showing. A second click while one is
					// showing still sends another query.
					if (progressDialog == null || !progressDialog.isShowing()) {
						progressDialog = new ProgressDialog(
								AmapDialogActivity.this,
								R.style.mzh_Dialog);
						progressDialog.setMessage(finishMessage);
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(false);
						// The dialog cannot be cancelled, so back presses go to onKey, which
						// dismisses it there.
						progressDialog.setOnKeyListener(this);
						progressDialog.show();
					}

					FromAndTo fromAndTo = new FromAndTo(nowPoint, targetPoint);
					// No waypoints, avoid areas or avoid road are given, so the route depends only
					// on the two points and drivingMode.
					DriveRouteQuery query = new DriveRouteQuery(fromAndTo,
							drivingMode, null, null, "");
					routeSearch.calculateDriveRouteAsyn(query);
				}
				else{
					ToastController.showToast(getApplicationContext(), "获取不到您当前位置，请稍候重试", 3);
				}
			}
	}

	/**
	 * 关闭对话框
	 * 
	 * @return 如果对话框未曾挂起则返回false
	 */
	private boolean dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		// Back finishes with RESULT_OK instead of taking the default back handling.
		case KeyEvent.KEYCODE_BACK:
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}
	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		// A back press first closes the progress dialog if there is one. The activity finishes
		// only when there is no dialog to close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!dismissProgress()) {
				finishWithResult();
			}
		}
		return false;
	}
	@Override
	public void activate(OnLocationChangedListener listener) {
		locationListener = listener;
		// The manager is reused across activations and is created again only after deactivate has
		// destroyed it.
		if(locationManager == null){
			locationManager = LocationManagerProxy.getInstance(this);
		}
		// Asks the network provider for updates at most every 5000 ms or 10 m; results arrive in
		// onLocationChanged(AMapLocation).
		locationManager.requestLocationUpdates(
				"lbs", 5000, 10, this);//注册監聽
	}
	
	@Override
	public void deactivate() {
		locationListener = null;
		if (locationManager != null) {
			// Updates are removed before the manager is destroyed, and the field is cleared so the
			// next activate gets a fresh instance.
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
		
	}
	
	/**
	 * Only the AMapLocation overload below handles fixes.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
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
	public void onLocationChanged(AMapLocation aMapLocation) {
		LatLng nowLatLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
		// Kept as a LatLonPoint because the route query takes that type rather than LatLng.
		nowPoint = CoordinateConverter.toLatLonPoint(nowLatLng);
		// The first fix creates the marker. Later fixes move the existing one and make sure it is
		// visible.
		if(nowMarker == null){
			if (aMap != null) {
				nowMarker = aMap.addMarker(new MarkerOptions()
		          .position(nowLatLng)
		          .draggable(true)
		          .icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_now_location)));
					}
		}
		else {
			nowMarker.setVisible(true);
			nowMarker.setPosition(nowLatLng);
		}
	}
	
	@Override
	public void onMapLoaded() {
		targetLatLng = new LatLng(latitude,longitude);
		targetPoint  = CoordinateConverter.toLatLonPoint(targetLatLng);
        // Zoom level 14 centres the camera on the target.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, 14));  // 移动地图到目标位置
        selfMarker = aMap.addMarker(new MarkerOptions()
          .position(targetLatLng)
          .draggable(true)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_self_big)));
		
        // Making this activity the location source and enabling my-location leads the map to call
        // activate, which starts location updates.
        aMap.setLocationSource(this);//启动定位
		aMap.setMyLocationEnabled(true);
		UiSettings uiSettings=aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);		
		uiSettings.setCompassEnabled(true);
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setTiltGesturesEnabled(false);
		
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}


@Override
public void onMenuClick(int clickId, View v) {
	// Unlike the back key, the left menu button finishes without setting a result.
	if(v.getId() == R.id.llLeftButton){
		finish();
	}
}
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// The dialog is closed before the result is checked, so it also closes on failure.
		dismissProgress();
		// An rCode of 0 means success; any other code shows the failure toast.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveResult = result;
				// Only the first returned path is drawn.
				DrivePath drivePath = driveResult.getPaths()
						.get(0);
				// The map is gone once onDestroy has run, so a late result is not drawn.
				if (aMap == null) {
					return;
				}
				// clear() removes every overlay, including the target and position markers, so
				// their references are dropped.
				selfMarker = null;
				aMap.clear();
				// The next location fix will add a new position marker over the route.
				nowMarker = null;
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath,
						driveResult.getStartPos(),
						driveResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				// Moves the camera so the whole route fits on screen.
				drivingRouteOverlay.zoomToSpan();
			} else {
				ToastController.showToast(this, "很抱歉，导航失败", 3);
			}
		} else {
			ToastController.showToast(this, "很抱歉，导航失败", 3);
		}
		
	}
	
	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult,
			int rCode) {
		
	}
}
