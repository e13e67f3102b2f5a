/*
 * Checks that the Google map screen for one place draws a walking or driving route from the user's
 * position to that place when its navigate button is tapped. Play services are reported available,
 * and a last known fix is seeded on both providers before the screen is built, so the fix already
 * exists when setup runs. showPlace builds the intent with the place's coordinates and address.
 * The drawn polyline's first point is then compared with the fix converted by GpsConverter, and
 * its last point with the unconverted place.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zenvitia.map.GpsConverter;
import com.zenvitia.map.gmap.GmapDialogActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapsTest extends SignInTestBase {

    /**
     * Play services availability is static state, so it is set back to missing after each test;
     * without this, later tests in the same run would take the Google map path.
     */
    @After
    public void noPlayServices() {
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
    }

    /**
     * The longitude goes under the key spelled "lgt", next to "lat" and "address"; the action
     * string alone picks the screen.
     */
    private static Intent showPlace(String action, double lat, double lng, String address) {
        Intent intent = new Intent(action);
        intent.putExtra("lat", lat);
        intent.putExtra("lgt", lng);
        intent.putExtra("address", address);
        return intent;
    }

    /**
     * Gives the GPS and network providers the same last known location, stamped with the current
     * time; it only stores the point for later queries, which is why it is called before the
     * activity is set up.
     */
    private static void locateAt(double lat, double lng) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            Location here = new Location(provider);
            here.setLatitude(lat);
            here.setLongitude(lng);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).setLastKnownLocation(provider, here);
        }
    }

    @Test
    public void googleMapNavigatesAlongTheDirectionsServiceRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted and Play services marked available before setup, so both
        // already hold on the screen's first lifecycle calls.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
        locateAt(30.25, 120.15);
        ActivityController<GmapDialogActivity> controller = Robolectric.buildActivity(GmapDialogActivity.class,
                showPlace("com.zenvitia.map.gmap.GmapDialogActivity", 30.27, 120.19, "灵隐寺")).setup();
        GmapDialogActivity activity = controller.get();
        runFor(1000);
        assertEquals("灵隐寺", ((TextView) activity.findViewById(R.id.tvAddress)).getText().toString());
        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

        activity.findViewById(R.id.tvNavigate).performClick();
        // The route arrives some time after the tap, so the test polls until at least one polyline
        // is on the map.
        waitFor(() -> map.getPolylines().size() > 0);
        // The route the directions service worked out, from where the user is (the fix shifted to
        // the map's coordinates) to the place.
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The start is checked against the converted fix, not the raw 30.25, 120.15, and the end
        // against the place as given; the 1e-5 tolerance absorbs rounding in the returned points.
        double[] here = GpsConverter.convertToAMap(30.25, 120.15);
        assertEquals(here[0], route.get(0).latitude, 1e-5);
        assertEquals(here[1], route.get(0).longitude, 1e-5);
        assertEquals(30.27, route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(120.19, route.get(route.size() - 1).longitude, 1e-5);
        // More than two points shows the line follows the returned route instead of joining the
        // two ends directly.
        assertTrue(route.size() > 2);
        controller.pause().stop().destroy();
    }
}
