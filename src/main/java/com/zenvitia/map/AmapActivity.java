/*
 * Shows a recorded route on an AMap map view and lets the user open the records placed along it.
 * The route comes from raw double arrays (FootPrint.points or a vector passed to setTrackPoints)
 * whose indexes 6 and 7 hold latitude and longitude, and it is drawn as red polylines plus start,
 * end and current-location markers. Record markers pack their record fields into a backtick-joined
 * snippet, which the info-window and click callbacks split again. Most state is shared through
 * static FootPrint fields that readLocation, showRecordMarkers and resetMap read and clear.
 * onCreate must run first: it creates the MapView and calls initMap, which makes this activity the
 * map's location source.
 */
package com.zenvitia.map;

import android.app.Activity;
import com.calridor.deal.HtmlImageGetter;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.zenvitia.R;
import com.zenvitia.bean.LineRecord;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.deal.FootPrint;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Implements the location, marker, info-window, map-click, location-source and geocode interfaces,
 * so the map, the location proxy and GeocodeSearch all call back into this one object.
 */
public class AmapActivity extends Activity implements AMapLocationListener,AMap.InfoWindowAdapter,AMap.OnInfoWindowClickListener,AMap.OnMapClickListener,AMap.OnMarkerClickListener,LocationSource,GeocodeSearch.OnGeocodeSearchListener  {

	private AMap aMap;  
	
	private MapView mapView;  
	
	private GeocodeSearch geocodeSearch;
	
	private UiSettings uiSettings;
	
	private LocationSource.OnLocationChangedListener locationListener;
	
	private Marker locationMarker;
	
	private LatLng currentLatLng;
	
	private LocationManagerProxy locationManager;

	private View popView;
	
	private int type;

	/**
	 * Last raw point already drawn; while it is null or empty, readLocation draws the whole route,
	 * and afterwards it only appends new segments joined to this point.
	 */
	private double[] lastPoint;
	
	Marker clickedMarker;
	
	Marker infoMarker;
	
	Marker endMarker;
	
	Marker startMarker;
	
	LatLng startLatLng;
	
	LatLng endLatLng;
	
	public double centerLat;
	
	public double centerLng;
	
	/**
	 * Root folder on external storage; captureScreenshot creates storageDir plus footprintDir
	 * before asking for a screenshot.
	 */
	public static final String storageDir = Environment.getExternalStorageDirectory()+"/555_threes/";
	
	String logTag = "yc--AmapActivity";
	
	String lastImagePath = "";
	
	/**
	 * Keyed by record.getColor(), so a second record with the same key updates the existing marker
	 * instead of adding one.
	 */
	HashMap<String,Marker> recordMarkers = new HashMap<String,Marker>();
	
	private TimerTask refreshTask;

	/**
	 * Stays true until the first fix is handled; that fix always centres the camera at zoom 14,
	 * even when FootPrint.locationVisible is false.
	 */
	private boolean firstFix = true;
	
	/**
	 * Holds double arrays read at indexes 6 and 7; it is the caller's vector itself, so resetMap
	 * clearing it also empties the caller's copy.
	 */
	private Vector trackPoints = new Vector();
	
	Vector<LatLng> routePoints = new Vector<LatLng>();

	/**
	 * Buffer for points not yet drawn; flushTrackPoints sets it to null once a line is drawn,
	 * which is why callers recreate it before each flush.
	 */
	Vector<LatLng> pendingPoints = new Vector<LatLng>();
	
	Html.ImageGetter	imageGetter = new HtmlImageGetter(this);
	
	public String footprintDir = "footprint/";
	
