/*
 * Shows a map centred on a scenic spot passed in the intent extras, and either plans a driving
 * route to it from the device's position or shows nearby spots around it. onCreate reads the spot
 * and chooses the mode, then initMap sets up the camera, marker listeners and a relay location
 * source, and connects the location client. Once connected, location fixes reach
 * onLocationChanged, which converts each fix and forwards it to the map; while routeRequested is
 * false it starts a GoogleRouteThread, whose response parseRouteResponse draws. Nearby mode sends
 * a NearbyScenicRequest and caches the parsed markers in nearbyMarkers for reuse. releaseResources
 * stops the route thread and cancels the nearby request on every exit path.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.map.GpsConverter;
import com.zenvitia.map.gmap.GoogleRouteThread;
import com.zenvitia.request.NearbyScenicRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the map, the location client, the top menu, the two buttons and the
 * progress dialog's back key, so all callbacks share the flags and markers below.
 */
public class ScenicGmapActivity extends FragmentActivity implements
		GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.InfoWindowAdapter, View.OnClickListener,
		GooglePlayServicesClient.ConnectionCallbacks, 
		GooglePlayServicesClient.OnConnectionFailedListener,
		LocationListener,
		GoogleMap.OnMyLocationChangeListener,
		TopMenuView.MenuClickListener,
		DialogInterface.OnKeyListener{

	
	// 要显示的景点的相关信息
	public double scenicLongitude = 0;// 要查看的景点经度
	/**
	 * Both coordinates default to 0, and onCreate treats 0 in either one as "no spot", skipping
	 * map setup entirely.
	 */
	public double scenicLatitude = 0;// 要查看的景点的纬度
	public String scenicName = "";//景点名称
	String scenicId = "";//景点ID
	/**
	 * 1 means nearby mode and 2 means route mode, as onCreate reads it; any other value leaves the
	 * flags at their defaults.
	 */
	private int scenicType = 1;
	
	private boolean nearbyMode = true;//周边模式
	/**
	 * When true, onMyLocationChange recentres the camera on every fix and keeps the current zoom.
	 */
	private boolean followCamera = true;
	/**
	 * Gate for route planning: while false, the next location fix starts a route request and sets
	 * it to true, so only one request goes out per navigate action.
	 */
	boolean routeRequested = false;
    
    private int dataType = 0;//数据类型
	public TopMenuView topMenu;
	
	// 地图相关变量
	SupportMapFragment mapFragment;
	GoogleMap map;
	private View infoWindowView;
	private UiSettings uiSettings;

	// 定位相关变量
	private LocationClient locationClient;
	/**
	 * Both intervals are in milliseconds, 5000 for the requested interval and 16000 for the
	 * fastest; the object is static and shared by every instance.
	 */
	private static final LocationRequest locationRequest = LocationRequest.create().
		setInterval(1000L * 5).setFastestInterval(1000L * 16).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	private LatLng scenicLocation;//景点的位置
	private Marker currentMarker;//当前位置
	Marker selectedMarker;//被用户选择的标注
	private LatLng currentLocation = null;//当前位置
	/**
	 * Reused across route responses: parseRouteResponse clears it before refilling it, then draws
	 * it as one polyline.
	 */
	Vector<LatLng> routePoints = new Vector<LatLng>();
	private Marker selfMarker;//景点的位置
	
	
	// 进度条窗口
	private ProgressDialog progressDialog;
	//按钮
	public TextView navigateButton, nearbyButton;
	
	// 日志标签
	private final String logTag = "yc-ScenicGmapActivity:";

	// 把定位结果转交给地图的定位源
	private static final class LocationRelay implements LocationSource {

		/**
		 * Set by the map when its my-location layer activates this source, and cleared on
		 * deactivate; until then, fixes are dropped.
		 */
		private OnLocationChangedListener changeListener;
		private boolean suspended = false;

		@Override
		public void activate(OnLocationChangedListener onLocationChangedListener) {
			this.changeListener = onLocationChangedListener;
		}

		@Override
		public void deactivate() {
			this.changeListener = null;
		}

		/**
		 * Called from onLocationChanged with the already converted location, so the map's blue dot
		 * uses the same coordinates as the route and markers.
		 */
		public void dispatchLocation(Location location) {
			if (this.changeListener != null && !this.suspended)
				this.changeListener.onLocationChanged(location);
		}
	}

	private LocationRelay locationSource;

	/**
	 * Extras longitude and latitude are strings, while type and datatype are ints. If parsing
	 * throws, the values stay 0, or only longitude is set, and the zero check below then skips the
	 * map and buttons.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {// 当活动创建时即运行此方法

		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_gmap);
        System.gc();
		// 解析传入的景点信息
		Bundle bundle = getIntent().getExtras();
		if (bundle != null
				&& bundle.containsKey("longitude")
				&& bundle.containsKey("latitude")
				&& bundle.containsKey("name")) {
			String longitude = bundle
					.getString("longitude");
			String latitude = bundle
					.getString("latitude");
			try {
				scenicLongitude = Double.parseDouble(longitude);
				scenicLatitude = Double.parseDouble(latitude);
			} catch (Exception e) {
			}
			if(ThreesAndFours.debugLog){
				System.out.println(logTag+"地点初始化");
			}
			scenicName = bundle
					.getString("name");
			scenicId = bundle.getString("id");
			// 显示路径/周边
			scenicType = bundle.getInt("type");
			//数据类型
			dataType = bundle.getInt("datatype");
		}
		if(ThreesAndFours.debugLog){
			System.out.println(logTag+"经度:"+scenicLongitude+"纬度:"+scenicLatitude);
		}
		//弹出显示
		infoWindowView = getLayoutInflater().inflate(R.layout.amap_pop_view, null);
		// 顶部条
		topMenu = (TopMenuView) findViewById(R.id.tmvScenicMapMenu);
		if(topMenu == null){
			System.out.println(logTag+"5:null");
		}
		topMenu.initView(this);
		topMenu.showModeWithText(19,
				scenicName);
		topMenu.setMenuListener(this);
		

		// 没有景点信息，不再继续
		if (scenicLongitude == 0 || scenicLatitude == 0) {
			// 无操作
		} else {
			// 如果请求的是路径搜索，显示进度条
			if (scenicType == 2) {
				// Route mode: routeRequested false lets the first location fix trigger planning,
				// and the progress dialog stays up until the route handling dismisses it.
				routeRequested = false;
				followCamera = true;
				nearbyMode = false;
				showProgress(StringResources.navigating);
			} else if (scenicType == 1) {
				followCamera = false;
				routeRequested = true;
			}

			// getMap can return null, for example when map services are unavailable; initMap then
			// never runs, scenicLocation stays null, and onLocationChanged falls into its failure
			// branch.
			if (map == null) {
				mapFragment = ((SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map));
				map = mapFragment.getMap();
				if (map != null) {
					initMap();
				}
			}

			navigateButton = (TextView) findViewById(R.id.tvNavigate);
			navigateButton.setBackgroundResource(R.xml.scenic_map_navigate_selector);
			navigateButton.setText(StringResources.routeNavigation);
			navigateButton.setOnClickListener(this);

			nearbyButton = (TextView) findViewById(R.id.tvNearby);
			nearbyButton.setBackgroundResource(R.xml.scenic_map_nearby_selector);
			nearbyButton.setText(StringResources.nearbySpotsTitle);
			nearbyButton.setOnClickListener(this);
		}
	}
	
	/**
	 * Called again after every map.clear() in nearby mode, because clear removes all markers. Each
	 * call replaces the location relay and calls connect() on the one LocationClient.
	 */
	private void initMap(){
		// 准备地图显示
		scenicLocation = new LatLng(
				scenicLatitude,
				scenicLongitude);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(
				scenicLocation, 14));
		map.setMyLocationEnabled(true);
		map.setOnMarkerClickListener(this);
		
		map.setInfoWindowAdapter(this);
		map.setOnInfoWindowClickListener(this);
		
		// A fresh relay is created on each call, and the map is pointed at it, so
		// onLocationChanged always dispatches to the current one.
		locationSource = new LocationRelay();
		map.setLocationSource(locationSource);
		if (locationClient == null)
			locationClient = new LocationClient(
					getApplicationContext(), this, this);
		locationClient.connect();
		uiSettings = map.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setCompassEnabled(true);
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setScrollGesturesEnabled(true);
		uiSettings.setZoomGesturesEnabled(true);
		uiSettings.setTiltGesturesEnabled(true);
		uiSettings.setRotateGesturesEnabled(true);
		
		// The spot's own marker has no title, so getInfoWindow returns null for it.
		selfMarker = map.addMarker(new MarkerOptions().position(
				scenicLocation)
				.draggable(true)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_self)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Pending work is cancelled before the location client is disconnected, so no new fix can
	 * start a route after teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		releaseResources();
		if (locationClient != null) {
			locationClient.disconnect();
		}
	}

	@Override
	public void onMenuClick(int mode, View clickButton) {
		// 19 is the same mode passed to showModeWithText in onCreate, and only its left button is
		// handled.
		if (mode == 19) {
			if (clickButton.getId() == R.id.llLeftButton) {
				if (ThreesAndFours.debugLog)
					System.out.println(logTag + "点击返回。");
				finishWithResult();
			}
		}
	}

	@Override
	public void onClick(View clickView) {
		if(ThreesAndFours.debugLog){
			System.out.println(logTag+"捕捉到点击事件");
		}
		// 点击按钮，执行操作
		switch (clickView.getId()) {
		// 路径
		case R.id.tvNavigate:
			// Resetting routeRequested means the next fix from the location client plans a new
			// route from the current position.
			followCamera = true;
			nearbyMode = false;
			routeRequested = false;
			// clear() removes every marker and polyline, including selfMarker and currentMarker,
			// though both fields still hold their old references.
			map.clear();
			showProgress(StringResources.navigating);
			// connect() is called again so fixes keep reaching onLocationChanged. The route
			// request itself waits for the next fix.
			locationClient.connect();
			break;
		// 周边
		case R.id.tvNearby:
			// Setting routeRequested to true stops location fixes from starting a route while
			// nearby spots are shown.
			followCamera = false;
			nearbyMode = true;
			routeRequested = true;
			map.clear();
			initMap();
			// A nearby request is sent only the first time; later taps redraw the cached marker
			// options without a network call.
			if(nearbyMarkers != null && nearbyMarkers.size() > 0){
				showNearbyMarkers();
			}else{
				requestNearby();
			}
			break;
		}
	}

	// 周边信息请求结果处理
	AsyncHttpResponseHandler httpHandler = new ScenicGmapHttpHandler(this);
	BaseRequest.ResultListener nearbyCallback = new ScenicGmapResponseHandler(this);
	/**
	 * Filled only by parseNearbyResponse and never cleared, so it acts as a cache for the
	 * activity's lifetime.
	 */
	private ArrayList<MarkerOptions> nearbyMarkers = new ArrayList<MarkerOptions>();

	/**
	 * Returns true only when "error" is absent or null and "scenicList" is present, even if the
	 * list is empty. A non-negative error also ends in false, through the final return.
	 */
	public final boolean parseNearbyResponse(String responseString) throws JSONException{
		JSONObject json = new JSONObject(responseString);
		if (!json.isNull("error")) {
			// 有错返回的话
			if (json.getInt("error") < 0) {
				return false;
			}
		} else if (!json.isNull("scenicList")) {
			// Each item is an array with at least 8 elements. Index 0 is the id, 1 the title and 2
			// the first snippet part. Indices 3 and 4 must be decimals, and the marker is placed
			// from indices 7 (latitude) and 6 (longitude).
			JSONArray scenicArray = json.getJSONArray("scenicList");
			if (scenicArray.length() > 0) {
				for (int i = 0; i < scenicArray.length(); i++) {
					JSONArray scenicItem = scenicArray.getJSONArray(i);
					if (scenicItem != null && scenicItem.length() > 7) {
						// 只接收有经纬度的数据
						String longitude = scenicItem.getString(3);
						String latitude = scenicItem.getString(4);
						String tempLongitude2 = scenicItem.getString(6);
						String tempLatitude2 = scenicItem.getString(7);
						String id = scenicItem.getString(0);
						if (StringUtils.isDecimal(longitude)
								&& StringUtils.isDecimal(latitude)) {
							// 不显示当前地点
							if (!scenicId.equals(id)) {
								// The snippet is built as "element 2,id", the format
								// onInfoWindowClick splits on the comma. Items whose id equals
								// scenicId are skipped, so the viewed spot is not drawn twice.
								nearbyMarkers.add(new MarkerOptions()
									.position(
										new LatLng(
											Double.parseDouble(tempLatitude2),
											Double.parseDouble(tempLongitude2)))
									.title(scenicItem.getString(1))
									.snippet(
										scenicItem.getString(2) + ","
											+ id)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_other)));
							}
						}
					}
				}
			}
			return true;
		}
		return false;
	}
	
	public final void showToast(){
		ToastController.showToast(this, StringResources.noNearbySpots,
				3);
	}

	/**
	 * Markers are re-added from the cached options, and the spot's own marker is added again after
	 * the map was cleared.
	 */
	public final void showNearbyMarkers(){
		if(nearbyMarkers != null && nearbyMarkers.size() > 0){
			MarkerOptions markerOptions;
			for(int j = 0; j < nearbyMarkers.size(); j++){
				markerOptions = nearbyMarkers.get(j);
				map.addMarker(markerOptions);
			}
		}
		selfMarker = map.addMarker(new MarkerOptions().position(
				scenicLocation)
				.draggable(true)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_self)));
	}
	/**
	 * Example: longitude 116.4 and latitude 39.9 send l="116.4,39.9", asking for up to 10 spots
	 * within a range of 10000.
	 */
	public final void requestNearby(){
		RequestParams params = new RequestParams();
		// 加入请求参数
		// 经纬度，格式为：经度,纬度
		params.put("l",
				String.valueOf(scenicLongitude
						+ "," + scenicLatitude));
		// 返回的地点数目
		params.put("num", String.valueOf(10));
		// 周边地点的范围
		params.put("d", String.valueOf(10000));
		// Any request still in flight is cancelled first, so only the newest one reports back
		// through nearbyCallback.
		if (nearbyRequest != null) {
			nearbyRequest.cancel();
			nearbyRequest = null;
		}
		nearbyRequest = new NearbyScenicRequest(this, params,ApiUrls.SCENIC_NEARBY);
		nearbyRequest.listener = nearbyCallback;
		nearbyRequest.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The progress dialog is not cancelable, so this back-key handler is the only way to close it;
	 * it also stops pending work. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			releaseResources();
			dialog.dismiss();
			dismissProgress();
		}
		return false;
	}

	/**
	 * Used by both the back key and the menu's back button. It always reports RESULT_CANCELED to
	 * the caller.
	 */
	private void finishWithResult() {
		releaseResources();
		this.setResult(Activity.RESULT_CANCELED);
		finish();
	}

	private NearbyScenicRequest nearbyRequest = null;

	/**
	 * Both steps check for null first, so repeated calls from onKey, finishWithResult and
	 * onDestroy do no harm.
	 */
	private void releaseResources() {
		if(routeTask != null && routeTask.isAlive()){
			routeTask.stopThread();
			routeTask = null;
		}
		
		if (nearbyRequest != null) {
			nearbyRequest.cancel();
			nearbyRequest = null;
		}
	}

	// 显示进度条
	private void showProgress(String message) {
		// A new dialog is built only when none is showing, so repeated navigate taps do not stack
		// dialogs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this,
					R.style.mzh_Dialog);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			// 响应返回键
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}

	// 关闭进度条
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// 提示错误信息并关闭进度条
	final void showRequestFailed() {
		ToastController.showToast(this, StringResources.requestFailed, 4);
		dismissProgress();
	}

	// 提示错误信息并关闭进度条
	final void showRequestError() {
		ToastController.showToast(this, StringResources.requestError, 4);
		dismissProgress();
	}

	// 按错误码提示并关闭进度条
	final void showRequestErrorCode() {
		// Passes a fixed code to ToastController.showErrorToast instead of a message string.
		ToastController.showErrorToast(this, -6);
		dismissProgress();
	}

	/**
	 * Always returns true; it only marks the route as handled so later fixes do not start another
	 * request.
	 */
	final boolean markRouteRequested() {
		routeRequested = true;
		return true;
	}
	
	
	
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * A single inflated view is reused for every marker. Markers without a title get null, which
	 * makes the map call getInfoContents; that also returns null, so the map uses its default
	 * window.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = null;
		String title = marker.getTitle();
		if (title != null) {
			View infoContainer = infoWindowView;
			infoContainer.setBackgroundResource(R.drawable.pop_bg);
	
			TextView portraitTextView = (TextView) infoContainer
					.findViewById(R.id.tvText);
			if (title != null)
				portraitTextView.setText(new SpannableString(title));
			else {
				portraitTextView.setText("");
				infoContainer.setVisibility(View.GONE);
			}
			infoWindow = infoWindowView;
		}
		return infoWindow;
	}
	
	/**
	 * Only nearby markers carry a snippet. The split is on every comma, so the id is always the
	 * second piece, and snippets with fewer than two pieces are ignored.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		if(marker.getSnippet() != null){
			String[] names = marker.getSnippet().split(",");
			// Opens the detail screen by action string with request code 17, passing the first
			// snippet piece, the marker title and the id.
			if(names.length > 1){
				String en_name = names[0];
				String id = names[1];
				String gb_name = marker.getTitle();
				//转向详情，不传类型
				Intent intent = new Intent(
					"com.zenvitia.deal.ScenicDetailActivity");
				Bundle bd = new Bundle();
				bd.putString("en_name", en_name);
				bd.putString("gb_name", gb_name);
				bd.putString("id", id);
				intent.putExtras(bd);
				// 跳转到地点详情，并等待反馈信息
				startActivityForResult(intent,
						17);
			}
		}
	}
	
	/**
	 * Returning false keeps the map's default click behaviour of opening the info window and
	 * moving the camera.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		selectedMarker = marker;
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {

		// The converted array is read as latitude then longitude, and written back into the same
		// Location object before anything else uses it.
		GpsConverter gpsConverter = new GpsConverter();
		double[] latlon = gpsConverter.convertToAMap(location.getLatitude(), location.getLongitude());
		location.setLatitude(latlon[0]);
		location.setLongitude(latlon[1]);
		
		currentLocation = new LatLng(location.getLatitude(),
				location.getLongitude());
		locationSource.dispatchLocation(location);
		
		// 尚未规划路径时，按当前位置规划
		if(!routeRequested){
			// Any route thread still running is stopped before a new one starts, so only one
			// answers routeHandler.
			if(routeTask != null && routeTask.isAlive()){
				routeTask.stopThread();
				routeTask = null;
			}
			// currentLocation was just assigned, so this fails only when scenicLocation is null,
			// meaning initMap never ran.
			if(currentLocation != null && scenicLocation != null && !routeRequested){
				// 首次定位，按道路规划路径。
				routeRequested = true;
				LatLng from = currentLocation;
				LatLng to = scenicLocation;
				HashMap<String, String> routeParam = new HashMap<String, String>();
				// Coordinates are formatted as "latitude,longitude"; the origin is also passed as
				// the only waypoint.
				routeParam.put("origin", from.latitude+","+from.longitude);
				routeParam.put("destination", to.latitude+","+to.longitude);
				routeParam.put("sensor", "false");
				routeParam.put("mode", "driving");
				routeParam.put("waypoints", from.latitude+","+from.longitude);
				routeTask = new GoogleRouteThread(this,routeHandler,routeParam);
				routeTask.start();
			}
			//遇到问题的情况
			else{
				// Marks the route as handled so later fixes do not retry, then closes the dialog
				// and shows a failure toast.
				dismissProgress();
				routeRequested = true;
				routeSearching = false;
				ToastController.showToast(this, StringResources.navigationFailed, 3);
			}
		}
	}
	
	private GoogleRouteThread routeTask;
	/**
	 * Receives results from GoogleRouteThread, which is constructed with this handler.
	 */
	public Handler routeHandler = new ScenicGmapUiHandler(this);
	private boolean routeSearching = false;
	
	/**
	 * Converts the fix the same way as onLocationChanged, then creates the position marker once
	 * and moves it on later fixes.
	 */
	@Override
	public void onMyLocationChange(Location location) {
		
		GpsConverter gpsConverter = new GpsConverter();
		double[] latlon = gpsConverter.convertToAMap(location.getLatitude(), location.getLongitude());
		location.setLatitude(latlon[0]);
		location.setLongitude(latlon[1]);
		
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		
		//现在定位显示
		if (currentMarker == null) {
			currentMarker = map.addMarker(new MarkerOptions()
					.position(point)
					.draggable(true)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.footprint_now_location)));
		} else {
			currentMarker.setVisible(true);
			currentMarker.setPosition(point);
		}
		//是否跟踪镜头
		if(followCamera){
			// Uses the map's current zoom so following the user does not undo manual zooming.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(
				point, map.getCameraPosition().zoom));
		}
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// 无操作
	}

	/**
	 * Runs after locationClient.connect() succeeds; from then on fixes arrive in
	 * onLocationChanged.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		locationClient.requestLocationUpdates(locationRequest, this);
	}

	@Override
	public void onDisconnected() {
		// 无操作
	}
	
	
	

	//=========================== 解析路线数据 ============================
	
	public final boolean parseRouteResponse(Object responseObject) throws JSONException{
		
		// The response is read as JSON with routes, then legs, then steps, and each step holds an
		// encoded "polyline.points" string.
		JSONObject jObject = new JSONObject(responseObject.toString());
		boolean success = false;
		JSONArray jRoutes = null;
		try {
			jRoutes = jObject.getJSONArray("routes");
			// Points from every step of every leg and route are appended in order into one vector.
			if (routePoints != null && routePoints.size() > 0)
				routePoints.clear();
			for (int i = 0; i < jRoutes.length(); i++) {
				JSONArray jLegs = ((JSONObject) jRoutes.get(i))
						.getJSONArray("legs");
				List path = new ArrayList<LatLng>();
				for (int j = 0; j < jLegs.length(); j++) {
					JSONArray jSteps = ((JSONObject) jLegs.get(j))
							.getJSONArray("steps");
					for (int k = 0; k < jSteps.length(); k++) {
						String polyline = (String) ((JSONObject) ((JSONObject) jSteps
								.get(k)).get("polyline")).get("points");
						List<LatLng> list = decodePolyline(polyline);
						for (int l = 0; l < list.size(); l++) {
							LatLng position = new LatLng(
									list.get(l).latitude,
									list.get(l).longitude);
							routePoints.add(position);
						}
					}
				}
			}
			// A line needs at least two points. With exactly one point nothing is drawn and no
			// toast appears, but the method still returns true.
			if (routePoints.size() > 1 && map != null) {
				// 显示路径开始点
				map.addMarker(new MarkerOptions()
						.position(currentLocation)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.amap_route_start)));
				// 显示路径终点
				map.addMarker(new MarkerOptions()
						.position(scenicLocation)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.amap_route_end)));
				// The start marker uses currentLocation from the fix that triggered the request,
				// and the end marker uses the spot.
				map.addPolyline(new PolylineOptions()
						.addAll(routePoints)
						// #788cfa
						.color(Color.parseColor("#788cfa"))
						.width(5));
			} else if (routePoints.size() == 0) {
				ToastController.showToast(this,  "很抱歉，没有导航数据", 3);
			}
			// Set only after drawing finishes. A JSONException returns false after logging, and
			// any other exception also returns false without logging.
			success = true;
		}catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}catch (Exception e) {
		}
		return success;
	}

	/**
	 * Decodes the encoded polyline format, where each point is two variable-length, zigzag-encoded
	 * deltas from the previous point in units of 1e-5 degrees.
	 */
	private static List decodePolyline(String encoded) {
		List poly = new ArrayList();
		int index = 0;
		int len = encoded.length();
		int lat = 0;
		for (int lng = 0; index < len;) {
			int b;
			int shift = 0;
			int result = 0;
			// Each character minus 63 carries 5 data bits; a value of 32 or more means another
			// chunk follows. Example: 'A' is 65, so b is 2, no more chunks follow, and result is
			// 2.
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 32);

			// The low bit gives the sign: 2 is even, so dlat is 1; 3 is odd, so dlat is ~1, which
			// is -2.
			int dlat = (result & 1) == 0 ? result >> 1 : ~(result >> 1);
			lat += dlat;
			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 32);
			int dlng = (result & 1) == 0 ? result >> 1 : ~(result >> 1);
			lng += dlng;
			// Running totals are divided by 100000, so a total of 1 becomes 0.00001 degrees.
			LatLng p = new LatLng((double) lat / 100000.0D,
					(double) lng / 100000.0D);
			poly.add(p);
		}
		return poly;
	}
	
	
}
