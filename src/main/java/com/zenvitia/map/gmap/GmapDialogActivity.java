/*
 * Shows a map centred on a point passed in the launching intent. It follows the device position
 * and, when the navigate button is pressed, asks a background route thread for a driving route
 * from there to that point. Location fixes arrive through LocationClient in onLocationChanged,
 * which converts them, feeds them to the map's location source and stores them in currentLocation.
 * onClick reads currentLocation to build the route request, so routing only works after the first
 * fix. parseRoutes turns the returned route JSON into routePoints and draws the start and end
 * markers and a polyline on the same map that onCreate set up.
 */
package com.zenvitia.map.gmap;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.calridor.config.ToastController;
import com.calridor.location.client.LocationRequestConfig;
import com.calridor.ui.TopMenuView;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;
import com.zenvitia.map.GpsConverter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for progress-dialog keys, the navigate button, Play services
 * connection events, location updates and the top menu, so all of these callbacks share the fields
 * below.
 */
public class GmapDialogActivity extends FragmentActivity implements DialogInterface.OnKeyListener, View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener, TopMenuView.MenuClickListener {
	private String logTag = "yc-GmapDialogActivity";
	private GoogleMap map;
	private UiSettings uiSettings;
	/**
	 * Both stay 0 when the extras lack "lat" or "lgt", which would put the destination at (0,0).
	 */
	private double latitude = 0, longitude = 0;
	/**
	 * This starting value is replaced by the intent's coordinates only when onCreate obtains a
	 * map.
	 */
	private LatLng destination = new LatLng(39.989614, 116.481763);
	private String address = "";
	private boolean isFootPrint = false;
	/**
	 * Stays null until the first location fix, and onClick refuses to route while it is null.
	 */
	private LatLng currentLocation = null;
	private Marker selfMarker;
	private TopMenuView topMenu;
	TextView navigateButton;
	private ProgressDialog progressDialog;
	/**
	 * Passed to each GoogleRouteThread when it is built.
	 */
	public Handler handler = new DialogResultHandler(this);
	private GoogleRouteThread routeThread;
	private LocationClient locationClient;
	private MapLocationSource locationSource;
    /**
     * Gathers the decoded points of every route, leg and step in order, and is emptied at the
     * start of each parse.
     */
    Vector<LatLng> routePoints = new Vector<LatLng>();

