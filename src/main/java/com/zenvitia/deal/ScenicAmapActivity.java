/*
 * Shows one scenic spot on an AMap map from coordinates and a name passed as string extras, and
 * lets the user plan a drive route to it or see nearby spots. The activity is its own location
 * source: setupMap enables the location layer, activate starts updates, and each fix in
 * onLocationChanged moves the user marker, may recenter the camera and, while followLocation is
 * false, plans a route again. planRoute sends an async drive query answered in
 * onDriveRouteSearched, which draws the first path and sets followLocation so re-planning stops.
 * The nearby button fetches spots through NearbyScenicRequest, parseScenicList caches them as
 * marker options, and showNearbyMarkers draws the cache.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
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
import com.amap.api.services.route.WalkRouteResult;
import com.loopj.android.http.RequestParams;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.location.convert.CoordinateConverter;
import com.calridor.request.BaseRequest;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.constants.StringResources;
import com.zenvitia.request.NearbyScenicRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点地图信息页面
 */
public class ScenicAmapActivity extends Activity 
	implements DialogInterface.OnKeyListener,View.OnClickListener,
	AMapLocationListener,AMap.InfoWindowAdapter,AMap.OnInfoWindowClickListener,
	AMap.OnMapClickListener,AMap.OnMarkerClickListener,LocationSource,RouteSearch.OnRouteSearchListener,
	TopMenuView.MenuClickListener
{
	
	/**
	 * Spot coordinates parsed from the extras. A value of 0.0 in either one means the map and
	 * buttons are never set up.
	 */
	public double longitude=0.0;
	public double latitude=0.0;
	public String name="";
	
	/**
	 * Id of this spot. parseScenicList uses it to leave the spot itself out of the nearby markers.
	 */
	String id="";

	/**
	 * 页面类型:2进入时即规划路径，1查看周边
	 */
	private int type=1;
	
	/**
	 * AMapView区域
	 */
	private MapView mapView;

	/**
	 * 高德地图对象
	 */
	private AMap aMap;
	
	/**
	 * 当前景点位置标记点
	 */
	private Marker selfMarker;
	
	/**
	 * 用于显示当前的位置
	 */
	private LocationSource.OnLocationChangedListener locationListener;
	
	/**
	 * 初始化定位监听器对象
	 */
	private LocationManagerProxy locationProxy;
	
	/**
	 * 当前景点的经纬度
	 */
	private LatLng selfLatLng;
	
	/**
	 * 是否跟随定位，为false时每次定位都重新规划路径
	 */
	private boolean followLocation=true;
	
	/**
	 * 是否将地图中心定位到我的位置
	 */
	private boolean centerOnLocation=true;
	
	/**
	 * 被点击Marker点
	 */
	Marker selectedMarker;
	
	/**
	 * 路径是否被阻塞
	 */
	boolean routeBlocked=false;
	
	/**
	 * Created in setupMap, with this activity as listener, so results come back through
	 * onDriveRouteSearched.
	 */
	private RouteSearch routeSearch;
    /**
     * Latest fix, converted in onLocationChanged. It stays null until the first fix, and planRoute
     * reports failure while it is null.
     */
    private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	/**
	 * Read from the "datatype" extra. A value of 3 hides the navigate button.
	 */
	private int dataType;
	
	/**
	 * 数据回调
	 */
	BaseRequest.ResultListener searchCallback = new ScenicAmapCallback(this);
	
	/**
	 * 进度对话框
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * 周边景点位置标签信息
	 */
	private ArrayList<MarkerOptions> nearbyMarkers = new ArrayList<MarkerOptions>();
	/**
	 * 当前Map信息视图view
	 */
	private View infoView;
	
	public TextView navigateButton;
	public TextView nearbyButton;
	
	private boolean routing=false;
	List<RouteTabsController> scenicItems;
	RouteTabsController scenicItem;
	
	/**
	 * 获取周边景点请求对象
	 */
	private NearbyScenicRequest nearbyRequest=null;
	
	/**
	 * 标签名
	 */
	private final String logTag="yc-ScenicAMapActivity:"; 
	
	/**
	 * 驾车路径规划模式
	 */
	int routeMode=0;
	
	public TopMenuView topMenu;
	private DriveRouteResult routeResult;
	/**
	 * The user's position marker. It is set to null wherever aMap.clear() removes all markers, so
	 * the next fix adds a fresh one instead of moving a removed marker.
	 */
	private Marker myLocationMarker;
	
	/**
	 * 消息处理器
	 */
	private Handler handler = new ScenicAmapHandler(this);
	
	/**
	 * 提示请求失败并关闭进度框
	 */
	static void showRequestFailed(ScenicAmapActivity activity){
		ToastController.showToast(activity, StringResources.requestFailed, 4);
		activity.dismissProgress();
	}
	
	/**
	 * 提示错误码并关闭进度框
	 */
	static void showErrorCode(ScenicAmapActivity activity){
		ToastController.showErrorToast(activity, -6);
		activity.dismissProgress();
	}
	
	/**
	 * 提示加载失败并关闭进度框
	 */
	static void showLoadFailed(ScenicAmapActivity activity){
		ToastController.showToast(activity, StringResources.loadFailed, 4);
		activity.dismissProgress();
	}
	
	/**
	 * 阻塞路径规划
	 */
	static boolean blockRoute(ScenicAmapActivity activity){
		// Once set, planRoute shows the failure toast instead of searching, until a navigate press
		// clears it.
		activity.routeBlocked=true;
		return true;
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// 调用基类方法开始Activity。
		super.onCreate(savedInstanceState);

		// 设置主布局视图。
		setContentView(R.layout.scenic_amap);
		
		System.gc();
		
		// 获取其他Activity传入的Intent
		Bundle intentData = this.getIntent().getExtras();
		if (intentData!=null){
			// Extras are read only when longitude, latitude and name are all present. Id, type and
			// datatype are then read without checks.
			if (intentData.containsKey("longitude")&&intentData.containsKey("latitude")&&intentData.containsKey("name"))
			{
				String tempLongitude=intentData.getString("longitude");
				String tempLatitude=intentData.getString("latitude");
				
				//避免数据类型问题，程序会异常
				try {
					// A parse failure leaves any field not yet assigned at 0.0. For example, a
					// latitude of "abc" keeps latitude at 0.0, so the map setup below is skipped.
					this.longitude=Double.parseDouble(tempLongitude);
					this.latitude=Double.parseDouble(tempLatitude);

				} catch (Exception e) {}
				
				if (ThreesAndFours.debugLog){System.out.println(logTag+"地点初始化");}
				
				this.name=intentData.getString("name");
					
				this.id=intentData.getString("id");
				
				//获取页面类型
				this.type=intentData.getInt("type");
				this.dataType = intentData.getInt("datatype");//判断是点击哪个，点击推荐隐藏导航按钮
			}
		}
		if (ThreesAndFours.debugLog){System.out.println(logTag+"经度:"+longitude+"纬度:"+latitude);}
		
		//创建一个自定义的view
		infoView = getLayoutInflater().inflate(R.layout.amap_pop_view, null);
		
		//创建头部菜单
		topMenu=(TopMenuView) findViewById(R.id.tmvScenicMapMenu);
		if (topMenu==null){
			System.out.println(logTag+"5:"+"null");
		}
		topMenu.initView(this);
		topMenu.showModeWithText(19, this.name);
    	topMenu.setMenuListener(this);
    	
    	//校验经纬度
		if ((longitude==0.0)||(latitude==0.0))
		{
			//不加载任务内容
		}else{
			// Type 2 navigates at once. With followLocation false, the first location fix calls
			// planRoute, and the dialog stays up until the search answers or fails.
			if (type==2){
				//路径查询
				this.centerOnLocation=true;
				this.followLocation=false;

				//显示正在导航中的对话框
				this.showProgress(StringResources.navigating);
			}else if (type==1){
				//周边查询
				this.centerOnLocation=false;
			}
			
			// 获取AMapView
			mapView=(MapView)this.findViewById(R.id.amap);
	    	// The MapView's lifecycle is forwarded from here on. onPause, onResume and onDestroy
	    	// check it for null because this block is skipped when a coordinate is 0.0.
	    	mapView.onCreate(savedInstanceState);
			try {
				if (aMap==null){
					aMap=mapView.getMap();
					setupMap();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				System.gc();
			}
			
			//一键导航按钮，右上
			this.navigateButton=(TextView)this.findViewById(R.id.tvNavigate);
			this.navigateButton.setBackgroundResource(R.xml.scenic_map_navigate_selector);
			this.navigateButton.setText(StringResources.routeNavigation);
			this.navigateButton.setOnClickListener(this);
			/**
			 * 通过判断是点击哪个，若是点击推荐按钮则隐藏导航按钮
			 */
			if(dataType == 3){
				DebugUtil.printWithTag(logTag, "dateType" + dataType);
				navigateButton.setVisibility(TextView.GONE);
			}else{
				DebugUtil.printWithTag(logTag, "dateType" + dataType);
			}
			
			//查看周边景点，左下
			this.nearbyButton=(TextView)this.findViewById(R.id.tvNearby);
			this.nearbyButton.setBackgroundResource(R.xml.scenic_map_nearby_selector);
			this.nearbyButton.setText(StringResources.nearbySpotsTitle);
			this.nearbyButton.setOnClickListener(this);		
		}
    }
    
    /**
     * 设置AMap属性
     */
    private void setupMap(){
    	// LatLng takes latitude first. The camera starts on the spot at zoom 14.
    	selfLatLng = new LatLng(latitude,longitude);
    	aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selfLatLng,14));
		
    	aMap.setOnMarkerClickListener(this);
    	aMap.setInfoWindowAdapter(this);
    	aMap.setOnInfoWindowClickListener(this);
		//事件监听接口
		aMap.setOnMapClickListener(this);
		
		// The spot marker. It is added again after the map is cleared, by showNearbyMarkers and on
		// route failures.
		selfMarker = aMap.addMarker(new MarkerOptions()
		.position(selfLatLng)
		.draggable(true)
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_self_big)));
    	
    	//设置定位监听
		aMap.setLocationSource(this);
		// 是否可触发定位并显示定位层
		aMap.setMyLocationEnabled(true);
		
		UiSettings setting = aMap.getUiSettings();
		//不显示放大缩小按钮
		setting.setZoomControlsEnabled(false);
		//不允许显示定位按钮
		setting.setMyLocationButtonEnabled(false);
		
		//初始化带通知的路径查询对象
    	routeSearch=new RouteSearch(this);
    	// A new RouteSearch is made on every setupMap call, including each nearby-button press.
    	routeSearch.setRouteSearchListener(this);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Location updates stop while paused. deactivate nulls locationProxy, and that is what
		// lets onResume start updates again.
		this.deactivate();
		if (mapView!=null){mapView.onPause();}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (mapView!=null){mapView.onResume();}
		// Updates restart only when the map exists, so a page whose map setup was skipped starts
		// none.
		if ((aMap!=null)&&(locationProxy==null)){this.activate(this.locationListener);}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView!=null){mapView.onDestroy();}
		System.gc();
		//取消请求
		this.cancelNearbyRequest();
	}
	

	@Override
	public final void onMenuClick(int mode,View menuView) {
		if (mode==19){
			//获取菜单视图项
			int id=menuView.getId();
			switch (id){
				case R.id.llLeftButton:
					//点击了返回键
					if (ThreesAndFours.debugLog){System.out.println(logTag+"点击返回。");}
					//回退
					exitWithResult();
					break;
				default:
					break;
			}
		}
	}
    
	@Override
	public void onClick(View v) {
		if (ThreesAndFours.debugLog){System.out.println(logTag+"捕捉到点击事件");}
		int vid=v.getId();
		switch (vid){
			case R.id.tvNearby:
				//周边景点
				this.centerOnLocation=false;
				this.followLocation=true;
				this.myLocationMarker=null;
				aMap.clear();
				this.setupMap();
				// Cached markers are reused whenever the list holds any entry. Otherwise the
				// server is asked again and parseScenicList appends to the same list.
				if ((this.nearbyMarkers!=null)&&(this.nearbyMarkers.size()>0)){
					this.showNearbyMarkers();
				}
				else{
					//把经纬度转换为请求参数
					RequestParams requestParams=new RequestParams();
					// The location is sent longitude first as "longitude,latitude", the reverse of
					// LatLng's order.
					requestParams.put("l",String.valueOf(this.longitude+","+this.latitude));
					requestParams.put("num","10");
					requestParams.put("d","10000");
					
					// A request still running is cancelled, so only the newest one delivers to
					// searchCallback.
					if (nearbyRequest!=null){
						nearbyRequest.cancel();
						nearbyRequest=null;
					}
					
					//请求数据
					nearbyRequest=new NearbyScenicRequest(this,requestParams,ApiUrls.serverUrl);
					nearbyRequest.listener=searchCallback;
					nearbyRequest.execute();
				}

				break;
			case R.id.tvNavigate:
				// Each fix recenters the camera and re-plans until a route is drawn, and
				// routeBlocked is cleared so this press can search. If no fix has arrived yet,
				// planRoute fails now, but the next fix tries again.
				this.centerOnLocation=true;
				this.followLocation=false;
				this.routeBlocked=false;
				this.myLocationMarker=null;
				aMap.clear();
				//显示正在导航中的对话框
				this.showProgress(StringResources.navigating);
				this.planRoute();
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * 解析已经查询到的景点数据
	 * @throws JSONException 
	 */
    public final boolean parseScenicList(String jsonContent) throws JSONException{
		// Returns true only when "scenicList" is present, even if it is empty. An "error" key of
		// any value, or a missing list, gives false. Each entry needs at least eight items: 0 is
		// the id, 1 the title, 2 joins the id in the snippet, 3 and 4 must be decimals, and the
		// marker goes at item 7 as latitude and item 6 as longitude.
		JSONObject jsonObject=new JSONObject(jsonContent);
		if (!jsonObject.isNull("error")){
			int errorNumber=jsonObject.getInt("error");
			if (errorNumber<0){return false;}
		}
		else{
			if (!jsonObject.isNull("scenicList")){
				JSONArray scenicArray=jsonObject.getJSONArray("scenicList");
				if (scenicArray.length()>0){
					JSONArray scenicItem=null;
					//解析项
					for (int i=0;i<scenicArray.length();i++){
						scenicItem=scenicArray.getJSONArray(i);
						if ((scenicItem!=null)&&(scenicItem.length()>7)){
							//经度
							String tempLongitude=scenicItem.getString(3);
							//纬度
							String tempLatitude=scenicItem.getString(4);
							
							//大陆经纬度
							String tempLongitude2=scenicItem.getString(6);
							String tempLatitude2=scenicItem.getString(7);
							
							String tempId=scenicItem.getString(0);
							
							if (StringUtils.isDecimal(tempLongitude)&&StringUtils.isDecimal(tempLatitude)){
								// The current spot is skipped. Markers are appended, so results
								// add to whatever the list already holds.
								if (!this.id.equals(tempId)){
									// The snippet is item 2, a comma, then the id, which is the
									// form onInfoWindowClick splits apart. For example, "abc" and
									// "42" give "abc,42".
									this.nearbyMarkers.add(new MarkerOptions()
										.position(new LatLng(Double.parseDouble(tempLatitude2),Double.parseDouble(tempLongitude2)))
										.title(scenicItem.getString(1))
										.snippet(scenicItem.getString(2)+","+tempId)
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_other_big)));
								}
							}
						}
					}
				}
				return true;
			}
			else{return false;}
		}
	return false;
	}
    
    /**
	 * 显示周边没有景点的提示
	 */
	public final void showTip() {
		ToastController.showToast(this, StringResources.noNearbySpots,3);
	}
    
	/**
	 * 显示周边景点
	 */
	public final void showNearbyMarkers(){
		if ((this.nearbyMarkers!=null)&&(this.nearbyMarkers.size()>0)){
			//循环加入所有选择项到地图中
			for (int i=0;i<this.nearbyMarkers.size();i++){
				// Each cached option is added anew, and the spot marker is then added again on
				// top.
				aMap.addMarker(nearbyMarkers.get(i));	
			}
		}
		//重新在地图上显示景点的位置
		selfMarker = aMap.addMarker(new MarkerOptions()
		.position(selfLatLng)
		.draggable(true)
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_self_big)));
	}
	
	/**
	 * 规划路径
	 */
	private void planRoute(){
		// LatLonPoint also takes latitude first. A search runs only with a start fix and no block;
		// otherwise the dialog closes and a failure toast shows.
		this.endPoint=new LatLonPoint(this.latitude,this.longitude);
		if ((this.startPoint!=null)&&(this.endPoint!=null)&&(!this.routeBlocked)){
			RouteSearch.FromAndTo fromAndTo=new RouteSearch.FromAndTo(this.startPoint,this.endPoint);
			RouteSearch.DriveRouteQuery query=new RouteSearch.DriveRouteQuery(fromAndTo,this.routeMode,null,null,"");
			// The answer arrives later in onDriveRouteSearched, which closes the dialog.
			routeSearch.calculateDriveRouteAsyn(query);
		}else{
			//取消显示导航中的对话框
			this.dismissProgress();
			//提示导航失败的信息
			this.routing=false;
			ToastController.showToast(this, StringResources.navigationFailed,3);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean valueBool=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.exitWithResult();
			valueBool=true;
		}
		else{
			valueBool=super.onKeyDown(keyCode, event);
		}
		return valueBool;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int, android.view.KeyEvent)
	 */
	@Override
    public boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
		// The dialog is not cancelable, so back on it runs here: the nearby request is cancelled
		// and the dialog closed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	//用户点击了后退键
			this.cancelNearbyRequest();
			dialog.dismiss();
			//关闭进度框
			this.dismissProgress();
        }
		return false;
	}

	/**
	 * 退出当前页面
	 */
	private void exitWithResult() {
		//第一步，取消网络请求。
		this.cancelNearbyRequest();
		
		//把结果返回主窗口
		this.setResult(Activity.RESULT_CANCELED);
		this.finish();
	}
    
	/**
	 * 取消周边景点请求
	 */
	private void cancelNearbyRequest(){
		if (nearbyRequest!=null){
			nearbyRequest.cancel();
			nearbyRequest=null;
		}
	}
	
	/**
	 * 显示加载进度条框
	 * @param message 提示消息
	 */
	private void showProgress(String message){
		//进度框未显示时才创建
		if ((progressDialog==null) || (!progressDialog.isShowing())){
			// 创建进度条
			progressDialog = new ProgressDialog(ScenicAmapActivity.this,R.style.mzh_Dialog);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
	}
	
	/**
	 * 关闭进度框
	 */
	final void dismissProgress(){
		//关闭进度框
		if (progressDialog!=null){
			// Nulling the field lets the next showProgress build a fresh dialog.
			progressDialog.dismiss();progressDialog=null;
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		if (ThreesAndFours.debugLog){System.out.println(logTag+"-开始有效");}
		locationListener = listener;
		if (locationProxy == null) {
			locationProxy = LocationManagerProxy.getInstance(this);
		}
		// Called once the location layer is enabled and from onResume. It asks for updates from
		// the "lbs" provider with a 5000 ms and 10 m threshold, delivered to
		// onLocationChanged(AMapLocation).
		locationProxy.requestLocationUpdates("lbs",5000, 10, this);
	}

	@Override
	public void deactivate() {
		// The proxy is released and nulled, so the next activate gets a new instance.
		locationListener=null;
		if (locationProxy!=null) {
			locationProxy.removeUpdates(this);
			locationProxy.destory();
		}
		locationProxy = null;
	}

	/**
	 * Only the AMapLocation overload does work; these platform callbacks are empty.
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
		LatLng loc=new LatLng(location.getLatitude(),location.getLongitude());
		// startPoint is refreshed on every fix, even when no route is planned, so a later navigate
		// press uses the latest position.
		startPoint=CoordinateConverter.toLatLonPoint(loc);
		//如果不是跟随位置的导航，每次自动更新路径值
		if (!this.followLocation){
			this.planRoute();
		}
		
		if (myLocationMarker==null){
			myLocationMarker = aMap.addMarker(new MarkerOptions()
				.position(loc)
				.draggable(true)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_now_location)));
		}
		else{
			myLocationMarker.setVisible(true);
			myLocationMarker.setPosition(loc);
		}
		
		if (this.centerOnLocation){
			// Only the center moves; the current zoom is kept.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc,aMap.getCameraPosition().zoom));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		this.selectedMarker=marker;
		// Returning false leaves the map's default marker handling in place.
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The single view inflated in onCreate is reused for every marker, and only its title text
		// changes.
		View view = infoView; //设置自定义的view
		view.setBackgroundResource(R.drawable.pop_bg);
		String title = marker.getTitle();
		 //设置内容
		TextView t = (TextView) view.findViewById(R.id.tvText);
		if (title != null) {
			//显示标题
			SpannableString titleText = new SpannableString(title);
			t.setText(titleText);
		} else {
			t.setText("");
		}
		return infoView;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		String snippet=marker.getSnippet();
		// The snippet is split on commas. Fewer than two parts, including a null snippet, opens
		// nothing. For example, "abc,42" gives en_name abc and id 42.
		String[] sArray=(snippet==null)?new String[0]:snippet.split(",");
		if (sArray.length>1){
			String enName=sArray[0];
			String scenicId=sArray[1];
			String title=marker.getTitle();
			
			Intent intent=new Intent("com.zenvitia.deal.ScenicDetailActivity");
			Bundle bundle=new Bundle();
			bundle.putString("en_name",enName);
			bundle.putString("gb_name",title);
			bundle.putString("id",scenicId);
			intent.putExtras(bundle);

			ScenicAmapActivity.this.startActivityForResult(intent, 17);
		}
	}
	
	@Override
	public void onMapClick(LatLng point){
		// Tapping the map hides the info window of the last clicked marker.
		if (this.selectedMarker!=null){
			this.selectedMarker.hideInfoWindow();
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		//取消显示导航中的对话框
		this.dismissProgress();
		// Code 0 with at least one path draws the first path. The map is cleared first, so the
		// user marker is rebuilt on the next fix and the spot marker is not re-added.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				routeResult = result;
				DrivePath drivePath = routeResult.getPaths().get(0);
				
				this.myLocationMarker=null;
				this.aMap.clear();
				
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this,
						aMap, drivePath, routeResult.getStartPos(),
						routeResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
				
				//跟随动态标志
				this.followLocation=true;
			}
			else{
				//导航失败，显示景点的位置
				if (!this.followLocation){
					// A code-0 result with no paths alerts and restores the spot marker only while
					// still navigating. A non-zero code restores the marker in every case but
					// alerts only while navigating.
					ToastController.showToast(this, "很抱歉，导航失败", 3);
					if (this.selfLatLng!=null){
						//重新在地图上显示景点的位置
						selfMarker = aMap.addMarker(new MarkerOptions()
							.position(selfLatLng)
							.draggable(true)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_self_big)));
					}
				}
			}
		}
		else{
			//导航失败，显示景点的位置
			if (!this.followLocation){
				ToastController.showToast(this, "很抱歉，导航失败", 3);
			}
			if (this.selfLatLng!=null){
				//重新在地图上显示景点的位置
				selfMarker = aMap.addMarker(new MarkerOptions()
					.position(selfLatLng)
					.draggable(true)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_self_big)));
			}
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		
	}
}
