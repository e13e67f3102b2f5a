/*
 * Shows a recorded footprint path on a Google map held by a retained SupportMapFragment. initMap
 * configures the map once and connects a LocationClient, whose fixes reach onLocationChanged; it
 * may convert them, moves the camera and pushes them into a custom location source. Path data
 * comes from the shared static FootPrint state and from setRawPoints, and refreshOverlays turns it
 * into red polylines, start and end markers and record markers. It remembers the last drawn raw
 * point so later calls only extend the line. Record markers carry their data in a
 * backtick-separated snippet that getInfoWindow, fillPopView and onInfoWindowClick split apart
 * again.
 */
package com.zenvitia.map.gmap;

import android.content.Context;
import com.calridor.deal.HtmlImageGetter;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.location.client.GeocodeThread;
import com.calridor.location.client.LocationRequestConfig;
import com.zenvitia.R;
import com.zenvitia.bean.LineRecord;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.deal.FootPrint;
import com.zenvitia.map.GpsConverter;
import com.zenvitia.map.amap.AmapLocator;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class GmapActivity extends FragmentActivity 
implements com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks,
		com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener, 
		com.google.android.gms.location.LocationListener,
		GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener, 
		GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationChangeListener,AmapLocator.TextCallback{


	/**
	 * Root folder on external storage; takeScreenshot builds the same prefix inline instead of
	 * reading this constant.
	 */
	public static final String rootDir = Environment
			.getExternalStorageDirectory() + "/555_threes/";
	/* ****************   fields begin     ******************** */
	
	String logTag = "yc:GmapActivity";
	private int recordType;// type 4 is passed on as 3 when a record is opened
	// handler
	public Handler uiHandler = new AddressHandler(this);
	// graphics related
	private Location lastLocation;
	private GoogleMap googleMap;
	private UiSettings uiSettings;
	private MapLocationSource locationSource;
	/**
	 * Holds the GoogleMap type constant chosen by setMapType and stays 0 until then; it decides
	 * which coordinate pair toLatLng and the record markers read.
	 */
	private int mapType = 0;
	private View popView;
	// my location related
	private LatLng myLatLng;
	/**
	 * Custom marker drawn at endPoint in place of the built-in my-location layer while the line is
	 * still live.
	 */
	private Marker myLocationMarker;
	int queryModeOne = 1;
	int queryModeTwo = 2;
	/**
	 * Center of the last camera move, written only by moveCameraTo.
	 */
	public double centerLat;
	public double centerLng;
	GpsConverter coordConverter;
	AmapLocator amapHelper;
	SupportMapFragment mapFragment;
	GeocodeThread pointQueryTask ;
	
	// path related graphics
	LatLng startPoint;
	LatLng endPoint;
	Marker startMarker;
	Marker endMarker;
	Marker selectedMarker;
	/**
	 * Last raw point already part of a drawn polyline; refreshOverlays treats null or empty as
	 * "nothing drawn yet" and otherwise starts the new segment from it.
	 */
	private double[] lastRawPoint;
	/**
	 * While false, onLocationChanged ignores new fixes so the end point pushed by drawRawPath
	 * stays shown; drawing the end marker sets it back to true.
	 */
	private boolean autoCenter = true;
	// data
	private LocationClient locationClient ;
	/**
	 * Untyped vector whose elements are cast to double[]; toLatLng reads indices 0 and 1, or 6 and
	 * 7 when an element has more than seven values.
	 */
	private Vector rawPoints = new Vector();
	/**
	 * Scratch list for drawRawPath, which sets it to null after drawing, so each caller recreates
	 * it first.
	 */
	Vector<LatLng> pathLatLngs = new Vector<LatLng>();
	Vector<LatLng> polyPoints = new Vector<LatLng>();
	/**
	 * Record markers keyed by the record's getColor() value; its size is compared with the record
	 * count to decide whether markers must be added.
	 */
	HashMap<String, Marker> markerMap = new HashMap<String, Marker>();
	/**
	 * Chooses which shared address onResult fills: 1 the begin address, 2 the end address, any
	 * other value neither.
	 */
	int pendingTarget = 0;
	Html.ImageGetter imageGetter = new HtmlImageGetter(this);
	private String photoPath = "";
	public String footDir = "footprint/";
	
	/* ****************   fields   end     ******************** */
	
	// ******************     life cycle begin   ********************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; a missing "type" key reads as 0.
		recordType = getIntent().getExtras().getInt("type");

		LayoutInflater mInflater = getLayoutInflater();
		// Inflated once and reused as the info window for every record marker, so fillPopView must
		// reset all of its children each time.
		popView = mInflater.inflate(R.layout.footprint_amap_popview, null);
		setContentView(R.layout.footprint_gmap_main);	
		
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// A retained fragment keeps its map across configuration changes; on re-creation googleMap
		// is already set, so initMap skips all setup.
		if( savedInstanceState == null ){
			// First incarnation of this activity.
			mapFragment.setRetainInstance(true);
		} else {
			// Reincarnated activity. The obtained map is the same map 
			// instance in the previous activity life cycle. There is no need
			// to reinitialize it.
			googleMap = mapFragment.getMap();
		}
		
		initMap();
	}
	
	private void initMap() {
		// getMap can still return null when the map is not ready; refreshOverlays calls initMap
		// again on the next redraw.
		if( googleMap == null ){
			googleMap = mapFragment.getMap();
			if (googleMap != null) {
				DebugUtil.print("mMap null" + googleMap.isIndoorEnabled());
				googleMap.setMyLocationEnabled(true);
				// Immediately overridden by setMapType(FootPrint.mapType) below, unless that tag
				// is "2" or unknown.
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				googleMap.setOnMapClickListener(this);
				googleMap.setOnMarkerClickListener(this);
				googleMap.setInfoWindowAdapter(this);
				googleMap.setOnInfoWindowClickListener(this);
				// setup custom locationSource
				locationSource = new MapLocationSource();
				// With a custom source, the my-location dot follows whatever pushLocation feeds it
				// instead of the platform provider.
				googleMap.setLocationSource(locationSource);
				if( locationClient == null ) {
					locationClient = new LocationClient(getApplicationContext(), this, this);
				}

				uiSettings = googleMap.getUiSettings();
				uiSettings.setZoomControlsEnabled(false);
				uiSettings.setCompassEnabled(true);
				// Built-in my-location button stays hidden; restoreLocation hides it again.
				uiSettings.setMyLocationButtonEnabled(false);
				uiSettings.setScrollGesturesEnabled(true);
				uiSettings.setZoomGesturesEnabled(true);
				uiSettings.setTiltGesturesEnabled(true);
				uiSettings.setRotateGesturesEnabled(true);
				this.setMapType(FootPrint.mapType);
				// Connecting last means onConnected can only request updates once the map and the
				// location source exist, which onLocationChanged relies on.
				locationClient.connect();
			}
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onMyLocationChange(Location arg0) {
		DebugUtil.printWithTag(logTag, "onMyLocationChange");
		
		myLatLng = new LatLng(arg0.getLatitude(), arg0.getLongitude());
		// Zoom never drops below 12: a camera at zoom 9 moves to 12, one at 15 keeps 15.
		float zoom = googleMap.getCameraPosition().zoom > 12 ? googleMap
				.getCameraPosition().zoom : 12;
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLatLng,
				zoom);

		// The camera only follows the fix while the shared location-visible flag is on.
		if (FootPrint.locationVisible == true) {
			googleMap.animateCamera(cameraUpdate);
		}
	}

	
	// ******************     life cycle end   ********************
	
	// ******************     map interaction with activity begin------  ********************
	
	public final void setMapType(String tag) {
		// Tag "0" selects normal and "1" satellite; "2" or any other tag leaves both the map and
		// mapType as they were.
		if (tag.equals("0")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			mapType = GoogleMap.MAP_TYPE_NORMAL;
		} else if (tag.equals("1")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			mapType = GoogleMap.MAP_TYPE_SATELLITE;
		} else if (tag.equals("2")) {
		}
	}
	
	public final void setRawPoints(Vector p){
		// Keeps the caller's vector itself, so later changes by the caller show up in drawRawPath,
		// and the clear calls in resetMapState and clearMapState empty the caller's vector.
		rawPoints = p;
	}
	
	// redraws the path, the start/end markers and the record markers
	public final void refreshOverlays() {
		if( googleMap == null ){
			initMap();
		}
		// With nothing drawn yet the whole path is built; otherwise only new raw points are
		// appended.
		if ( lastRawPoint == null || lastRawPoint.length == 0) {
			// Stored FootPrint.points take precedence over rawPoints for the first draw.
			if (FootPrint.points != null && FootPrint.points.size() > 0) {
				if(polyPoints.size() != 0) {polyPoints.clear();}
				for (int i = 0; i < FootPrint.points.size(); i++) {
					double[] point = (double[]) FootPrint.points.get(i);
					polyPoints.add(toLatLng(point));
				}
				
				// update start point
				double[] point = (double[]) FootPrint.points.get(0);
				// Start and end are only taken from arrays with at least 15 values.
				if( point.length > 14 )
					startPoint = toLatLng(point);
				// update end point
				double[] lastPoint = (double[]) FootPrint.points.get(FootPrint.points
						.size() - 1);
				if( lastPoint.length > 14 )
					endPoint = toLatLng(lastPoint); 
				// Set even when start and end were not, so the next call takes the incremental
				// branch.
				lastRawPoint = (double[]) FootPrint.points.get(FootPrint.points.size() - 1);
				
				// draw the stored path on the map
				if( polyPoints.size() > 1 && googleMap != null ) {
					googleMap.addPolyline(new PolylineOptions()
							.addAll(polyPoints).color( Color.RED ).width(5.0f));
				}
			} else if (rawPoints.size() > 0) {
				if(pathLatLngs == null) { pathLatLngs = new Vector<LatLng>();}
				drawRawPath();
			}if(endPoint != null) {
			}
		} else {
			if (rawPoints.size() > 0) {
				if(pathLatLngs == null) { pathLatLngs = new Vector<LatLng>();}
				
				// continue the path from the last point already drawn
				if( lastRawPoint != null ) {
					// Prepending the last drawn point joins the segments: if the line ended at P5
					// and P6, P7 arrive, the new polyline is P5-P6-P7.
					pathLatLngs.add( toLatLng(lastRawPoint) );
				}

				// following new raw points, draw them on map
				drawRawPath();
			}
		}

		// The start marker is added once and only dropped by resetMapState or clearMapState.
		if( ( startPoint != null ) && startMarker == null && googleMap != null) {	
			// draw start marker of this round of recording.		
			startMarker = googleMap.addMarker(new MarkerOptions()
			.position(startPoint).icon(BitmapDescriptorFactory
						.fromResource(R.drawable.footprint_begin_point)));
		}

		
		// Markers are only refreshed when there are more records than markers; an equal count
		// skips this.
		if( ( FootPrint.records != null ) && FootPrint.records.size() > markerMap.size() ) {
			showRecordMarkers();
		}
		
		// For lineState values other than 0 and 1 an end flag marks endPoint and the built-in
		// location layer returns; otherwise the custom marker follows endPoint.
		if( FootPrint.lineState != 0 && FootPrint.lineState != 1 && endPoint != null ){
			if( endMarker != null ) {
				// The old end marker is hidden rather than removed, since a new one is added below
				// on each call.
				endMarker.setVisible( false );
			}
			if( googleMap != null ) {
				endMarker = googleMap.addMarker(new MarkerOptions()
				     .position(endPoint).icon(BitmapDescriptorFactory
				    		.fromResource(R.drawable.footprint_end_point)));
				endMarker.setVisible( true );
				autoCenter = true;
			}
			if( myLocationMarker != null ) {
				myLocationMarker.setVisible( false );
			}
			
			if( googleMap != null ) {
				googleMap.setMyLocationEnabled(true);
			}
		} else {
			if( endMarker != null ){
				endMarker.setVisible( false );
			}
			if(FootPrint.locationVisible == true){

				if( endPoint != null && googleMap != null ){
					// Following the end point zooms in to at least 15.
					if(googleMap.getCameraPosition().zoom < 15){
						moveCameraTo( endPoint, 15 );
					}else{
						moveCameraTo( endPoint, googleMap.getCameraPosition().zoom );// keep the current zoom
					}
				}
			}
			
			if( endPoint != null && googleMap != null ) {
				LatLng latlng = new LatLng(endPoint.latitude, endPoint.longitude);
				if( myLocationMarker == null ) {
					MarkerOptions options = new MarkerOptions().position(latlng).visible(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_google_now_location));
					myLocationMarker = googleMap.addMarker(options);
				} else {
					myLocationMarker.setVisible(true);
					myLocationMarker.setPosition(latlng);
				}
				// The built-in layer is turned off so that only the custom marker marks the
				// current position.
				googleMap.setMyLocationEnabled(false);
			}
		}
	}
	
	// show or hide the record markers depending on the setting
	public final void showRecordMarkers() {
		if( googleMap != null ) {
			getSharedPreferences("footprint_setting", Context.MODE_PRIVATE);
			// The setting defaults to "1", which shows the markers; any other value hides them.
			String showMark = FootprintUtils.getSetting(this, "line_map_point_show", "1");// default is show mark
			
			if( showMark.equals( "1" ) ) {
				if( ( FootPrint.records != null ) && FootPrint.records.size() > 0 ) {
					for( int i=0; i<FootPrint.records.size(); i++ ) {
						LineRecord r = FootPrint.records.get(i);
						// r.getStartY()!= 0 && r.getEndX() != 0保证坐标点存在
						if(r.getStartY()!= 0 && r.getEndX() != 0){
							// Unseen color keys get a new marker; markers already created only get
							// their snippet refreshed and are shown again.
							if( ! markerMap.containsKey( r.getColor() ) ) {
								
								double height = r.getHeight();
								double width = r.getWidth();
								// Satellite maps place the record at getStartY()/getEndX(), other
								// types at getHeight()/getWidth(), just as toLatLng switches
								// coordinate pairs for path points.
								if( mapType == GoogleMap.MAP_TYPE_SATELLITE ) {
									height = r.getStartY();
									width = r.getEndX();
								}
								
								MarkerOptions options;
								// Records with layer 1 get no title or snippet, so getInfoWindow
								// finds no snippet and no record popup is built for them.
								if(r.getLayer() != 1){
									options = new MarkerOptions()
									   .position(new LatLng(height,width))
									   .title(String.valueOf(i))
									   .snippet(r.getText() + "`" + r.getLineType() + "`" + r.getLabel() + "`" + r.getColor() + "`" + r.getLayer())
									   .visible(true)
									   .icon(BitmapDescriptorFactory
									   .fromResource(R.drawable.footprint_record_point));
								}else{
									options = new MarkerOptions()
									   .position(new LatLng(height,width))
									   .visible(true)
									   .icon(BitmapDescriptorFactory
									   .fromResource(R.drawable.footprint_record_point));
								}
				
								Marker m = googleMap.addMarker(options);
								markerMap.put(r.getColor(), m);
							} else {
								Marker m = markerMap.get(r.getColor());
								m.setSnippet(r.getText() + "`" + r.getLineType() + "`" + r.getLabel() + "`" + r.getColor() + "`" + r.getLayer()); 
								m.setVisible(true);
							}
						}
					}
				}
			} else {
				// hide all markers for records
				hideRecordMarkers();
			}
		}
	}
		
	public final void startPointQuery(double latitude, double longitude, int queryMode) {
		// Mode 1 uses queryModeOne and any other value queryModeTwo; the thread starts at once and
		// answers through uiHandler.
		if (queryMode == 1) {
			pointQueryTask = new GeocodeThread(this, uiHandler, queryModeOne, latitude, longitude);
		} else {
			pointQueryTask = new GeocodeThread(this, uiHandler, queryModeTwo, latitude, longitude);
		}		
		pointQueryTask.start(); 
	}
	
	@Override
	public final void onResult(String address) {
		// Invoked as the locator text callback with a resolved address, which is stored in shared
		// state according to pendingTarget.
		if (pendingTarget == 1) {
			FootPrint.beginAddress = address;
		} else if (pendingTarget == 2) {
			FootPrint.endAddress = address;
		}
	}
	
	// *****************   map interaction with activity end ---------   ******************
	
	// ******************  map graph ui implementation begin ****************
	
	// hide all annotations of records
	public final void hideRecordMarkers(){
		// Markers are hidden, not removed, and stay in markerMap so showRecordMarkers can show
		// them again.
		for (Map.Entry<String, Marker> entry : markerMap.entrySet()) {
			Marker m = entry.getValue();
			m.setVisible(false);
		}
		if (selectedMarker != null ) {
			selectedMarker.hideInfoWindow();
			if( selectedMarker.isVisible()){
				selectedMarker.setVisible(false);
			}
		}
	}
	
	// show one record's annotation
	public final void showRecordPopup(LineRecord record) {
		if( googleMap != null ) {
			// Same coordinate choice as in showRecordMarkers.
			LatLng latlng = new LatLng(record.getHeight(), record.getWidth());
			if( mapType == GoogleMap.MAP_TYPE_SATELLITE ) {
				latlng = new LatLng(record.getStartY(), record.getEndX());
			}

			
			
			// A single selected marker is reused: it is moved and refilled, or created on first
			// use.
			if( selectedMarker != null ) {
				selectedMarker.setPosition(latlng);
				selectedMarker.setTitle((record.getText()));
				selectedMarker.setSnippet(record.getText() + "`" + record.getLineType() + "`" + record.getLabel() + "`" + record.getColor() + "`" + record.getLayer());
				fillPopView(selectedMarker, popView);
				selectedMarker.showInfoWindow();
				selectedMarker.setVisible(true);
			} else {
				MarkerOptions options = new MarkerOptions()
				   .position(latlng).title((record.getText()))
				   .snippet(record.getText() + "`" + record.getLineType() + "`" + record.getLabel() + "`" + record.getColor() + "`" + record.getLayer())
				   .icon(BitmapDescriptorFactory
				   .fromResource(R.drawable.footprint_record_point));
				selectedMarker = googleMap.addMarker(options);
				selectedMarker.showInfoWindow();
			}
			float zoomlevel = googleMap.getCameraPosition().zoom;
			// The camera zooms in to at least 12 when jumping to the record.
			if( zoomlevel < 12 ) {
				zoomlevel = 12;
			}
			moveCameraTo(latlng, zoomlevel);
			FootprintState.footprint.hideLocation();
		}
	}
	
	@Override
	public boolean onMarkerClick(Marker m) {
		// Returning false keeps the map's default behavior of centering the marker and opening its
		// info window.
		return false;
	}
	
	@Override
	public void onInfoWindowClick(Marker m) {
		String snippet = m.getSnippet();
		// The snippet holds text, line type, label, color and layer; fewer than four fields or a
		// layer of "1" opens nothing, otherwise the color field becomes footId.
		String[] strs = snippet.split("`");
		String id = null;
		if(strs.length > 3){
			if(!strs[4].equals("1")){
				id = strs[3];
				
			}else{return;}
		}else{
			return;
		}
		
		Intent intent = new Intent(
				"com.zenvitia.deal.FootprintRecordShowActivity");
		Bundle b1 = new Bundle();
		b1.putString("footId", id);
		if(recordType == 4){
			// The change persists in the field, so later clicks also pass 3.
			recordType = 3;
		}
		b1.putInt("type", recordType);
		intent.putExtras(b1);
		startActivityForResult(intent, 60);
	}

	@Override
	public View getInfoContents(Marker m) {
		// Returning null here as well leaves any marker for which getInfoWindow returned null to
		// the map's default window.
		return null;
	}

	@Override
	public View getInfoWindow(Marker m) {
		// Markers without a snippet, such as start, end and location markers, return null and fall
		// back to getInfoContents.
		View v = null;
		// custom the info window view here;
		String st = m.getSnippet();
		if(st != null){
			String[] strs = st.split("`");
			if(!strs[4].equals("1")){
			
			popView.setVisibility(View.VISIBLE);
			fillPopView(m, popView);
			v = popView;
			}
		}
		return v;
	}
	
	private void fillPopView(Marker m, View popView) {
		popView.setBackgroundResource(R.drawable.footprint_popview_bg);
		LinearLayout llImage = (LinearLayout) (popView.findViewById(R.id.llImage));
		LinearLayout llTV = (LinearLayout) (popView.findViewById(R.id.lltv));
		TextView tvRecordCount = (TextView)popView.findViewById(R.id.tvRecordCount);
		ImageView ivBtn = (ImageView)popView.findViewById(R.id.ivBtn);
		ivBtn.setImageResource(R.drawable.footprint_popview_btn);
		TextView tvTitle = (TextView) (popView.findViewById(R.id.map_bubbleTitle));
		ImageView imgView = (ImageView) (popView.findViewById(R.id.map_bubbleImage));
		final String title = m.getSnippet();		
		String[] strs = title.split("`");
		String realTitle = strs[0];
		// Fewer than five snippet fields hide the whole popup.
		if(strs.length > 4){
			// Angle brackets are escaped first so record text shows literally; only markup added
			// afterward by expandEmoticonTags is parsed as HTML, with imageGetter supplying its
			// images.
			tvTitle.setText(Html.fromHtml(StringUtils.expandEmoticonTags(realTitle.replace("<", "&lt;").replace(">", "&gt;")),imageGetter, null));
			// set image if there is one
			String imagePath = strs[2];
			// The line-type field, snippet index 1, is what the count view displays, while index 2
			// is read as the image path.
			String count = strs[1];
			tvRecordCount.setText(count);
			// An empty image path switches to the text-only layout.
			if( ! imagePath.equals("") ) {
				llImage.setVisibility(View.VISIBLE);
				llTV.setVisibility(View.GONE);
				imgView.setImageBitmap(PhotoUtils.decodeScaledFile(imagePath));
				imgView.setScaleType(ScaleType.CENTER_CROP);
			} else {
				llTV.setVisibility(View.VISIBLE);
				llImage.setVisibility(View.GONE);
			}
		}else{
			popView.setVisibility(View.GONE);
		}
	}
	
	public final void restoreLocation() {
		if( googleMap != null ) {
			if( FootPrint.locationVisible == true) {
				// location button has been turned on
				googleMap.setMyLocationEnabled(true);
				if( endPoint != null ){
					// The camera returns to endPoint at the current zoom.
					moveCameraTo(endPoint, googleMap.getCameraPosition().zoom);
				}
			}
			uiSettings.setMyLocationButtonEnabled(false);		
			
		}
	}
	// ******************  map graph ui implementation end ****************
	
	// clear all map data, including the recorded points
	public final void resetMapState() {
		// References are nulled without removing the overlays one by one because googleMap.clear()
		// below removes every marker and polyline at once.
		selectedMarker = null;
		myLocationMarker = null;
		endMarker = null;
		startMarker = null;
		startPoint = null;
		endPoint = null;
		lastRawPoint = null;
		markerMap = new HashMap<String, Marker>();
		polyPoints = new Vector<LatLng>();
		rawPoints.clear();
		if( pathLatLngs != null ) {
			pathLatLngs.clear();
		}
		// Unlike clearMapState, this also empties the shared path lists, so the next
		// refreshOverlays has nothing stored to redraw.
		FootPrint.points.clear();
		FootPrint.pendingPoints.clear();
		if( googleMap != null ) {
			googleMap.clear();
		}
	}
	
	// clear the map overlays and the local path state
	public final void clearMapState() {
		// Keeps FootPrint.points, so with lastRawPoint null the next refreshOverlays redraws the
		// stored path from scratch.
		selectedMarker = null;
		myLocationMarker = null;
		endMarker = null;
		startMarker = null;
		startPoint = null;
		endPoint = null;
		lastRawPoint = null;
		markerMap = new HashMap<String, Marker>();
		polyPoints = new Vector<LatLng>();
		rawPoints.clear();
		if( pathLatLngs != null ) {
			pathLatLngs.clear();
		}
		if( googleMap != null ) {
			googleMap.clear();
		}
	}
	
	/* ****************  gmap inner helper functions begin *********** */
	
	private void drawRawPath() {
		// Each raw point is converted and appended; the last one becomes endPoint and the first
		// becomes startPoint if none is set yet.
		for (int i = 0; i < rawPoints.size(); i++) {
			LatLng point = toLatLng( (double[]) rawPoints.get(i) ); 
			pathLatLngs.add( point );
			
			// update end point
			if( i == rawPoints.size() - 1 ) {
				endPoint = point;
				// autoCenter is switched off so onLocationChanged stops replacing the end point
				// that is pushed as the current location.
				if( lastLocation != null && locationSource != null ){
					lastLocation.setLatitude(point.latitude);
					lastLocation.setLongitude(point.longitude); 
					autoCenter = false;
					locationSource.pushLocation(lastLocation);
				}
			}
			
			if( startPoint == null ) {
				startPoint = point;
			}
		}
		// With a single point nothing is drawn, and the point stays in pathLatLngs for the next
		// call.
		if( pathLatLngs.size() > 1 && googleMap != null ) {

			googleMap.addPolyline(new PolylineOptions()
					.addAll(pathLatLngs).color(Color.RED).width(5));
			pathLatLngs.clear();
			// Callers must recreate the list before calling again, as refreshOverlays does.
			pathLatLngs = null;
			if( rawPoints.get(rawPoints.size() - 1) != null){
				lastRawPoint = (double[]) rawPoints.get(rawPoints.size() - 1);
			}
		}
	}
	
	// picks the coordinate pair that fits the current map type
	private LatLng toLatLng( double[] point ){
		// On a satellite map indices 0 and 1 are used; otherwise an 8-value array gives (p[6],
		// p[7]) and shorter arrays fall back to (p[0], p[1]). With no map, or while mapType is
		// still 0, the non-satellite branch applies.
		if( googleMap != null && mapType == GoogleMap.MAP_TYPE_SATELLITE ) {
			return new LatLng(point[0], point[1]);
		}else{	
			if( point.length > 7 ) {
				return new LatLng(point[6], point[7]);
			} else {
				return new LatLng(point[0], point[1]);
			}
		}
	}
	
	/**
	 * Clamps the current zoom to 5..20, takes the table entry for that zoom, and divides the
	 * bounding-box height by it and the width by twice it, keeping the larger ratio. That ratio
	 * times the entry gives screenSpan, and the level is the highest index whose entry exceeds
	 * screenSpan. Example: zoom 15 (entry 2000), height 1000, width 3000 gives max(0.5, 0.75) ×
	 * 2000 = 1500, so level 15 (2000 is the first entry above 1500).
	 */
	public final int computeZoomLevel() {
		if( googleMap != null ){
		long scls[] = { (long) 0, (long) 0, (long) 0, (long) 0, (long) 0,
				(long) (2E6D), (long) (1E6D), (long) (5E5D), (long) (2E5D),
				(long) (1E5D), (long) (5E4D), (long) (2.5E4D), (long) (2.0E4D),
				(long) (1.0E4D), (long) (5000D), (long) (2E3D), (long) (1E3D),
				(long) (500D), (long) (200D), (long) (100D), (long) (50D) };
		
		long level;
		
		int currentZoom = (int) (googleMap.getCameraPosition().zoom);
		// 最大，最小放大级别。
		if (currentZoom< 5) {
			currentZoom= 5;
		} else if (currentZoom> 20) {
			currentZoom= 20;
		}
		int screenWH = (int) (scls[currentZoom]* 2);
		int screenW = (int) (scls[currentZoom]);
		double accuracy = 0;
		double distY = 0;
		double distX = 0;
		double screenSpan = 0;
		
		// A zero bound counts as missing; if only latitude bounds exist, screenSpan stays 0 and
		// the scan picks level 20.
		if (FootPrint.maxLatitude != 0 && FootPrint.minLatitude != 0){
			distY = FootprintUtils.distance(FootPrint.maxLongitude, FootPrint.maxLatitude, FootPrint.maxLongitude, FootPrint.minLatitude);
			accuracy = distY / screenW;
		}
		if(FootPrint.maxLongitude != 0&& FootPrint.minLongitude != 0){
			distX = FootprintUtils.distance(FootPrint.maxLongitude, FootPrint.maxLatitude, FootPrint.minLongitude, FootPrint.maxLatitude);
			if(screenWH != 0){
				if(accuracy< (distX/screenWH)){
					accuracy = distX/screenWH;
				}
			
				screenSpan = accuracy* scls[currentZoom];
			}
		}
		DebugUtil.printWithTag(logTag, "screenW18--"+screenSpan+"--"+currentZoom);

		
		level = 18;
		for (int i = scls.length - 1; i > 2; i--) {
			if (scls[i] > screenSpan) {
				level = i;
				break;
			}
			// Spans beyond the largest table entry fall back to level 5.
			if (screenSpan > 2E6D) {
				level = 5;
				break;
			}
		}
		// The camera only moves when all four bounds are nonzero, centering on their midpoint,
		// which is converted with GpsConverter on a normal map.
		if(FootPrint.maxLongitude != 0 && FootPrint.minLongitude != 0 && FootPrint.maxLatitude != 0&& FootPrint.minLatitude != 0){
			double sX = (FootPrint.maxLongitude + FootPrint.minLongitude)/2;
			double sY = (FootPrint.maxLatitude + FootPrint.minLatitude)/2;
			if(mapType == GoogleMap.MAP_TYPE_NORMAL){
				coordConverter=new GpsConverter();
				double[] point = coordConverter.convertToAMap(sX, sY);
				if(point.length > 1){
					sX = point[0];
					sY = point [1];
				}
			}
				moveCameraTo(new LatLng(sX, sY), (float) level);
		}
		
		return (int) (level);
		}else{
			// Without a map nothing moves and 18 is returned.
			return 18;
		}
	}
	
	public final String takeScreenshot() {
		DebugUtil.printWithTag(logTag, "截屏调用");
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmss", Locale.CHINA);
			// The timestamp has one-second resolution, so two calls in the same second return the
			// same path. No picture is taken here: it builds the path and goes on to saveFootprint.
			photoPath = Environment.getExternalStorageDirectory()
					+ "/555_threes/" + footDir + "face_"
					+ formatter.format(new Date()) + ".jpg.555";

			FootprintState.footprint.saveFootprint();
		return photoPath;
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
	}

	@Override
	public void onConnected(Bundle arg0) {
		// Requests updates with the shared request configuration; they arrive in
		// onLocationChanged.
		this.locationClient.requestLocationUpdates(LocationRequestConfig.request, this);

	}

	@Override
	public void onDisconnected() {
		
	}

	@Override
	public void onLocationChanged(Location arg0) {
		// A fix is taken when none is stored yet or while autoCenter is on; otherwise it is
		// dropped.
		if( lastLocation == null || autoCenter ) {
			lastLocation = arg0;
		} else {
			return;
		}
		
		// The conversion writes back into the same Location object, which is also lastLocation, so
		// the stored fix is converted too.
		if( mapType == GoogleMap.MAP_TYPE_NORMAL ) {
			coordConverter = new GpsConverter();
			double[] latlng =coordConverter.convertToAMap(arg0.getLatitude(), arg0.getLongitude());
			arg0.setLatitude(latlng[0]);
			arg0.setLongitude(latlng[1]);
		}
		
		DebugUtil.printWithTag(logTag, "onLocationChanged");
		myLatLng = new LatLng(arg0.getLatitude(), arg0.getLongitude());
		float zoom = googleMap.getCameraPosition().zoom > 12 ? googleMap
				.getCameraPosition().zoom : 12;
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLatLng,
				zoom);

		if (FootPrint.locationVisible == true) {
			googleMap.animateCamera(cameraUpdate);
		}
		
		// Feeds the custom location source, which initMap creates before connecting the client.
		locationSource.pushLocation(arg0);
		
	}

	// call to google map api
	private void moveCameraTo(LatLng centerPoint, float zoomlevel){
		// Without a map neither the camera nor centerLat/centerLng changes.
		if( googleMap != null ) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint,
				zoomlevel));
			centerLat = centerPoint.latitude;
			centerLng = centerPoint.longitude;
		}
	}
	
	public final void moveCamera(double latitude, double longitude, float zoom){
		// Only a lower bound applies, so zooms below 5 become 5 and higher values pass through.
		if( zoom < 5 ) {
			zoom = 5;
		}
		moveCameraTo(new LatLng(latitude , longitude), zoom);
		
	}
	
	public final float getZoom() {
		if( googleMap != null ) {
			return googleMap.getCameraPosition().zoom;
		} else {
			// 12 matches the minimum zoom used when following a location.
			return 12;
		}
	}
	
	// ********************   overrides for google map begin  *****************
	
	@Override
	public void onMapClick(LatLng arg0) {
		// The shared footprint may be null, so the selector is only hidden when it exists.
		if( FootprintState.footprint != null ) {
			FootprintState.footprint.hideMapSelector();
		}
	}
	
	@Override
	public void onDestroy() {
		if (this.locationClient != null){
			// Disconnecting stops the location updates requested in onConnected.
			this.locationClient.disconnect();
		}
		if (googleMap != null){
			googleMap.setMyLocationEnabled(false);
		}
		super.onDestroy();
		System.gc();
	}

}