	/**
	 * 1 sends the geocode result to FootPrint.beginAddress, any other value to
	 * FootPrint.endAddress.
	 */
	int geocodeType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		DebugUtil.printWithTag(logTag, "页面初始化");
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		setContentView(R.layout.footprint_amap_main);
		// Inflated once and reused by every info window; getInfoWindow returns this same view each
		// time.
		popView = getLayoutInflater().inflate(R.layout.footprint_amap_popview,null);  
		mapView = (MapView)findViewById(R.id.map);  
		// The MapView must receive onCreate with the saved state before initMap asks it for the
		// map.
		mapView.onCreate(savedInstanceState);
		initMap();
	}

	private void initMap()
    {
		try
		{
			DebugUtil.printWithTag(logTag, "init amap");
			if(aMap == null)
			{
				aMap = mapView.getMap();  
			}
			locationManager = LocationManagerProxy.getInstance(this);
			// The source is set before my-location is enabled, because enabling it is what makes
			// the map call activate on this object.
			aMap.setLocationSource(this);
			aMap.setMyLocationEnabled(false);
			aMap.setMyLocationEnabled(true);
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setOnMapClickListener(this);
			
			// 地图控件设置
			uiSettings = aMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setCompassEnabled(true);
	        uiSettings.setMyLocationButtonEnabled(false);
	        uiSettings.setTiltGesturesEnabled(false);
	        // Codes come from FootPrint.mapType: "0" gives the normal map, "1" satellite, and
	        // anything else leaves the type unchanged.
	        setMapTypeByCode(FootPrint.mapType);
	        startRefreshTimer();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.gc();
		}
    }

	@Override
	public void activate(LocationSource.OnLocationChangedListener onlocationlistener) {
		locationListener = onlocationlistener;
        if(locationManager == null)
        	locationManager = LocationManagerProxy.getInstance(this);  
        if(locationManager!=null)
	        locationManager.requestLocationUpdates("lbs", 60000, 10, this);  
	}

	@Override
	public void deactivate() {
		DebugUtil.printWithTag(logTag, "取消监听");
        locationListener = null;  
        if(locationManager != null)  
        {
	        locationManager.removeUpdates(this);  
	        locationManager.destory();  
        }
        locationManager = null;
        stopRefreshTimer();
	}

	/**
	 * Plain Android location callbacks required by the listener interface; fixes arrive only
	 * through the AMapLocation overload below.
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
		currentLatLng = new LatLng(location.getLatitude(),location.getLongitude());
		// The camera follows a fix only when location display is on or this is the first fix.
		if(FootPrint.locationVisible||firstFix) 
		{
			if(!firstFix)
			{
				// Zooms below 17 are raised to 17 (12 becomes 17) while closer zooms such as 18
				// are kept.
				if(aMap.getCameraPosition().zoom<17)
				{
					moveCameraTo(currentLatLng,17);
				}
				else
				{
					moveCameraTo(currentLatLng,aMap.getCameraPosition().zoom);
				}
			}
			else
			{
				moveCameraTo(currentLatLng,14);
			}
			// The location marker is created once and afterwards only moved.
			if(null == locationMarker)
			{
				locationMarker = aMap.addMarker(new MarkerOptions().position(currentLatLng).draggable(true)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_now_location)));
			}
			else
			{
				locationMarker.setVisible(true);
				locationMarker.setPosition(currentLatLng);
			}
			firstFix = false;
		}
		// Line state 1 stops location updates altogether; any other state restarts the timer so
		// its first run falls 5 s after this latest fix.
		if(FootPrint.lineState == 1)
			deactivate();
		else
		{
			DebugUtil.printWithTag(logTag, "FootPrint.lineState"+FootPrint.lineState);
			stopRefreshTimer();
			startRefreshTimer();
		}
	}
	
	public final void refreshLocation()
	{
		// Turns the map's own location layer on or off to match FootPrint.locationVisible; when
		// on, it restarts the timer and recentres on the route end if there is one.
		if(FootPrint.locationVisible)
		{
			aMap.setMyLocationEnabled(true);
			startRefreshTimer();
			if(endLatLng!=null)
			{
				moveCameraTo(endLatLng,aMap.getCameraPosition().zoom);
			}
		}
		else
		{
			aMap.setMyLocationEnabled(false);
		}
		// The built-in my-location button stays hidden in both cases.
		uiSettings.setMyLocationButtonEnabled(false);
	}
	
	public final void setTrackPoints(Vector points)
	{
		trackPoints = points;
	}
	
	/**
	 * Draws the route in one of two ways: on the first call with FootPrint.points it draws the
	 * whole list, otherwise it appends trackPoints through flushTrackPoints; then it places start,
	 * record, end and location markers.
	 */
	public final void readLocation()
    {
		if(aMap == null)
			initMap();
		DebugUtil.printWithTag(logTag,"readLocation");
		// No point drawn yet, so the route is built from scratch.
		if(lastPoint == null||lastPoint.length == 0)
		{
			if(FootPrint.points != null&&(FootPrint.points.size()>0))
			{
				if(routePoints.size()!=0)
				{
					routePoints.clear();
				}
				for(int i=0;i<FootPrint.points.size();i++)
				{
					double[] temp = (double[]) FootPrint.points.get(i);
					routePoints.add(new LatLng(temp[6],temp[7]));
				}
				double[] temp = (double[]) FootPrint.points.get(0);
				// Start and end are only taken from arrays longer than 14 elements; shorter arrays
				// are still part of the line.
				if(temp.length>14)
				{
					startLatLng = new LatLng(temp[6],temp[7]);
				}
				double[] lastTemp = (double[]) FootPrint.points.get(FootPrint.points.size()-1);
				if(lastTemp.length>14)
				{
					endLatLng = new LatLng(lastTemp[6],lastTemp[7]);
				}
				// Storing the last point switches later calls to the incremental branch.
				lastPoint = (double[]) FootPrint.points.get(FootPrint.points.size()-1);
				// A polyline needs at least two points; a single point draws nothing.
				if(routePoints.size()>1)
					aMap.addPolyline(new PolylineOptions().addAll(routePoints).color(Color.RED).width(5));
			}
			else if(trackPoints.size()>0)
			{
				if(pendingPoints == null)
				{
					pendingPoints = new Vector<LatLng>();
				}
				flushTrackPoints();
			}
			if(endLatLng!=null)
				moveCameraTo(endLatLng,aMap.getCameraPosition().zoom);
		}
		else
		{
			if(trackPoints.size()>0)
			{
				if(pendingPoints == null)
				{
					pendingPoints = new Vector<LatLng>();
				}
				// The previous last point is put first so the new segment joins the line already
				// drawn; lastPoint plus 3 new points gives a 4-point polyline.
				pendingPoints.add(new LatLng(lastPoint[6],lastPoint[7]));
				flushTrackPoints();
			}
		}
		//绘制起止点及足迹
        if(startLatLng!=null)
        {
        	if(startMarker==null)
        	{
	        	startMarker = aMap.addMarker(new MarkerOptions()
				.position(startLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_begin_point_big)));
        	}
        }
        // Record markers are refreshed only when there are more records than markers.
        if(FootPrint.records!=null&&FootPrint.records.size()>recordMarkers.size())
		{
			showRecordMarkers();
		}
        // The end flag shows only for line states other than 0 and 1; the old end marker is
        // hidden, not removed, and a new one is added on each call.
        if(FootPrint.lineState!=0&&FootPrint.lineState!=1&&endLatLng!=null)
        {
        	if(endMarker!=null)
        		endMarker.setVisible(false);
        	endMarker = aMap.addMarker(new MarkerOptions()
			.position(endLatLng)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_end_point_big)));
        	endMarker.setVisible(true);
		}
		else
		{
			if(endMarker!=null)
			{
				endMarker.setVisible(false);
			}
		}
		// The location marker is moved to the route end, and the camera follows it only when
		// location display is on.
		if(locationMarker!=null&&endLatLng!=null)
		{
			locationMarker.setVisible(true);
			locationMarker.setPosition(endLatLng);
			if(FootPrint.locationVisible)
			{
				if(aMap.getCameraPosition().zoom<17)
				{
					moveCameraTo(endLatLng,17);
				}
				else
				{
					moveCameraTo(endLatLng,aMap.getCameraPosition().zoom);
				}
			}
		}
		else if(endLatLng!=null)
		{
			locationMarker = aMap.addMarker(new MarkerOptions().position(endLatLng).draggable(true)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_now_location)));
			locationMarker.setVisible(true);
		}
    }
	
	/**
	 * Every camera move also stores the new centre in centerLat and centerLng.
	 */
	private void moveCameraTo(LatLng latlng,float zoom)
	{
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
		this.centerLat = latlng.latitude;
		this.centerLng = latlng.longitude;
	}
	
	public final void moveCameraToCoords(double lat,double lng,float zoom)
	{
		moveCameraTo(new LatLng(lat,lng), zoom);
	}
	
	public final void showRecordMarkers()
	{
		DebugUtil.printWithTag(logTag, "footprint地图==高德==显示足印："+FootPrint.mapPointShow);
		// FootPrint.mapPointShow "1" shows record markers; any other value hides them.
		if(FootPrint.mapPointShow.equals("1"))
		{     
			DebugUtil.logErrorWithTag(logTag, "footprint足印数量=="+FootPrint.records.size());
			if(FootPrint.records!=null&&FootPrint.records.size()>0)
			{
				for(int i=0;i<FootPrint.records.size();i++)
				{
					LineRecord record = FootPrint.records.get(i);	
					if(!recordMarkers.containsKey(record.getColor()))
					{
						double lat = record.getHeight();
						double lng = record.getWidth();
						// The title is the record's list index, which onMarkerClick turns back
						// into FootPrint.footIndex. The snippet joins text, line type, label,
						// colour and layer with backticks in that order, and the readers split it
						// on backtick, so a backtick inside the text shifts every later field.
						MarkerOptions options = new MarkerOptions().position(new LatLng(lat,lng))
								.title(String.valueOf(i))
								.snippet(record.getText()+"`"+record.getLineType()+"`"+record.getLabel()+"`"+record.getColor()+"`"+record.getLayer())
								.visible(true)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_record_point_big));
						recordMarkers.put(record.getColor(), aMap.addMarker(options));
					}
					else
					{
						Marker marker = recordMarkers.get(record.getColor());
						marker.setSnippet(record.getText()+"`"+record.getLineType()+"`"+record.getLabel()+"`"+record.getColor()+"`"+record.getLayer());
						marker.setVisible(true);
					}
				}
			}
		}
		else
		{
			hideMarkers();
		}
	}
	
	public final void hideMarkers()
	{
		// Markers are only hidden and stay in the map; the map entries are kept, so callers clear
		// recordMarkers before showRecordMarkers to get fresh markers.
		Iterator<Map.Entry<String, Marker>> it = recordMarkers.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<String, Marker> entry = it.next();
			entry.getValue().setVisible(false);
		}
		if(infoMarker!=null)
		{
			infoMarker.hideInfoWindow();
			if(infoMarker.isVisible())
			{
				infoMarker.setVisible(false);
			}
		}
		if(clickedMarker!=null)
		{
			clickedMarker.hideInfoWindow();
			if(clickedMarker.isVisible())
			{
				clickedMarker.setVisible(false);
			}
		}
	}
	
	/**
	 * Appends every trackPoints entry to pendingPoints; the last one becomes endLatLng, and the
	 * first becomes startLatLng only if no start is known yet.
	 */
	private void flushTrackPoints()
	{
		for(int i=0;i<trackPoints.size();i++)
		{
			double[] temp = (double[]) trackPoints.get(i);
			LatLng point = new LatLng(temp[6],temp[7]);
			pendingPoints.add(point);
			if(i==trackPoints.size()-1)
			{
				this.endLatLng = point;
			}
			if(startLatLng==null)
				startLatLng = point;
		}
		// With fewer than two buffered points nothing is drawn and the buffer is kept for the next
		// flush.
		if(pendingPoints.size()>1)
		{
			aMap.addPolyline(new PolylineOptions().addAll(pendingPoints).color(Color.RED).width(5));
			pendingPoints.clear();
			pendingPoints = null;
			if(trackPoints.get(trackPoints.size()-1)!=null)
			{
				lastPoint = (double[]) trackPoints.get(trackPoints.size()-1);
			}
		}
	}
	
	/**
	 * Fills the shared popup from the snippet: field 0 is the text, field 1 goes into the count
	 * view and field 2 is a thumbnail path. A non-empty path shows the image layout, an empty one
	 * the text layout, and a snippet with fewer than five fields hides the view.
	 */
	private void renderInfoWindow(Marker marker,View view)
	{

		DebugUtil.printWithTag(logTag, "render");
		view.setBackgroundResource(R.drawable.footprint_popview_bg);
        LinearLayout llImage = (LinearLayout) view.findViewById(R.id.llImage);
        LinearLayout lltv = (LinearLayout) view.findViewById(R.id.lltv);
        TextView textNums = ((TextView) view.findViewById(R.id.tvRecordCount));
        ((ImageView) view.findViewById(R.id.ivBtn)).setImageResource(R.drawable.footprint_popview_btn);
        TextView textView = ((TextView) view.findViewById(R.id.map_bubbleTitle));
		ImageView imageView = ((ImageView) view.findViewById(R.id.map_bubbleImage));
		String record = marker.getSnippet();
		String parts[] = record.split("`");
		String content = parts[0];
		if(parts.length>4){
			// Angle brackets are escaped before emoticon tags are expanded, so only the expanded
			// tags become HTML images through imageGetter.
			textView.setText(Html.fromHtml(StringUtils.expandEmoticonTags(content.replace("<", "&lt;").replace(">", "&gt;")),imageGetter,null));
			String thumbPath = "";
			thumbPath = parts[2];
			textNums.setText(parts[1]);
			if(!thumbPath.equals("")){
				llImage.setVisibility(View.VISIBLE);
				lltv.setVisibility(View.GONE);
				try {
					imageView.setImageBitmap(PhotoUtils.decodeScaledFile(thumbPath));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} catch (OutOfMemoryError e) {
					imageView.setImageResource(R.drawable.load_image_failed_small);
					e.printStackTrace();
					System.gc();
				}
			}
			else
			{
				lltv.setVisibility(View.VISIBLE);
				llImage.setVisibility(View.GONE);
			}
		}
		else
		{
			view.setVisibility(View.GONE);
		}
	}

	public final void showRecordWindow(LineRecord record)
	{
		LatLng point = new LatLng(record.getHeight(),record.getWidth());  
	  	if(infoMarker!=null)
		{
	  		infoMarker.setPosition(point);
	  		infoMarker.setTitle(record.getText().replace("<", "&lt;").replace(">", "&gt;"));
			infoMarker.setSnippet(record.getText()+"`"+record.getLineType()+"`"+record.getLabel()+"`"+record.getColor()+"`"+record.getLayer());
			renderInfoWindow(infoMarker, popView);
			infoMarker.showInfoWindow();
			infoMarker.setVisible(true);
		}
		else
		{
			MarkerOptions options = new MarkerOptions().position(point)
			.title(record.getText())
			.snippet(record.getText()+"`"+record.getLineType()+"`"+record.getLabel()+"`"+record.getColor()+"`"+record.getLayer())
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_record_point_big));
			infoMarker = aMap.addMarker(options);
			infoMarker.showInfoWindow();
		}
	  	moveCameraTo(point,aMap.getCameraPosition().zoom);
		FootprintState.footprint.hideLocation();
	}
	
	public final String captureScreenshot()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);   
		lastImagePath = Environment.getExternalStorageDirectory()+"/555_threes/"+footprintDir+"face_"+formatter.format(new Date())+".jpg.555"; 
		PhotoUtils.createDirectories(storageDir+footprintDir);
		aMap.getMapScreenShot(new ScreenShotSaver(this));
		return lastImagePath;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		clickedMarker = marker;
		FootPrint.footIndex = StringUtils.extractFirstNumber(marker.getTitle());
		FootprintState.footprint.hideLocation();
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.getSnippet() == null) {
			return;
		}
		String[] parts =(marker.getSnippet()).split("`");
		
		// Field 4 (layer) equal to "1" opens nothing; otherwise field 3 (colour) is sent as the
		// record id.
		if(parts.length>3)
		{
			if(parts[4].equals("1"))
			{
				return;
			}
			String coordId = parts[3];
			Intent intent = new Intent("com.zenvitia.deal.FootprintRecordShowActivity");
			Bundle bundle = new Bundle();
			bundle.putString("footId", coordId);
			// Type 4 is sent as 3, and the field itself is overwritten, so later clicks also send
			// 3.
			if(type == 4)
				type = 3;
			bundle.putInt("type", type);
			intent.putExtras(bundle);
			// Request code 60 makes onActivityResult rebuild the record markers on return.
			startActivityForResult(intent, 60);
		}
		if(clickedMarker!=null)
			clickedMarker.hideInfoWindow();
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Markers without a snippet (the location, start and end) get the default window.
		if (marker.getSnippet() == null) {
			return null;
		}
		DebugUtil.printWithTag(logTag,"getInfoWindow");
		if(infoMarker!=null)
		{
			if(!marker.equals(infoMarker))
				infoMarker.hideInfoWindow();
		}
		String parts[] = marker.getSnippet().split("`");
		// For layer "1" the popup is still filled but returned hidden.
		if(parts[4].equals("1"))
		{
			popView.setVisibility(View.GONE);
			renderInfoWindow(marker, popView);
		}
		else
		{
			popView.setVisibility(View.VISIBLE);
			renderInfoWindow(marker, popView);
		}
		return popView;
	}

	@Override
	public void onMapClick(LatLng arg0) {
		if(clickedMarker!=null)
			clickedMarker.hideInfoWindow();
		if(infoMarker!=null)
			infoMarker.hideInfoWindow();
		if(FootprintState.footprint!=null)
			FootprintState.footprint.hideMapSelector();
	}

	public final void setGeocodeType(int type)
	{
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		geocodeType = type;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Code 0 is taken as success, and only the first returned address is used.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				String addressName = address.getFormatAddress();
				if(geocodeType == 1)
					FootPrint.beginAddress = addressName;
				else
					FootPrint.endAddress = addressName;
			}
		}
	}

	public final void setMapTypeByCode(String mapType)
	{
		if(mapType.equals("0"))
		{
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		}
		else if(mapType.equals("1"))
		{
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		}
		else if(mapType.equals("2"))
		{
			// 类型 2 暂不处理
		}
	}
	
	public final void resetMap()
	{
		clickedMarker = null;
		infoMarker = null;
		endMarker = null;
		startMarker = null;
		startLatLng = null;
		endLatLng = null;
		lastPoint = null;
		locationMarker = null;
		routePoints.clear();
		trackPoints.clear();
		if(pendingPoints!=null)
			pendingPoints.clear();
		FootPrint.points.clear();
		FootPrint.pendingPoints.clear();
		aMap.clear();
		DebugUtil.print("AmapActivity reWriteLine");
		initMap();	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		if(requestCode == 60)
		{
			hideMarkers();
			recordMarkers.clear();
			showRecordMarkers();
			return;
		}
	}
	
	public final float getZoomLevel()
	{
		return aMap.getCameraPosition().zoom;
	}
	
	public final int calcScaleLevel()
	{
		long[] scalePix = {0,0,0,0,0,2000000,1000000,500000,200000,100000,50000,25000,20000,10000,5000,2000,1000,500,200,100,50};
		int zoomLevel = (int) aMap.getCameraPosition().zoom;
		// Zooms below 5 are raised to 5, so the zero entries at the start of the table are never
		// used as divisors.
		if(zoomLevel<5)
		{
			zoomLevel = 5;
		}
		int pix0 = (int) (scalePix[zoomLevel]*2);
		int pix1 = (int) scalePix[zoomLevel];
		double screenW0 = 0;
		double screenW18 = 0; 
		// A bound of exactly 0 is treated as unset, and its term stays 0.
		if(FootPrint.maxLatitude!=0&&FootPrint.minLatitude!=0)
		{
			screenW0 = FootprintUtils.distance(FootPrint.maxLongitude, FootPrint.maxLatitude,FootPrint.maxLongitude, FootPrint.minLatitude)/pix1;
		}
		
		if(FootPrint.maxLongitude!=0&&FootPrint.minLongitude!=0)
		{
			double screenW = FootprintUtils.distance(FootPrint.maxLongitude, FootPrint.maxLatitude,FootPrint.minLongitude, FootPrint.maxLatitude);
			if(pix0==0)
			{
				screenW18 = 0;
			}
			else
			{
				if(screenW0<screenW/pix0)
				{
					screenW = screenW/pix0;
				}
				else
				{
					screenW = screenW0;
				}
				screenW18 = screenW*scalePix[zoomLevel];
			}
		}
		DebugUtil.printWithTag(logTag, "screenW18--"+screenW18+"--"+zoomLevel);
		int index = 18;
		for(int i=scalePix.length-1;i>2;i--)
		{
			if(scalePix[i]>screenW18)
			{
				index = i;
				break;
			}
			if(screenW18>2000000)
			{
				index = 5;
				break;
			}
		}
		// When all four bounds are set, the camera is also moved to their midpoint at the current
		// zoom.
		if(FootPrint.maxLongitude!=0&&FootPrint.minLongitude!=0&&FootPrint.maxLatitude!=0&&FootPrint.minLatitude!=0)
		{
			double lon = (FootPrint.maxLongitude+FootPrint.minLongitude)/2;
			double lat = (FootPrint.maxLatitude+FootPrint.minLatitude)/2;
			moveCameraTo(new LatLng(lon,lat),aMap.getCameraPosition().zoom);
		}
		return index;
	}
	
	/**
	 * A cancelled Timer cannot be scheduled again, so startRefreshTimer creates a new one each
	 * time.
	 */
	private Timer refreshTimer = new Timer();
	
	private void startRefreshTimer()
	{
		// Stopping first ensures only one DeactivateTask is ever scheduled.
		stopRefreshTimer();
		refreshTimer = new Timer();
		refreshTask = new DeactivateTask(this);
        // 启动定时器,5秒后开始每5秒执行一次
		refreshTimer.schedule(refreshTask, 5000,5000);
	}
	
	private void stopRefreshTimer()
	{
		if(refreshTimer!=null)
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if(refreshTask!=null)
		{
			refreshTask.cancel();
			refreshTask = null;
		}
	}
	
	@Override  
	protected void onResume() {  
		DebugUtil.printWithTag(logTag, "yc--FootPrint onResume");
		super.onResume();  
		// Record markers are rebuilt from FootPrint.records on every resume, and an open info
		// window is closed.
		hideMarkers();
		recordMarkers.clear();
		showRecordMarkers();
		if(clickedMarker!=null)
		{
			clickedMarker.hideInfoWindow();
		}
		MobclickAgent.onResume(this);
	}  
	
	@Override  
	protected void onPause() {  
		super.onPause();
		MobclickAgent.onPause(this);
	}  
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView saves its own state so that onCreate can restore it.
		mapView.onSaveInstanceState(outState);  
	}
	
	@Override
	public void onDestroy() {  
		// Location updates and the timer are stopped before the map view is destroyed.
		deactivate();
		mapView.onDestroy();
		super.onDestroy();
		System.gc();
		System.gc();
	}
	
}
