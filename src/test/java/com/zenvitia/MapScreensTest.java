package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.FootprintLineDetailActivity;
import com.zenvitia.deal.ScenicAmapActivity;
import com.zenvitia.deal.ScenicDetailActivity;
import com.zenvitia.deal.ScenicGmapActivity;
import com.zenvitia.map.GpsConverter;
import com.zenvitia.map.ReadAmapActivity;
import com.zenvitia.map.amap.AmapDialogActivity;
import com.zenvitia.stubserver.ScenicEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The map screens other than the recorder's: a place, a scenic spot's maps, a line read on the map, records at a stop. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest extends SignInTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @After
    public void closeScreens() throws Exception {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
        ThreesAndFours.loginStarted = false;
        AppStartTest.newProcess();
        new FootprintRecordingTest().restoreSandboxFlags();
    }

    /** Opens the screen the intent resolves to, as the system would. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(type.getName(), target.activityInfo.name);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The device's network fix (the AMap location stand-in listens to the network provider). */
    private static void fixAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(20);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
        }
    }

    private static AMap amap(Activity activity, int id) {
        return ((MapView) activity.findViewById(id)).getMap();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // ---- a place on the map (a record's location) ----

    /** The intent a feed row's location sends (RecordAdapter): the record's place and address. */
    private static Intent placeIntent(double lat, double lng, String address) {
        Intent intent = new Intent("com.zenvitia.map.amap.AmapDialogActivity");
        intent.putExtra("lat", lat);
        intent.putExtra("lgt", lng);
        intent.putExtra("address", address);
        return intent;
    }

    @Test
    public void placeMapMarksTheAddressAndDrivesThereFromTheUsersFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AmapDialogActivity place = open(AmapDialogActivity.class, placeIntent(30.24, 120.10, "灵隐寺"));
        runFor(200);
        assertEquals("灵隐寺", text(place.getWindow().getDecorView(), R.id.tvAddress));
        AMap map = amap(place, R.id.map);
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals(30.24, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(30.24, map.getCameraPosition().target.latitude, 1e-9);

        // No fix yet: nothing to drive from.
        place.findViewById(R.id.tvNavigate).performClick();
        waitForToast("获取不到您当前位置，请稍候重试");
        assertTrue(map.getPolylines().isEmpty());

        // The user's fix is marked, and the route runs from it to the place.
        fixAt(30.25, 120.15);
        waitFor(() -> map.getMapScreenMarkers().size() == 2);
        place.findViewById(R.id.tvNavigate).performClick();
        waitFor(() -> map.getPolylines().size() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<com.amap.api.maps.model.LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(30.25, route.get(0).latitude, 1e-9);
        assertEquals(120.10, route.get(route.size() - 1).longitude, 1e-9);
    }

    @Test
    public void placeWithoutAnAddressHidesTheAddressRow() throws Exception {
        Intent intent = placeIntent(30.24, 120.10, "");
        AmapDialogActivity place = open(AmapDialogActivity.class, intent);
        runFor(200);
        assertEquals(View.GONE, place.findViewById(R.id.llAddress).getVisibility());
        assertEquals(1, amap(place, R.id.map).getMapScreenMarkers().size());
    }

    // ---- a scenic spot's maps ----

    /** The app started by a user who signed in before. */
    private String startSignedIn() throws Exception {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        String walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        RuntimeEnvironment.getApplication().getSharedPreferences("guide_mark", 0).edit().putInt("guide_skip", 1).commit();
        opened.add(launchSignedIn("walker", "secret1"));
        return walker;
    }

    private ScenicEndpoints scenic;
    private String westLake, lingyin;

    /** Spots near each other, and the page of the first as the spot list opens it. */
    private ScenicDetailActivity openWestLake() throws Exception {
        startSignedIn();
        scenic = ScenicEndpoints.of(server);
        westLake = scenic.addScenic("西湖", "xihu", "杭州", 2, 20, 120.15, 30.25, "湖光山色");
        lingyin = scenic.addScenic("灵隐寺", "lingyinsi", "杭州", 2, 23, 120.10, 30.24, "古刹");
        scenic.addScenic("故宫", "gugong", "北京", 2, 22, 116.40, 39.92, "紫禁城");
        Intent intent = new Intent("com.zenvitia.deal.ScenicDetailActivity");
        intent.putExtra("en_name", "xihu");
        intent.putExtra("gb_name", "西湖");
        intent.putExtra("type", 2);
        intent.putExtra("id", westLake);
        ScenicDetailActivity detail = open(ScenicDetailActivity.class, intent);
        View list = detail.findViewById(R.id.phlvDetailList);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Taps the traffic section's map icon (ivScenicTraffic: nearby, ivScenicThis: the way there). */
    private static Intent tapMapIcon(ScenicDetailActivity detail, int icon) {
        ListView list = (ListView) detail.findViewById(R.id.phlvDetailList);
        ListAdapter sections = list.getAdapter();
        View traffic = sections.getView(2, null, (ViewGroup) list);
        traffic.findViewById(icon).performClick();
        return shadowOf(detail).getNextStartedActivityForResult().intent;
    }

    @Test
    public void scenicMapShowsTheSpotsNearbyAndOpensOne() throws Exception {
        ScenicDetailActivity detail = openWestLake();
        // No Play services: the AMap screen.
        Intent intent = tapMapIcon(detail, R.id.ivScenicTraffic);
        ScenicAmapActivity spotMap = open(ScenicAmapActivity.class, intent);
        AMap map = amap(spotMap, R.id.amap);
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals(30.25, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);

        // Nearby: the spot, the other spots within 10 km (not the spot itself, not Beijing), and the spot again on top.
        spotMap.findViewById(R.id.tvNearby).performClick();
        waitFor(() -> map.getMapScreenMarkers().size() == 3);
        Marker temple = map.getMapScreenMarkers().get(1);
        assertEquals("灵隐寺", temple.getTitle());
        assertEquals(120.10, temple.getPosition().longitude, 1e-9);
        map.clickMarker(temple);
        assertEquals("灵隐寺", text(map.renderInfoWindow(temple), R.id.tvText));
        // Its window opens the temple's page.
        map.clickInfoWindow(temple);
        Intent page = shadowOf(spotMap).getNextStartedActivityForResult().intent;
        assertEquals("com.zenvitia.deal.ScenicDetailActivity", page.getAction());
        assertEquals(lingyin, page.getStringExtra("id"));
        assertEquals("lingyinsi", page.getStringExtra("en_name"));
        assertEquals("灵隐寺", page.getStringExtra("gb_name"));

        // Navigate without a fix: refused.
        spotMap.findViewById(R.id.tvNavigate).performClick();
        waitForToast(StringResources.navigationFailed);
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void scenicLocationMapRoutesFromTheFirstFix() throws Exception {
        ScenicDetailActivity detail = openWestLake();
        ScenicAmapActivity spotMap = open(ScenicAmapActivity.class, tapMapIcon(detail, R.id.ivScenicThis));
        assertEquals(2, spotMap.getIntent().getIntExtra("type", 0));
        AMap map = amap(spotMap, R.id.amap);
        // The way there is planned as soon as the user is located.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        fixAt(30.26, 120.16);
        waitFor(() -> map.getPolylines().size() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<com.amap.api.maps.model.LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(30.26, route.get(0).latitude, 1e-9);
        assertEquals(30.25, route.get(route.size() - 1).latitude, 1e-9);
    }

    @Test
    public void scenicGoogleMapShowsTheSpotsNearbyAndTheRoute() throws Exception {
        // A user who chose Google's map, with Play services on the device.
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        FootprintUtils.putSettingIfAbsent(RuntimeEnvironment.getApplication(), "map_type", "gmap");
        ScenicDetailActivity detail = openWestLake();
        Intent intent = tapMapIcon(detail, R.id.ivScenicTraffic);
        assertEquals("com.zenvitia.deal.ScenicGmapActivity", intent.getAction());
        ScenicGmapActivity spotMap = open(ScenicGmapActivity.class, intent);
        GoogleMap map = ((SupportMapFragment) spotMap.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(1, map.getMarkers().size());

        spotMap.findViewById(R.id.tvNearby).performClick();
        waitFor(() -> map.getMarkers().size() == 3);
        com.google.android.gms.maps.model.Marker temple = map.getMarkers().get(1);
        assertEquals("灵隐寺", temple.getTitle());
        map.clickInfoWindow(temple);
        Intent page = shadowOf(spotMap).getNextStartedActivityForResult().intent;
        assertEquals(lingyin, page.getStringExtra("id"));

        // Navigate: the route from the directions service, from the user's fix (in the map's coordinates) to the spot.
        spotMap.findViewById(R.id.tvNavigate).performClick();
        fixAt(30.26, 120.16);
        waitFor(() -> map.getPolylines().size() > 0);
        List<com.google.android.gms.maps.model.LatLng> route = map.getPolylines().get(0).getPoints();
        double[] here = GpsConverter.convertToAMap(30.26, 120.16);
        assertEquals(here[0], route.get(0).latitude, 1e-5);
        assertEquals(30.25, route.get(route.size() - 1).latitude, 1e-5);
    }

    // ---- a stored line read on the map ----

    @Test
    public void storedLineIsDrawnOnTheMapWithItsStopOpeningTheStopsRecords() throws Exception {
        String walker = startSignedIn();
        String local = FootprintUploadTest.recordLine("西湖夜跑", "1", "", "", walker);
        // FootprintLineActivity's save also keeps which record list entry each stop's records start at.
        HashMap<String, Integer> footIndex = new HashMap<String, Integer>();
        footIndex.put("1", 1);
        FootprintDatabase db = new FootprintDatabase(RuntimeEnvironment.getApplication());
        db.open();
        String[] l = db.getLine(local);
        db.updateLine(local, l[0], l[2], l[3], l[12], l[11], l[4], l[5], l[6], l[7], l[8], l[10], l[9], l[16], l[19],
                l[13], l[30], l[31], l[15], l[18], l[20], FootprintUtils.serialize(footIndex), l[24], l[25], l[26]);
        db.close();
        // The line list opens a local line with its id and type 1; its map tab hosts the map screen.
        Intent intent = new Intent("com.zenvitia.deal.FootprintLineDetailActivity");
        intent.putExtra("lineIdStr", local);
        intent.putExtra("type", 1);
        FootprintRecordingTest.hostEmbeddedActivities();
        FootprintLineDetailActivity detail = open(FootprintLineDetailActivity.class, intent);
        runFor(300);
        detail.findViewById(R.id.llBottomMapBg).performClick();
        ReadAmapActivity reader = (ReadAmapActivity) detail.getLocalActivityManager().getActivity("amap");
        AMap map = amap(reader, R.id.map);
        waitFor(() -> map.getPolylines().size() == 1);
        // The track through its three points, the start, the stop and the end.
        List<com.amap.api.maps.model.LatLng> track = map.getPolylines().get(0).getPoints();
        assertEquals(3, track.size());
        assertEquals(30.25, track.get(0).latitude, 1e-9);
        assertEquals(120.152, track.get(2).longitude, 1e-9);
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(30.25, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(30.252, markers.get(markers.size() - 1).getPosition().latitude, 1e-9);
        // The stop's marker is titled by its place in the line's records (0 is the list's header).
        Marker stop = markers.get(markers.size() - 2);
        assertEquals("1", stop.getTitle());
        // Recorded by GPS, shown in the map's coordinates.
        double[] shown = GpsConverter.convertToAMap(30.251, 120.151);
        assertEquals(shown[0], stop.getPosition().latitude, 1e-9);
        assertEquals(shown[1], stop.getPosition().longitude, 1e-9);

        // The stop's window: its record's text; tapping it opens the stop's records.
        map.clickMarker(stop);
        View window = map.renderInfoWindow(stop);
        assertEquals(View.VISIBLE, window.getVisibility());
        map.clickInfoWindow(stop);
        Intent records = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals("com.zenvitia.deal.FootprintRecordShowActivity", records.getAction());
        assertEquals(2, records.getIntExtra("type", 0));
        assertEquals(local, records.getStringExtra("lineId"));
    }
}