	SupportMapFragment mapFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ThreesAndFours.debugLog) {

			System.out.println("初始化地图");
		}
		setContentView(R.layout.map_gmap);

		Bundle data = getIntent().getExtras();
		if (data != null) {
			if (data.containsKey("lat")) {
				latitude = data.getDouble("lat");
			}
			if (data.containsKey("lgt")) {
				longitude = data.getDouble("lgt");
			}
			if (data.containsKey("address")) {
				address = data.getString("address");
			}
			if (data.containsKey("isFootPrint")) {
				isFootPrint = data.getBoolean("isFootPrint");
			}
		}
		if (ThreesAndFours.debugLog) {
			System.out.println("yc--" + address);
		}
		LinearLayout llAddress = (LinearLayout) findViewById(R.id.llAddress);
		// With an empty address the whole address row is hidden instead of showing a blank label.
		if (address.equals("")) {
			llAddress.setVisibility(View.GONE);
		} else {
			TextView textView = (TextView) llAddress.findViewById(R.id.tvTitle);
			textView.setText("位置:");
			TextView textView2 = (TextView) llAddress.findViewById(R.id.tvAddress);
			textView2.setText(address);
		}
		navigateButton = (TextView) findViewById(R.id.tvNavigate);
		navigateButton.setBackgroundResource(R.xml.scenic_map_navigate_selector);
		navigateButton.setText(StringResources.routeNavigation);
		navigateButton.setVisibility(View.VISIBLE);
		navigateButton.setOnClickListener(this);

		topMenu = (TopMenuView) findViewById(R.id.tmvSettingMenu);
		if (topMenu == null) {
			if (ThreesAndFours.debugLog) {
				System.out.println(logTag + "菜单栏为空null");
			}
		}
		topMenu.initView(this);
		topMenu.showMode(57);
		topMenu.setCenterText("查看位置");
		topMenu.setMenuListener(this);

		// map is null on a fresh instance, so this setup runs once per creation and is skipped
		// entirely if the fragment returns no map.
		if (map == null) {
			// Try to obtain the map from the SupportMapFragment.
			mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
			map = mapFragment.getMap();
			// Check if we were successful in obtaining the map.
			if (map != null) {
				destination = new LatLng(latitude, longitude);
				map.setMyLocationEnabled(true);
				uiSettings = map.getUiSettings();

				uiSettings.setZoomControlsEnabled(false);
				uiSettings.setCompassEnabled(true);
				uiSettings.setMyLocationButtonEnabled(false);
				uiSettings.setScrollGesturesEnabled(true);
				uiSettings.setZoomGesturesEnabled(true);
				uiSettings.setTiltGesturesEnabled(true);
				uiSettings.setRotateGesturesEnabled(true);

				// Zoom level 14 centred on the destination.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(destination, 14));
				// This marker shows the destination, not the user, and is kept in selfMarker so it
				// can be put back when a route comes back empty.
				selfMarker = map.addMarker(
												  new MarkerOptions()
														  .position(destination)
														  .draggable(true)
														  .icon(BitmapDescriptorFactory
																		.fromResource(R.drawable.icon_self)));
				// The my-location layer enabled above draws from this source, which receives fixes
				// from onLocationChanged rather than from the map's default provider.
				locationSource = new MapLocationSource();
				map.setLocationSource(locationSource);
				if (null == locationClient) {
					locationClient = new LocationClient(getApplicationContext(), this, this);
				}
				// connect is asynchronous, and location updates are only requested once
				// onConnected fires.
				locationClient.connect();

			}
		}
	}

	@Override
	public final void onMenuClick(int arg1, View arg2) {
		switch (arg2.getId()) {
		case R.id.llLeftButton:
			finishWithResult();
			break;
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
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.disconnect();
		}
		if (map != null) {
			map.clear();
			map = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	@Override
	public void onConnected(Bundle arg0) {
		// Fixes from this request are delivered to onLocationChanged on this activity.
		locationClient.requestLocationUpdates(LocationRequestConfig.request, this);
	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onLocationChanged(Location location) {
		// The fix is changed in place, so the location dot and currentLocation, and with it the
		// route origin, both use the converted coordinates (index 0 latitude, index 1 longitude).
		new GpsConverter();
		double[] currentLgt = GpsConverter.convertToAMap(
															 location.getLatitude(), location.getLongitude());
		location.setLatitude(currentLgt[0]);
		location.setLongitude(currentLgt[1]);
		locationSource.pushLocation(location);
		currentLocation = new LatLng(location.getLatitude(),
											location.getLongitude());
	}

	@Override
	public void onClick(View v) {
		v.getId();
		if (map != null) {
			// Removes every overlay, including selfMarker and any earlier route, before a new
			// request.
			map.clear();
		}
		String naviTitle = StringResources.navigating;
		// An already visible dialog is reused, so repeated taps do not stack dialogs.
		if ((progressDialog == null || !progressDialog.isShowing())) {
			progressDialog = new ProgressDialog(this, R.style.mzh_Dialog);
			progressDialog.setMessage(naviTitle);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			// Routes the Back key to onKey while the non-cancelable dialog is shown.
			progressDialog.setOnKeyListener(this);
			progressDialog.show();
		}
		// Stops the previous request so that only one thread can post results at a time.
		if (routeThread != null && routeThread.isAlive()) {
			routeThread.stopThread();
			routeThread = null;
		}
		// Taps before the first fix fail at once with a toast, and no request is sent.
		if (currentLocation == null || destination == null) {
			dismissProgress();
			ToastController.showToast(this, StringResources.navigationFailed, 3);
		} else {
            LatLng originLatLng = currentLocation;
            LatLng destLatLng = destination;

            HashMap<String, String> routeParams = new HashMap<String, String>();
            // Coordinates are sent as "lat,lng" text, for example origin 39.98, 116.48 becomes
            // "39.98,116.48".
            routeParams.put("origin", originLatLng.latitude + "," + originLatLng.longitude);
            routeParams.put("destination", destLatLng.latitude + "," + destLatLng.longitude);
            routeParams.put("sensor", "false");
            routeParams.put("mode", "driving");
            routeParams.put("waypoints",originLatLng.latitude+","+originLatLng.longitude);


            routeThread = new GoogleRouteThread(this, handler, routeParams);
            routeThread.start();
		}

		// connect is called again after every tap.
		if (locationClient != null) {
			locationClient.connect();
		}
	}

	/**
	 * The return value tells onKey whether this Back press was used to close a dialog.
	 */
	final boolean dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			return true;
		}
		return false;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back stops any running request. If a dialog was showing, only that dialog closes;
			// otherwise the activity finishes. Returning false leaves the dialog's default key
			// handling in place.
			if (routeThread != null && routeThread.isAlive()) {
				routeThread.stopThread();
				routeThread = null;
			}
			if (!dismissProgress()) {
				finishWithResult();
			}
			break;
		default:
			break;
		}
		return false;
	}

	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

    /**
     * Expects JSON shaped routes, then legs, then steps, each step holding polyline.points. Text
     * that is not JSON at all throws from the constructor to the caller. A missing key inside is
     * caught and gives false, and any other exception also leaves success false. A parse that
     * finds no points still returns true.
     */
    public final boolean parseRoutes(Object mapdata) throws JSONException {
        List<LatLng> geoPoints = null;
        JSONObject jsonObj = new JSONObject(mapdata.toString());
        boolean success = false;
        try {
            JSONArray routesArray = jsonObj.getJSONArray("routes");
            if (routePoints != null && routePoints.size() > 0) {
                routePoints.clear();
            }
            for (int i = 0; i < routesArray.length(); i++) {
                JSONArray legsArray = ((JSONObject) routesArray.get(i))
                        .getJSONArray("legs");
                List<String> lines = new ArrayList<String>();
                for (int j = 0; j < legsArray.length(); j++) {
                    JSONArray stepsArray = ((JSONObject) legsArray.get(j))
                            .getJSONArray("steps");
                    for (int k = 0; k < stepsArray.length(); k++) {
                        String line = (String) ((JSONObject) ((JSONObject) stepsArray
                                .get(k)).get("polyline")).get("points");
                        // Each step's encoded string is decoded, and its points are appended in
                        // step order, so the polyline runs through all steps of all routes.
                        geoPoints = decodePolyline(line);

                        for (int m = 0; m < geoPoints.size(); m++) {
                            LatLng points = new LatLng(
                                    geoPoints.get(m).latitude, geoPoints.get(m).longitude);
                            routePoints.add(points);
                        }
                    }
                }
            }
            // A route needs at least two points to be drawn. Exactly one point draws nothing and
            // shows no toast.
            if (routePoints.size() > 1 && map != null) {
                map.addMarker(new MarkerOptions()
						.position(currentLocation)
						.icon(
								BitmapDescriptorFactory
										.fromResource(R.drawable.amap_route_start)));
                map.addMarker(new MarkerOptions()
						.position(destination)
						.icon(
								BitmapDescriptorFactory
										.fromResource(R.drawable.amap_route_end)));

                map.addPolyline(
                        new PolylineOptions().addAll(routePoints)
                                .color(Color.parseColor("#788cfa")).width(5));
            } else if(routePoints.size() == 0) {

                // onClick cleared the map, so the destination marker is put back before telling
                // the user no route was found.
                selfMarker = map.addMarker(
						new MarkerOptions()
								.position(destination)
								.draggable(true)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_self)));

                ToastController.showToast(GmapDialogActivity.this, "很抱歉，没有导航数据",
						3);
            }
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        } catch (Exception e) {

        }
        return success;
    }

    /* 解析出经纬度列表 */
    private static List<LatLng> decodePolyline(String poly) {
        // Each point is two variable-length signed deltas, latitude then longitude, added to
        // running totals. This is why points must be decoded in order from the start of the
        // string.
        int len = poly.length();
        int index = 0;
        List<LatLng> decoded = new ArrayList<LatLng>();
        int lat = 0;
        int lng = 0;
        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                // A character minus 63 gives six bits. The low five are data, placed five bits
                // higher each round, and bit 0x20 means another chunk follows.
                b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit carries the sign. For example, 'A' gives 2, an even value, so the
            // delta is +1; '@' gives 1, an odd value, so the delta is ~0, which is -1.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;
            shift = 0;
            result = 0;
            do {
                b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Totals are in units of 1e-5 degrees, so the pair "A@" decodes to (0.00001,
            // -0.00001).
            LatLng p = new LatLng(lat/100000.0,lng/100000.0);
            decoded.add(p);
        }
        return decoded;
    }

}
