/*
 * Displays one recorded footprint route on a Google map. changeMapType picks the normal or
 * satellite layer, records it in mapLayerMode, clears the map with resetMap and redraws with
 * refreshMap. refreshMap turns journeyCoordinates into a red polyline with start and end markers,
 * adds a marker per footprint record and fits the camera once. Record markers carry their list
 * index as title and six backtick-separated fields as snippet, which the info window code splits
 * to fill a shared popup and to open the record screen. Much input comes from static fields on
 * FootprintLineDetailActivity, and a LocationClient gives one location fix per startLocating call.
 */
package com.zenvitia.map.gmap;

import android.content.Intent;
import com.calridor.deal.HtmlImageGetter;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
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
import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.common.SyncImageLoader;
import com.calridor.location.client.LocationRequestConfig;
import com.zenvitia.R;
import com.zenvitia.bean.LineRecord;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.FootPrint;
import com.zenvitia.deal.FootprintLineDetailActivity;
import com.zenvitia.map.GpsConverter;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.Vector;

public class ShowInGmapActivity extends FragmentActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,
		GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationChangeListener {

	/**
	 * Receives taps on the map; set through setRouteCallback and called from onMapClick.
	 */
	public interface MapTapListener {
		void onMapTapped();
	}

	/**
	 * Location source given to the map; onLocationChanged pushes each received fix into it.
	 */
	private MapLocationSource locationSource;
	SupportMapFragment assistFragment;
	GpsConverter coordinateConverter;
	private GoogleMap googleMap;
	private UiSettings settings;
	private LatLng geolocationPoint;
	private View infoWindowView;
	private LocationClient client;
	public double centerLatitude;
	Marker startPointMarker;
	Marker destinationMarker;
	Marker currentFootprintMarker;
	Marker markerForInfoWindow;
	public double centerLongitude;
	LatLng startLocation;
	LatLng endLocation;
	/**
	 * 0 until changeMapType handles "0" or "1", then 1 for the normal layer and 2 for satellite.
	 * Mode 2 makes toLatLng read elements 0 and 1 of a track array and records use getStartY and
	 * getEndX; other modes use elements 6 and 7 and getHeight and getWidth.
	 */
	private int mapLayerMode = 0;

	/**
	 * Set by setRoutePoints; refreshMap rebuilds the polyline and the start and end locations from
	 * it on every call.
	 */
	public Vector<double[]> journeyCoordinates = new Vector<>();
	public Vector<LineRecord> footRecords = new Vector<>();

	Vector<LatLng> polylinePoints = new Vector<>();
	private double[] endCoordinate;
	Vector<LatLng> trackPoints = new Vector<>();
	private SyncImageLoader imageLoader = new SyncImageLoader();
	private Vector waypointMarkers = new Vector();
	/**
	 * Lets refreshMap fit the camera only until it has moved to a start location; resetMap sets it
	 * back to true.
	 */
	private boolean shouldAdjustCamera = true;
	/**
	 * Markers added by addRecordMarker, kept so hideFootMarkers can hide them; emptied by
	 * resetMap.
	 */
	Vector mapMarkers = new Vector();
	MapTapListener mapTapSubscriber;
	boolean isInfoWindowDisplaying = true;
	boolean selectedAnnotationFlag = true;
	Html.ImageGetter flagFactory = new HtmlImageGetter(this);
	SyncImageLoader.ImageLoadListener imageRetrievalHandler = new CoverImageCallback(this);
	private String currentPinTitle = "";
	public String savePath = "footprint/";

	public final void setRouteCallback(MapTapListener listener) {
		mapTapSubscriber = listener;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// The feature has to be requested before any content is set, so this call stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);

		System.gc();
		setContentView(R.layout.footprint_gmap_main);
		// One popup view is inflated here and reused for every marker's info window, so each
		// display refills it through fillInfoView.
		infoWindowView = getLayoutInflater().inflate(R.layout.footprint_amap_popview, null);
		initializeGoogleMapView();
	}

	/**
	 * Runs the setup only while googleMap is null; if the fragment has no map yet, nothing is
	 * configured and refreshMap calls this again.
	 */
	private void initializeGoogleMapView() {

		if (googleMap == null) {
			assistFragment = ((SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map));
			googleMap = assistFragment.getMap();

			if (googleMap != null) {
				googleMap.setMyLocationEnabled(true);
				// Satellite is only a starting layer; changeMapType below replaces it with the user's
				// saved choice.
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

				googleMap.setOnMarkerClickListener(this);
				googleMap.setOnMyLocationChangeListener(this);
				googleMap.setInfoWindowAdapter(this);
				googleMap.setOnInfoWindowClickListener(this);
				googleMap.setOnMapClickListener(this);

				locationSource = new MapLocationSource();
				googleMap.setLocationSource(locationSource);
				// The client is only created here; it connects when startLocating runs.
				if (client == null) {
					client = new LocationClient(getApplicationContext(), this, this);
				}
				settings = googleMap.getUiSettings();
				settings.setZoomControlsEnabled(false);
				settings.setCompassEnabled(true);
				settings.setMyLocationButtonEnabled(false);
				settings.setScrollGesturesEnabled(true);
				settings.setZoomGesturesEnabled(true);
				settings.setTiltGesturesEnabled(true);
				settings.setRotateGesturesEnabled(true);
				// A saved type of "0" or "1" resets and draws the route; any other value keeps the
				// satellite layer with mapLayerMode 0 and draws nothing.
				changeMapType(String.valueOf(FootprintLineDetailActivity.mapType));
			}
		}
	}

	/**
	 * A track is accepted only while the stored one is empty, so once a non-empty track is held
	 * later calls are ignored; the passed vector itself is stored.
	 */
	public final void setRoutePoints(Vector<double[]> vector) {
		if (journeyCoordinates.size() == 0) {
			journeyCoordinates = vector;
		}
	}

	/**
	 * A null argument keeps the current vector, which starts empty.
	 */
	public final void setFootRecords(Vector<LineRecord> vector) {
		if (vector != null) {
			footRecords = vector;
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the location client's connection before the activity is torn down.
		if (client != null) {
			client.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onMyLocationChange(Location location) {
		DebugUtil.printWithTag(tag, "onMyLocationChange");
		geolocationPoint = new LatLng(location.getLatitude(), location.getLongitude());
		// The zoom never drops below 12: at zoom 8 the update uses 12, at zoom 15 it keeps 15. The
		// camera follows the fix only when FootPrint.locationVisible is true.
		float f = googleMap.getCameraPosition().zoom > 12.0F ? googleMap.getCameraPosition().zoom : 12.0F;
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(geolocationPoint, f);
		if (FootPrint.locationVisible) {
			googleMap.animateCamera(update);
		}
	}

	/**
	 * Both accepted values clear the map before redrawing, because marker and track positions
	 * depend on mapLayerMode and must be recomputed for the new layer.
	 */
	public final void changeMapType(String paramString) {
		if (paramString.equals("0")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			mapLayerMode = 1;
			resetMap();
			refreshMap();
		} else if (paramString.equals("1")) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			mapLayerMode = 2;
			resetMap();
			refreshMap();
		} else {
			paramString.equals("2");
		}
	}

	public final void refreshMap() {
		if (googleMap == null) {
			initializeGoogleMapView();
		}
		// Rebuilds polylinePoints from scratch so repeated calls do not stack old points onto the
		// new line.
		if ((journeyCoordinates != null) && (journeyCoordinates.size() > 0)) {
			if (polylinePoints.size() != 0) {
				polylinePoints.clear();
			}
			for (int i = 0; i < journeyCoordinates.size(); i++) {

				double[] point = (double[]) journeyCoordinates.get(i);

				Object localObject = null;

				// Only arrays with more than 14 elements supply the start or end location; a
				// shorter first or last array sets that location to null so its marker is skipped,
				// although the point still joins the polyline.
				if (point.length > 14) {
					localObject = toLatLng(point);
				}
				if (i == 0) {
					startLocation = ((LatLng) localObject);
				}
				if (i == -1 + journeyCoordinates.size()) {
					endLocation = ((LatLng) localObject);
				}
				polylinePoints.add(toLatLng(point));
			}
			endCoordinate = ((double[]) journeyCoordinates.get(-1 + journeyCoordinates.size()));
			// A single point draws no line.
			if (polylinePoints.size() > 1) {
				googleMap.addPolyline(new PolylineOptions().addAll(polylinePoints).color(Color.RED).width(5.0F));
			}

		}
		if (startLocation != null) {
			// The start marker is added once and reused until resetMap drops the reference.
			if (startPointMarker == null) {
				startPointMarker = googleMap.addMarker(new MarkerOptions().position(startLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_begin_point)));
			}
		}
		addRecordMarkers();
		if (endLocation != null) {
			// A previous end marker is hidden rather than removed before a new one is added at the
			// current end location.
			if (destinationMarker != null)
				destinationMarker.setVisible(false);
			destinationMarker = googleMap.addMarker(new MarkerOptions().position(endLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_end_point)));
			destinationMarker.setVisible(true);
		}

		if (shouldAdjustCamera) {

			DebugUtil.printWithTag(tag, "isFirstWrite");

			// Scale table indexed by zoom level, used to pick a starting zoom that fits the track bounds
			long[] arrayOfLong = { 0L, 0L, 0L, 0L, 0L, 2000000L, 1000000L, 500000L, 200000L, 100000L, 50000L, 25000L, 20000L, 10000L, 5000L, 2000L, 1000L, 500L, 200L, 100L, 50L };

			// Zoom levels below 5 are raised to 5 because table entries 0 to 4 are zero. At zoom
			// 12.7, j is 12, l is 20000 and k is 40000.
			int j = (int) googleMap.getCameraPosition().zoom;

			if (j < 5) {
				j = 5;
			}
			int k = (int) (arrayOfLong[j] * 2L);
			int l = (int) arrayOfLong[j];
			// trackBounds holds four "|"-separated numbers read into d3, d2, d1 and d4 in that
			// order; empty or "(null)" fields, or fewer than four fields, leave the values at 0.
			String[] arrayOfString = FootprintLineDetailActivity.trackBounds.split("\\|");

			double d1 = 0, d2 = 0, d3 = 0, d4 = 0, d5 = 0, d6 = 0;

			if (arrayOfString.length > 3) {
				if ((arrayOfString[0].length() > 0) && (!arrayOfString[0].equals("(null)"))) {
					d3 = Double.valueOf(arrayOfString[0]);
				}

				if ((arrayOfString[1].length() > 0) && (!arrayOfString[1].equals("(null)"))) {
					d2 = Double.valueOf(arrayOfString[1]);
				}

				if ((arrayOfString[2].length() > 0) && (!arrayOfString[2].equals("(null)"))) {
					d1 = Double.valueOf(arrayOfString[2]);
				}

				if ((arrayOfString[3].length() > 0) && (!arrayOfString[3].equals("(null)"))) {
					d4 = Double.valueOf(arrayOfString[3]);
				}
			}
			// d5 is the distance from (d2, d4) to (d2, d1) divided by l, and stays 0 when d4 or d1
			// is 0.
			if ((d4 != 0) && (d1 != 0)) {
				d5 = FootprintUtils.distance(d2, d4, d2, d1) / l;
			}
			// With d2 and d3 set, d5 is raised to at least d6 / k and d6 becomes d5 times the
			// table entry. Example at j 12: distances 30000 and 100000 give d5 of 1.5, raised to
			// 2.5, so d6 is 50000. Without d2 or d3, d6 stays 0.
			if ((d2 != 0) && (d3 != 0)) {
				d6 = FootprintUtils.distance(d2, d4, d3, d4);
				if (k != 0) {
					if (d5 < d6 / k) {
						d5 = d6 / k;
					}
					d6 = d5 * arrayOfLong[j];

				} else {
					d6 = 0;
				}
			}
			DebugUtil.printWithTag(tag, "screenW18--" + d6 + "--" + j);
			int m = arrayOfLong.length - 1;

			// Scans down from the last entry and stops at the first entry larger than d6. For d6
			// of 50000, entries 20 down to 10 are not larger and entry 9 (100000) is, so m is 9; a
			// d6 of 0 stops at 20, and a d6 above 2000000 stops with 5.
			for (int n = arrayOfLong.length - 1;; n--) {
				if (n <= 2) {
					m = 18;
					break;
				}
				if (arrayOfLong[n] > d6) {
					m = n;
					break;
				}
				if (d6 > 2000000.0d) {
					m = 5;
					break;
				}

				m = n;
			}
			// The chosen zoom is clamped to the range 10 to 16, so the examples above end at 10,
			// 16 and 10.
			if (m > 16) {
				m = 16;
			} else if (m < 10) {
				m = 10;
			}
			// The flag is cleared only once the camera actually moves, so without a start location
			// the fit is tried again on the next refresh.
			if (startLocation != null) {
				DebugUtil.printWithTag(tag, "screenW" + m);
				shouldAdjustCamera = false;
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLocation, m));
			}

		}
	}

	String tag = "yc:GmapActivity-";

	/**
	 * When localMode is not 1, records come from footRecords, or, when that is empty, from a
	 * serialized vector stored under "1" in FootprintDatabase. When localMode is 1, they come from
	 * FootprintLineDetailActivity.lineRecords. Markers are added only when footShown is true, each
	 * titled with its list index.
	 */
	public final void addRecordMarkers() {
		int j, i;

		if (FootprintLineDetailActivity.localMode != 1) {

			Vector records = new Vector();
			if (footRecords.size() > 0) {
				records = footRecords;
			} else {
				FootprintDatabase localFootprintDatabase = new FootprintDatabase(this);
				localFootprintDatabase.open();
				String recordData = localFootprintDatabase.queryRecordData("1");
				localFootprintDatabase.close();
				ObjectInputStream input = FootprintUtils.openObjectStream(recordData);
				// A failed read prints its stack trace and leaves records empty, so no markers are
				// drawn.
				if ((input != null) && (!input.equals(""))) {
					try {
						records = (Vector) input.readObject();
					} catch (OptionalDataException localOptionalDataException) {
						localOptionalDataException.printStackTrace();
					} catch (ClassNotFoundException localClassNotFoundException) {
						localClassNotFoundException.printStackTrace();
					} catch (IOException localIOException) {
						localIOException.printStackTrace();
					}
				}
			}
			if ((records != null) && (records.size() > 0) && (FootprintLineDetailActivity.footShown)) {
				i = 0;
				while (i < records.size()) {
					addRecordMarker((LineRecord) records.get(i), i);
					i++;
				}
			}
		} else if ((FootprintLineDetailActivity.lineRecords != null) && (FootprintLineDetailActivity.lineRecords.size() > 0) && (FootprintLineDetailActivity.footShown)) {
			j = 0;

			while (j < FootprintLineDetailActivity.lineRecords.size()) {
				addRecordMarker(FootprintLineDetailActivity.lineRecords.get(j), j);
				j++;
			}
		}
	}

	/**
	 * Records whose chosen latitude and longitude are both 0 get no marker. The snippet joins
	 * text, line type, label, color, layer and end Y with backticks; getInfoWindow, fillInfoView
	 * and onInfoWindowClick read these back by positions 0 to 5.
	 */
	private void addRecordMarker(LineRecord record, int index) {
		double latitude = record.getHeight();
		double longitude = record.getWidth();
		if (mapLayerMode == 2) {
			latitude = record.getStartY();
			longitude = record.getEndX();
		}
		if ((latitude != 0) || (longitude != 0)) {
			MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude)).title(String.valueOf(index))
					.snippet(record.getText() + "`" + record.getLineType() + "`" + record.getLabel() + "`" + record.getColor() + "`" + record.getLayer()
							+ "`" + record.getEndY()).visible(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_record_point));
			Marker localMarker = googleMap.addMarker(options);
			mapMarkers.add(localMarker);

		}
	}

	/**
	 * Markers are only hidden, not removed; they leave the map when resetMap clears it.
	 */
	public final void hideFootMarkers() {
		for (int i = 0; i < mapMarkers.size(); i++) {
			((Marker) mapMarkers.get(i)).setVisible(false);
		}
		if (markerForInfoWindow != null) {
			markerForInfoWindow.hideInfoWindow();
			markerForInfoWindow.setVisible(false);
		}
		if (currentFootprintMarker != null) {
			currentFootprintMarker.hideInfoWindow();
			currentFootprintMarker.setVisible(false);
		}
	}

	/**
	 * Reuses a single currentFootprintMarker, moving it and replacing its title and snippet, and
	 * creates it on first use; the camera recentres at the current zoom.
	 */
	public final void showFootRecord(LineRecord paramLineRecord, int paramInt) {
		DebugUtil.printWithTag(tag, "showFoot index" + paramInt);
		LatLng latLng = new LatLng(paramLineRecord.getHeight(), paramLineRecord.getWidth());
		// The zero test uses getHeight and getWidth even in satellite mode, where the marker
		// position comes from getStartY and getEndX.
		if ((paramLineRecord.getHeight() == 0) && (paramLineRecord.getWidth() == 0)) {
			DebugUtil.printWithTag(tag, "showNextFootno show");
		} else {
			if (mapLayerMode == 2) {
				latLng = new LatLng(paramLineRecord.getStartY(), paramLineRecord.getEndX());
			}
			isInfoWindowDisplaying = true;
			if (currentFootprintMarker != null) {
				currentFootprintMarker.setVisible(true);
				currentFootprintMarker.setPosition(latLng);
				currentFootprintMarker.setTitle(String.valueOf(paramInt));
				currentFootprintMarker.setSnippet(paramLineRecord.getText() + "`" + paramLineRecord.getLineType() + "`" + paramLineRecord.getLabel() + "`" + paramLineRecord.getColor() + "`"
						+ paramLineRecord.getLayer() + "`" + paramLineRecord.getEndY());
				currentFootprintMarker.showInfoWindow();
			} else {
				MarkerOptions options = new MarkerOptions().position(latLng).title(String.valueOf(paramInt))
						.snippet(paramLineRecord.getText() + "`" + paramLineRecord.getLineType() + "`" + paramLineRecord.getLabel() + "`" + paramLineRecord.getColor() + "`" + paramLineRecord.getLayer()
								+ "`" + paramLineRecord.getEndY()).icon(BitmapDescriptorFactory.fromResource(R.drawable.footprint_record_point));
				currentFootprintMarker = googleMap.addMarker(options);
				// The shared view is filled before showInfoWindow, which asks getInfoWindow for
				// the view and fills it again.
				fillInfoView(currentFootprintMarker, infoWindowView);
				currentFootprintMarker.showInfoWindow();
				currentFootprintMarker.setVisible(true);
			}
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, googleMap.getCameraPosition().zoom));
		}
	}

	/**
	 * The marker's title holds its record index, which becomes
	 * FootprintLineDetailActivity.footIndex. Returning false keeps the map's default behaviour of
	 * centring on the marker and opening its info window.
	 */
	public boolean onMarkerClick(Marker paramMarker) {
		markerForInfoWindow = paramMarker;
		selectedAnnotationFlag = true;
		String title = paramMarker.getTitle();
		FootprintLineDetailActivity.footIndex = StringUtils.extractFirstNumber(title);
		DebugUtil.printWithTag(tag, "nowFootIndex" + title);
		return false;
	}

	public void onInfoWindowClick(Marker paramMarker) {
		String snippet = paramMarker.getSnippet();
		String[] arrayOfString = snippet.split("`");
		// A snippet with at least four fields opens the record screen, with field 3 as footId.
		if (arrayOfString.length > 3) {
			String footId = arrayOfString[3];
			Intent intent = new Intent("com.zenvitia.deal.FootprintRecordShowActivity");
			Bundle localBundle = new Bundle();
			try {
				// Field 5 is parsed as footTime; if it is missing or not numeric, the error is
				// logged and footTime is left out of the bundle.
				localBundle.putDouble("footTime", Double.valueOf(arrayOfString[5]));
			} catch (Exception localException) {
				DebugUtil.logErrorWithTag(tag, "时间解析错误");
				localException.printStackTrace();
			}
			localBundle.putString("footId", footId);
			localBundle.putString("lineId", FootprintLineDetailActivity.lineId);
			localBundle.putString("writeId", FootprintLineDetailActivity.writerId);
			localBundle.putString("showMapTypeStr", "gmap");
			// type is 2 in local mode and 4 otherwise; the result comes back under request code
			// 60.
			if (FootprintLineDetailActivity.localMode == 1) {
				localBundle.putInt("type", 2);
			} else {
				localBundle.putInt("type", 4);
			}
			intent.putExtras(localBundle);
			startActivityForResult(intent, 60);
		}
		if (markerForInfoWindow != null) {
			markerForInfoWindow.hideInfoWindow();
		}
	}

	public View getInfoContents(Marker paramMarker) {
		return null;
	}

	/**
	 * Returns the shared popup for markers with a snippet and null for the rest, so the map falls
	 * back to its default window. The popup is set GONE when field 4 is "1" in local mode, and
	 * visible otherwise.
	 */
	public View getInfoWindow(Marker paramMarker) {
		Object localObject2;
		String str = paramMarker.getSnippet();
		if (str != null) {
			String[] arrayOfString = str.split("`");
			DebugUtil.printWithTag(tag, "getInfoWindow" + arrayOfString[4] + "--" + FootprintLineDetailActivity.localMode + "==" + arrayOfString[3]);
			if ((arrayOfString[4].equals("1")) && (FootprintLineDetailActivity.localMode == 1)) {
				infoWindowView.setVisibility(View.GONE);
				fillInfoView(paramMarker, infoWindowView);
				localObject2 = infoWindowView;
			} else {
				infoWindowView.setVisibility(View.VISIBLE);
				fillInfoView(paramMarker, infoWindowView);
				localObject2 = infoWindowView;
			}
		} else {
			DebugUtil.printWithTag(tag, "getInfoWindow snippet is null");
			localObject2 = null;
		}
		return (View) localObject2;
	}

	/**
	 * With at least five snippet fields, field 0 is the text, field 1 the count label, field 2 an
	 * image path, and field 4 chooses between a local file (not "1") and a network image ("1").
	 * Fewer fields hide the whole view.
	 */
	private void fillInfoView(Marker marker, View view) {
		view.setBackgroundResource(R.drawable.footprint_popview_bg);
		LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.llImage);
		LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.lltv);
		TextView textView = (TextView) view.findViewById(R.id.tvRecordCount);
		ImageView ivBtn = (ImageView) view.findViewById(R.id.ivBtn);
		ivBtn.setImageResource(R.drawable.footprint_popview_btn);
		TextView titleText = (TextView) view.findViewById(R.id.map_bubbleTitle);
		ImageView bubbleImage = (ImageView) view.findViewById(R.id.map_bubbleImage);

		String snippet = marker.getSnippet();
		String[] arrayOfString = snippet.split("`");
		String text = arrayOfString[0];
		if (arrayOfString.length > 4) {
			// Angle brackets are escaped before emoticon expansion and HTML parsing, so they
			// display literally instead of being read as markup.
			titleText.setText(Html.fromHtml(StringUtils.expandEmoticonTags(text.replace("<", "&lt;").replace(">", "&gt;")), flagFactory, null));
			String imagePath = arrayOfString[2];
			textView.setText(arrayOfString[1]);
			if (!imagePath.equals("")) {
				imageLayout.setVisibility(View.VISIBLE);
				textLayout.setVisibility(View.GONE);
				// A local image is decoded from the path; on OutOfMemoryError a failure
				// placeholder is shown and a garbage collection is requested.
				if (!arrayOfString[4].equals("1")) {
					try {
						bubbleImage.setImageBitmap(PhotoUtils.decodeScaledFile(imagePath));
					} catch (OutOfMemoryError localOutOfMemoryError) {
						bubbleImage.setImageResource(R.drawable.load_image_failed_small);
						localOutOfMemoryError.printStackTrace();
						System.gc();
					}
				} else {
					// Network images come from the drawable cache when present; otherwise a
					// placeholder shows and an async load starts, with the view tagged by the
					// marker's index.
					NetImage netImg = new NetImage(imagePath);
					String title = marker.getTitle();
					int i = StringUtils.extractFirstNumber(title);
					bubbleImage.setTag(i);
					Drawable drawablee = FootprintState.cacheManager.getCachedDrawable(netImg.getPath(), 1, false);
					if (drawablee != null) {
						bubbleImage.setImageDrawable(drawablee);
					} else {
						DebugUtil.printWithTag(tag, "获取图片" + netImg.getPath());
						bubbleImage.setImageResource(R.drawable.scenic_no_img);
						imageLoader.loadImage(bubbleImage, Integer.valueOf(i), netImg, imageRetrievalHandler, 1);
						DebugUtil.printWithTag(tag, "onImageLoad--" + bubbleImage.getId());
					}

				}
				bubbleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				textLayout.setVisibility(View.VISIBLE);
				imageLayout.setVisibility(View.GONE);
			}

		} else {
			// Hides the whole popup when the snippet has too few fields to fill it.
			view.setVisibility(View.GONE);
		}

	}

	/**
	 * connect leads to onConnected, which requests updates; onLocationChanged disconnects after
	 * the first fix, so each call yields one fix. client and settings exist only after the map was
	 * created.
	 */
	public final void startLocating() {
		client.connect();
		settings.setMyLocationButtonEnabled(false);
	}

	/**
	 * Outside satellite mode the coordinates first go through GpsConverter.convertToAMap; the zoom
	 * is kept, and the resulting centre is stored in centerLatitude and centerLongitude.
	 */
	public final void moveCameraTo(double latitude, double longitude) {
		LatLng latLng;
		if (mapLayerMode == 2) {
			latLng = new LatLng(latitude, longitude);
		} else {
			if (coordinateConverter == null)
				coordinateConverter = new GpsConverter();
			double[] arrayOfDouble = GpsConverter.convertToAMap(latitude, longitude);
			latLng = new LatLng(arrayOfDouble[0], arrayOfDouble[1]);
		}
		float f = googleMap.getCameraPosition().zoom;
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, f));
		centerLatitude = latLng.latitude;
		centerLongitude = latLng.longitude;
	}

	/**
	 * Drops every marker and route reference, clears the map and re-arms the camera fit, so the
	 * next refreshMap positions the camera again.
	 */
	private void resetMap() {
		currentFootprintMarker = null;
		destinationMarker = null;
		startPointMarker = null;
		endLocation = null;
		endCoordinate = null;
		polylinePoints = new Vector<>();
		waypointMarkers.clear();
		mapMarkers.clear();
		if (trackPoints != null) {
			trackPoints.clear();
		}
		shouldAdjustCamera = true;
		googleMap.clear();
	}

	/**
	 * Satellite mode reads elements 0 and 1 and other modes read elements 6 and 7, so outside mode
	 * 2 each array needs at least eight elements.
	 */
	private LatLng toLatLng(double[] paramArrayOfDouble) {
		LatLng latLng;
		if (mapLayerMode == 2) {
			latLng = new LatLng(paramArrayOfDouble[0], paramArrayOfDouble[1]);
		} else {
			latLng = new LatLng(paramArrayOfDouble[6], paramArrayOfDouble[7]);
		}

		return latLng;
	}

	public void onConnectionFailed(ConnectionResult paramConnectionResult) {
	}

	/**
	 * Starts updates with the shared LocationRequestConfig.request once the client is connected.
	 */
	public void onConnected(Bundle paramBundle) {
		client.requestLocationUpdates(LocationRequestConfig.request, this);
	}

	public void onDisconnected() {
	}

	/**
	 * In normal-layer mode (1) the fix is first converted with GpsConverter.convertToAMap. The
	 * camera then recentres, the map's location source receives the fix and the client
	 * disconnects, ending updates until startLocating is called again.
	 */
	public void onLocationChanged(Location location) {
		if (mapLayerMode == 1) {
			coordinateConverter = new GpsConverter();
			double[] arrayOfDouble = GpsConverter.convertToAMap(location.getLatitude(), location.getLongitude());
			location.setLatitude(arrayOfDouble[0]);
			location.setLongitude(arrayOfDouble[1]);
		}

		DebugUtil.printWithTag(tag, "onLocationChanged");
		geolocationPoint = new LatLng(location.getLatitude(), location.getLongitude());

		float f = googleMap.getCameraPosition().zoom;
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(geolocationPoint, f);

		googleMap.animateCamera(cameraUpdate);
		locationSource.pushLocation(location);
		client.disconnect();
	}

	/**
	 * Forwards the tap only when a listener has been set.
	 */
	public void onMapClick(LatLng paramLatLng) {
		if (mapTapSubscriber != null) {
			mapTapSubscriber.onMapTapped();
		}
	}
}
