/*
 * Shows a recorded footprint track on an AMap map: a red polyline through the track points, start
 * and end markers, and one marker per LineRecord whose info window shows its text and image.
 * onCreate binds the map and registers this activity for its callbacks. onMapLoaded marks the map
 * ready, configures the UI and calls drawTrack, which needs points supplied first through
 * setPoints. Much state is read from static fields of FootprintLineDetailActivity, such as
 * localMode, lineRecords, footShown, trackBounds and mapType. Each foot marker packs its record
 * into a backtick-separated snippet that getInfoWindow, render and onInfoWindowClick split again
 * by position.
 */
package com.zenvitia.map;

import android.app.Activity;
import com.calridor.deal.HtmlImageGetter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;
import com.zenvitia.bean.LineRecord;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.FootprintLineDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.Vector;

/**
 * amap
 */
public class ReadAmapActivity extends Activity implements OnClickListener,
		AMapLocationListener, InfoWindowAdapter, OnInfoWindowClickListener,
		OnMapClickListener, OnMapLoadedListener, OnMarkerClickListener,
		LocationSource{
	
	AMap aMap;
	private MapView mapView;
	private View infoWindowView;
	private LocationManagerProxy locationManager;
	private OnLocationChangedListener locationChangedListener;
	private UiSettings uiSettings;

	private String logTag = "yc--ReadAmapActivity";
	/**
	 * Each entry is a raw point array; drawTrack reads only entries longer than 14 values, taking
	 * latitude from index 6 and longitude from index 7.
	 */
	public Vector<double[]> pointList = new Vector<double[]>();		//gps
	public Vector<LineRecord> recordList = new Vector<LineRecord>();
	/**
	 * Map coordinates built from pointList on the first drawTrack pass; once filled it is not
	 * rebuilt.
	 */
	Vector<LatLng> trackPoints = new Vector<LatLng>();
	/**
	 * Set from the first and last entries of pointList; endPoint stays null when the list has only
	 * one entry or its last entry is too short.
	 */
	LatLng startPoint, endPoint;
	/**
	 * selectedMarker is the last clicked marker, nextMarker is one marker reused by
	 * showNextFootprint, and myLocationMarker is created only once a track end point exists.
	 */
	Marker selectedMarker, nextMarker, myLocationMarker;
	
	MapClickListener mapClickListener;
	private SyncImageLoader imageLoader = new SyncImageLoader();
	/**
	 * Becomes true in onMapLoaded; drawTrack does nothing before that.
	 */
	public  boolean mapLoaded = false;
	/**
	 * Set only when pointList is consumed into trackPoints, after which drawTrack skips all
	 * drawing.
	 */
	private boolean trackDrawn = false;
	/**
	 * Holds the Marker objects added by addFootMarker, cast back to Marker when shown or hidden.
	 */
	Vector footMarkers = new Vector();
	Vector cachedMarkers = new Vector();
	
	Html.ImageGetter imageGetter = new HtmlImageGetter(this);
	
	SyncImageLoader.ImageLoadListener imageLoadCallback = new ReadAmapImageListener(this);
	
	/**
	 * Notified after onMapClick has closed any open info windows.
	 */
	public interface MapClickListener{
		public void onMapBlankClick();
	}
	
	public final void setMapClickListener(MapClickListener listener){
		mapClickListener = listener;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.footprint_amap_main);
		// One inflated view is reused for every custom info window.
		infoWindowView = getLayoutInflater().inflate(R.layout.footprint_amap_popview, null);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		try {
			mapLoaded = false;
			trackDrawn = false;
	        // The activity registers itself as location source and as handler for marker, info
	        // window, map click and map load events; the load callback is what starts drawing.
	        if (aMap == null) {
	            aMap = mapView.getMap();
	            aMap.setLocationSource(this);
	            aMap.setOnMarkerClickListener(this);
	            aMap.setInfoWindowAdapter(this);
	            aMap.setOnInfoWindowClickListener(this);
	            aMap.setOnMapClickListener(this);
	            aMap.setOnMapLoadedListener(this);
	        }
		} catch(Exception e){
			e.printStackTrace();
			System.gc();
		}
	}
	
	//设置地图风格
	public final void setMapType(String mapType){
		// Only "0" and "1" change the map type; "2" and any other value leave it unchanged.
		if(mapType.equals("0")){			//默认地图
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		}else if(mapType.equals("1")) {
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		}else if(mapType.equals("2")) {
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Tapping empty map closes both possible info windows before telling the listener.
		if(selectedMarker != null){
			selectedMarker.hideInfoWindow();
		}
		if(nextMarker != null){
			nextMarker.hideInfoWindow();
		}
		if(mapClickListener != null){
			mapClickListener.onMapBlankClick();
		}
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Only foot markers carry a snippet; location, start and end markers are ignored here.
		if (marker.getSnippet() == null) {
			return;
		}
		// Fields follow addFootMarker's order: text, line type, label, color, layer, endY; field 3
		// is sent as footId and field 5 as footTime.
		String[] stringArray = marker.getSnippet().split("`");
		if(stringArray.length > 3){
			String clickFootId = stringArray[3];
			Intent intent = new Intent("com.zenvitia.deal.FootprintRecordShowActivity");
			Bundle bundle = new Bundle();
			// A missing or unparsable field 5 throws, is caught and logged, and the activity still
			// starts without footTime.
			try{
				bundle.putDouble("footTime", Double.valueOf(stringArray[5]));
			}catch(Exception e){
				DebugUtil.logErrorWithTag(logTag, "时间解析错误");
			}
			bundle.putString("footId", clickFootId);
			bundle.putSerializable("lineBean", FootprintLineDetailActivity.line);
			bundle.putString("lineId", FootprintLineDetailActivity.lineId);
			bundle.putString("writeId", FootprintLineDetailActivity.writerId);
			bundle.putString("showMapTypeStr", "amap");
			// Local mode opens the record screen with type 2, otherwise type 4; the result comes
			// back under request code 60.
			if(FootprintLineDetailActivity.localMode == 1){
				bundle.putInt("type", 2);
			}else{
				bundle.putInt("type", 4);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 60);
		}
		if(selectedMarker != null){
			selectedMarker.hideInfoWindow();
		}
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Markers without a snippet (the location, start and end) get the default window.
		if (marker.getSnippet() == null) {
			return null;
		}
		// The marker title holds the record index, so this publishes which footprint is being
		// shown.
		FootprintLineDetailActivity.footIndex = StringUtils.extractFirstNumber(marker.getTitle());
		String[] fields = marker.getSnippet().split("`");
		DebugUtil.printWithTag(logTag, "getInfoWindow"+fields[4]+"--"+FootprintLineDetailActivity.localMode);
		// Field 4 is the layer flag; a "1" layer in local mode gets the shared view hidden instead
		// of rendered.
		if(fields[4].equals("1") && FootprintLineDetailActivity.localMode == 1){
			infoWindowView.setVisibility(View.GONE);
			return infoWindowView;
		}
		infoWindowView.setVisibility(View.VISIBLE);
		render(marker, infoWindowView);
		return infoWindowView;
	}
	
	@Override
	public boolean onMarkerClick(Marker arg0) {
		DebugUtil.printWithTag(logTag, "onMarkerClick");
		// Returning false keeps the map's default marker handling, so the info window still opens.
		selectedMarker = arg0;
		return false;
	}
	
	/**
	 * 定位回调
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		locationChangedListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
		}
		// Requests network-based updates with a 5000 ms minimum interval and 10 m minimum
		// distance; fixes arrive in onLocationChanged(AMapLocation).
		locationManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 5000, 10, this);
	}
	
	/**
	 * 注销定位
	 */
	@Override
	public void deactivate() {
		DebugUtil.printWithTag(logTag, "取消监听");
		// Everything is cleared so a later activate builds a fresh LocationManagerProxy; a second
		// call does nothing more because the proxy is null-checked.
		locationChangedListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;

	}
	
	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	/**
	 * 定位成功触发
	 * 
	 * @param aLocation
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// The first fix creates a location marker only when a track end point exists; later fixes
		// move and show the existing one.
		LatLng location = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
		if(myLocationMarker != null){
			myLocationMarker.setVisible(true);
			myLocationMarker.setPosition(location);
		}else{
			if (endPoint != null) {
				MarkerOptions options = new MarkerOptions().position(location)
						.draggable(true)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_now_location));
				myLocationMarker = aMap.addMarker(options);
			}
		}
		// The camera centers on the fix at the current zoom, then deactivate stops updates, so
		// each activation moves the map once.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, aMap.getCameraPosition().zoom));
		deactivate();
	}
	
	//移动地图中心点
	public final void moveCameraTo(double latitude,double longitude){
		LatLng location = new LatLng(latitude, longitude);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, aMap.getCameraPosition().zoom));
	}
	
	//开启定位功能，UI图标
	public final void enableMyLocation(){
		try{
			aMap.setMyLocationEnabled(true);// 启动定位
			uiSettings.setMyLocationButtonEnabled(false);
		} catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	
	public final void setPoints(Vector<double[]> points){
		// Only the first non-empty list is kept; later calls are ignored once points exist.
		if(pointList.size() == 0){
			pointList = points;
		}
	}
	
	public final void setRecords(Vector<LineRecord> records){
		// A null list is ignored and the current records stay.
		if(records != null){
			recordList = records;
		}
	}
	
	//路迹绘制
	public final void drawTrack(){
		// Runs only after the map has loaded and only until trackDrawn is set.
		if(mapLoaded == true && trackDrawn == false){
			if(trackPoints.size() == 0 && pointList != null && pointList.size() > 0){
				trackDrawn = true;
				for(int i = 0; i < pointList.size(); i ++){
					double[] dot = pointList.get(i);
					LatLng point = null;
					// Shorter arrays add no track point but still count as index 0 or the last
					// index, leaving start or end null; three full arrays give start = entry 0 and
					// end = entry 2, and a single entry sets only startPoint.
					if(dot.length > 14){
						point = new LatLng(dot[6], dot[7]);
						trackPoints.add(point);
					}
					if(i == 0){
						startPoint = point;
					}else if(i == pointList.size() - 1){
						endPoint = point;
					}
				}
			}
			// A polyline needs at least two points.
			if(trackPoints.size() > 1) {
				aMap.addPolyline(new PolylineOptions().addAll(trackPoints).
						color(Color.RED).width(5));
			}
			if(startPoint != null){
				MarkerOptions options = new MarkerOptions().
						position(startPoint).
						icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_begin_point_big));
				aMap.addMarker(options);
			}
			if(FootprintLineDetailActivity.localMode == 1){	//本地
				// In local mode foot markers come from the detail screen's static lineRecords,
				// each titled with its list index.
				if(FootprintLineDetailActivity.lineRecords != null && 
						FootprintLineDetailActivity.lineRecords.size() > 0){
					for(int i = 0; i < FootprintLineDetailActivity.lineRecords.size(); i ++) {
						LineRecord record = FootprintLineDetailActivity.lineRecords.get(i);
						addFootMarker(record, i);
					}
				}
				DebugUtil.printWithTag(logTag, "足迹详情==地图本地==高德地图==显示足印："+
						FootprintLineDetailActivity.footShown);
				// Markers are always added, then hidden when footShown is false, so
				// showFootMarkers can reveal them later.
				if(!FootprintLineDetailActivity.footShown){
					hideFootMarkers();
				}
			}else{		//网络
				Vector<LineRecord> footRecords = new Vector<LineRecord>();
				// Otherwise records given through setRecords are used, falling back to serialized
				// records stored in the database under key "1".
				if(recordList.size() > 0){
					footRecords = recordList;
				}else{
					FootprintDatabase database = new FootprintDatabase(this);
					database.open();
					String rawData = database.getRecordData("1");
					database.close();
					ObjectInputStream is = FootprintUtils.openObjectStream(rawData);
					if(is != null && !is.equals("")){
						// Any read failure is printed and leaves footRecords empty, so no foot
						// markers are drawn.
						try {
							footRecords = (Vector<LineRecord>) is.readObject();
						} catch (OptionalDataException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if(footRecords != null && footRecords.size() > 0){
					for(int i = 0; i < footRecords.size(); i ++) {
						LineRecord record = footRecords.get(i);
						addFootMarker(record, i);
					}
				}
				DebugUtil.printWithTag(logTag, "足迹详情==地图网络==高德地图==显示足印："+
						FootprintLineDetailActivity.footShown);
				if(!FootprintLineDetailActivity.footShown){
					hideFootMarkers();
				}
			}
			// The end marker is added after the foot markers.
			if(endPoint != null){
				MarkerOptions options = new MarkerOptions().position(endPoint)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_end_point_big));
				aMap.addMarker(options);
			}
			// Picks a zoom from the stored track bounds and centers on the start point.
			updateZoomLevel();
		}
	}
	
	//足迹标记
	private void addFootMarker(LineRecord record, int index){
		// Record height is used as latitude and width as longitude.
		double latitude = record.getHeight();
		double longitude = record.getWidth();
		// The title is the list index and the snippet is six backtick-joined fields whose
		// positions the info window code relies on.
		MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude))
				.title(String.valueOf(index))
				.snippet(record.getText() + "`" + record.getLineType() + "`" + record.getLabel() + "`" +
						record.getColor() + "`" + record.getLayer()+"`"+record.getEndY())
						.visible(true)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.footprint_record_point_big));
		footMarkers.add(aMap.addMarker(options));
	}
	
	public final void showFootMarkers(){
		for(int i = 0; i < footMarkers.size(); i ++){
			((Marker)footMarkers.get(i)).setVisible(true);
		}
		if(selectedMarker != null){
			selectedMarker.setVisible(true);
		}
		if(nextMarker != null){
			nextMarker.setVisible(true);
		}
	}
	
	public final void hideFootMarkers(){
		for(int i = 0; i < footMarkers.size(); i ++){
			((Marker)footMarkers.get(i)).setVisible(false);
		}
		// The clicked marker only loses its info window here; if it is a foot marker, the loop
		// above has already hidden it.
		if(selectedMarker != null){
			selectedMarker.hideInfoWindow();
		}
		if(nextMarker != null){
			nextMarker.setVisible(false);
			nextMarker.hideInfoWindow();
		}
	}
	
	//显示上（下）一个足迹
	public final void showNextFootprint(LineRecord record ,int index){
		LatLng point = new LatLng(record.getHeight(), record.getWidth());
		// A record at exactly (0, 0) is treated as having no position and is only logged.
		if(record.getHeight() == 0 && record.getWidth() == 0){
			DebugUtil.printWithTag(logTag, "showNextFootno show");
		}else{
			if(nextMarker != null){
				// The single nextMarker is moved and refilled, and render is called directly so
				// its view matches the new snippet before the window is shown.
				nextMarker.setPosition(point);
				nextMarker.setTitle(String.valueOf(index));
				nextMarker.setSnippet(record.getText() + "`" + record.getLineType() + "`" + record.getLabel() + "`" +
						record.getColor() + "`" + record.getLayer()+"`"+record.getEndY());
				render(nextMarker, infoWindowView);
				nextMarker.showInfoWindow();
				nextMarker.setVisible(true);
			}else{
				MarkerOptions options = new MarkerOptions().position(point)
						.title(String.valueOf(index)).snippet(record.getText() + "`" + record.getLineType() + "`" + record.getLabel() + "`" +
								record.getColor() + "`" + record.getLayer()+"`"+record.getEndY())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.footprint_record_point_big));
				nextMarker = aMap.addMarker(options);
				nextMarker.showInfoWindow();
			}
			// Centers on the record at the current zoom.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, aMap.getCameraPosition().zoom));
		}
	}
	
	//render popInfoView
	private void render(Marker marker, View view) {
		DebugUtil.printWithTag(logTag, "render");
		view.setBackgroundResource(R.drawable.footprint_popview_bg);
		LinearLayout llImage = (LinearLayout) view.findViewById(R.id.llImage);
		LinearLayout lltv = (LinearLayout) view.findViewById(R.id.lltv);
		TextView tvRecordCount = (TextView)view.findViewById(R.id.tvRecordCount);
		ImageView ivBtn = (ImageView) view.findViewById(R.id.ivBtn);
		ivBtn.setImageResource(R.drawable.footprint_popview_btn);
		TextView title = (TextView) view.findViewById(R.id.map_bubbleTitle);
		ImageView image = (ImageView) view.findViewById(R.id.map_bubbleImage);
		// Fields used: 0 text, 1 count text, 2 image path or URL, 4 layer flag; fewer than five
		// fields hide the whole view.
		String[] descriArr = marker.getSnippet().split("`");
		String snippet = descriArr[0];
		if(descriArr.length > 4){
			//title
			snippet = snippet.replace("<", "&lt;").replace(">", "&gt;");
			snippet = StringUtils.expandEmoticonTags(snippet);
			title.setText(Html.fromHtml(snippet, imageGetter, null));
			//image
			String imgUrl = descriArr[2];
			tvRecordCount.setText(descriArr[1]);
			// An empty image field shows the text layout instead of the image layout.
			if(!imgUrl.equals("")) {
				llImage.setVisibility(View.VISIBLE);
				lltv.setVisibility(View.GONE);
				//图片
				if(!descriArr[4].equals("1")){
					// Layers other than "1" are local file paths decoded here, falling back to a
					// failure icon on OutOfMemoryError.
					try{
						image.setImageBitmap(PhotoUtils.decodeScaledFile(imgUrl));
					} catch(OutOfMemoryError e){
						image.setImageResource(R.drawable.load_image_failed_small);
						e.printStackTrace();
						System.gc();
					}
				}else{
					// Layer "1" is a network image: a cached drawable is used if present,
					// otherwise a placeholder shows while the loader fetches it, with the view
					// tagged by the same foot index passed to the loader.
					NetImage netImg = new NetImage(imgUrl);
					int footIndex = StringUtils.extractFirstNumber(marker.getTitle());
					image.setTag(footIndex);
					Drawable cacheImage = FootprintState.cacheManager.getCachedDrawable(netImg.getPath(),1,false); 
					if(cacheImage !=null){
						image.setImageDrawable(cacheImage);
					}else{
						image.setImageResource(R.drawable.scenic_no_img);
						imageLoader.loadImage(image, footIndex, netImg, imageLoadCallback, 1);
					}
				}
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				lltv.setVisibility(View.VISIBLE);
				llImage.setVisibility(View.GONE);
			}
		}else{
			view.setVisibility(View.GONE);
		}
	}
	
	//缩放级别计算
	private int updateZoomLevel() {
		// sc holds one span value per zoom level, indexed 0 to 20; entries below 5 are zero, so
		// the current zoom is raised to at least 5.
		long sc[] = new long[] { 0, 0, 0, 0, 0, 2000000, 1000000, 500000,
				200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000,
				500, 200, 100, 50 };
		int level = (int) aMap.getCameraPosition().zoom;
		if (level < 5) {
			level = 5;
		}
		long la = sc[level];
		// la is cast to int before doubling.
		int screenH = (int)la*2;
		double latitude=0,maxLatitude=0,minLongitude=0,maxLongitude=0,screenW=0;
		// trackBounds holds four pipe-separated fields read as maxLongitude, maxLatitude,
		// minLongitude and latitude; empty or "(null)" fields stay 0 and skip the ratios that use
		// them.
		String[] rect = FootprintLineDetailActivity.trackBounds.split("\\|");
		if(rect.length > 3){
			if(rect[0] != null && !rect[0].equals("(null)") && rect[0].length() > 0){
				maxLongitude = Double.valueOf(rect[0]);
			}
			if(rect[1] != null && !rect[1].equals("(null)") && rect[1].length() > 0){
				maxLatitude = Double.valueOf(rect[1]);
			}
			if(rect[2] != null && !rect[2].equals("(null)") && rect[2].length() > 0){
				minLongitude = Double.valueOf(rect[2]);
			}
			if(rect[3] != null && !rect[3].equals("(null)") && rect[3].length() > 0){
				latitude = Double.valueOf(rect[3]);
			}
		}
		double widthRatio = 0;
		if(latitude != 0 && minLongitude != 0){
			widthRatio = FootprintUtils.distance(maxLatitude, latitude, maxLatitude, minLongitude) / la;
		}
		if(maxLatitude != 0 && maxLongitude != 0){
			double pixelHeight = FootprintUtils.distance(maxLatitude, latitude, maxLongitude, latitude);
			if(screenH!=0){
				double temp = pixelHeight/screenH;
				// screenW is the larger of the two ratios scaled by the current level's span.
				screenW = (widthRatio < temp ? temp : widthRatio)*sc[level];
			}
		}
		DebugUtil.printWithTag(logTag, "screenW18--" + screenW + "--" + level);
		// Searches from index 20 down for the first span larger than screenW; above 2000000 it
		// forces 5, and reaching index 2 gives 18. Example: screenW 3000 passes 50 through 2000
		// and stops at index 14 (5000), while screenW 0 stops at once at 20.
		level = sc.length - 1;
		while (true) {
			if (level <= 2) {
				level = 18;
				break;
			}
			if (sc[level] > screenW) {
				break;// 当前区域的级别
			}
			if(screenW > 2000000){
				level = 5;
				break;
			}
			level--;
		}
		// Clamped to 10 through 16, so screenW 0 ends at 16; the camera moves only if a start
		// point exists.
		if(level > 16){
			level = 16;
		}else if(level < 10){
			level = 10;
		}
		if(startPoint != null){
			DebugUtil.printWithTag(logTag, "screenW"+level);
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, level)); 
		}
		return level;
	}
	
	public void onDestroy() {
		DebugUtil.printWithTag(logTag, "amap onDestroy");
		// Map objects are cleared and location updates stopped before the MapView is destroyed.
		aMap.clear();
		deactivate();
		mapView.onDestroy();
		super.onDestroy();
		System.gc();
	}

	protected void onResume() {
		System.gc();
		DebugUtil.printWithTag(logTag, "amap onResume");
		super.onResume();
		// Hiding and then showing (when footprints are shown) leaves every foot marker visible
		// and closes any open info windows.
		hideFootMarkers();
		if(FootprintLineDetailActivity.footShown){
			showFootMarkers();
		}
		if(selectedMarker != null){
			selectedMarker.hideInfoWindow();
		}
		// Analytics resume, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		System.gc();
		DebugUtil.printWithTag(logTag, "amap onPause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		DebugUtil.printWithTag(logTag, "amap onSaveInstanceState");
		super.onSaveInstanceState(savedInstanceState);
		// Forwarding lets mapView.onCreate in onCreate restore the map state.
		mapView.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onMapLoaded() {
		// A proxy is created here, so deactivate has one to release even if activate never ran.
		locationManager = LocationManagerProxy.getInstance(this);
		mapLoaded = true;
		// uiSettings is only set here; enableMyLocation called earlier hits a null and just prints
		// the exception.
		uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setCompassEnabled(true);					// 显示/隐藏指南针
		uiSettings.setMyLocationButtonEnabled(false);		// 设置默认定位按钮是否显示
		uiSettings.setTiltGesturesEnabled(false);			// 设置地图是否可以倾斜
		// The static mapType number is turned into the string form setMapType compares.
		setMapType(String.valueOf(FootprintLineDetailActivity.mapType));
		// mapLoaded is already true, so drawTrack can run now.
		drawTrack();
	}
	
}
