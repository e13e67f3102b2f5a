/*
 * Robolectric tests for the footprint recorder: its settings reaching a running LocationService,
 * the choice between the local and Google maps, and deleting a track's points between two picked
 * times. openRecorder builds FootPrint from the intent the main screen's bottom menu sends, and
 * startRecording runs LocationService by hand with each start intent the recorder sends, since
 * nothing runs it otherwise. The settings screen is built from the recorder's request and its
 * result fed back by closeSettings. closeScreens dereferences both controllers, so every test must
 * open the recorder, and it resets the sandbox flags and Play services availability for the next
 * test.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calridor.dateselect.WheelView;
import com.calridor.ui.FootprintAddStopDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.FootPrint;
import com.zenvitia.deal.FootprintLineActivity;
import com.zenvitia.map.GpsConverter;
import com.zenvitia.map.MapSettingActivity;
import com.zenvitia.map.gmap.GmapActivity;
import com.zenvitia.service.LocationService;
import com.zenvitia.ui.OkCancelDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The recorder's settings screen, recording on the Google map, and the time picker of a line's point deletion. */
@RunWith(RobolectricTestRunner.class)
public class RecorderSettingsTest extends SignInTestBase {

    /**
     * Set by openRecorder; closeScreens winds it down.
     */
    private ActivityController<ThreesAndFours> main;
    /**
     * Set by openRecorder; closeScreens winds it down before the main screen.
     */
    private ActivityController<FootPrint> recorder;

    @After
    public void closeScreens() throws Exception {
        recorder.pause().stop().destroy();
        main.pause().stop().destroy();
        // restoreSandboxFlags is an instance method, hence the throwaway instance.
        new FootprintRecordingTest().restoreSandboxFlags();
        // Puts Play services back to missing, the state the refused-map test depends on.
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
    }

    /** The main screen's bottom-menu footprint item, for a user past the guides who has finished a track before. */
    private FootPrint openRecorder() throws Exception {
        main = FootprintRecordingTest.launchForRecorder();
        main.get().onItemClick(main.get().findViewById(R.id.llFootprint));
        // Set up before FootPrint is built, since FootPrint hosts its map screens through its
        // LocalActivityManager.
        FootprintRecordingTest.hostEmbeddedActivities();
        recorder = Robolectric.buildActivity(FootPrint.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // Two seconds let the recorder's map screen load.
        runFor(2000);
        return recorder.get();
    }

    /** Start, past the first-start tip; the service the recorder starts runs with the intent it sent. */
    private static ServiceController<LocationService> startRecording(FootPrint footPrint) throws Exception {
        footPrint.findViewById(R.id.llBegin).performClick();
        runFor(200);
        // Dismisses the tip shown on the first start of recording.
        ShadowDialog.getLatestDialog().dismiss();
        return runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * Runs LocationService with one start intent, calling onStart directly; the controller is
     * returned so a test can feed further intents and destroy it.
     */
    private static ServiceController<LocationService> runService(Intent start) {
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start).create();
        // Start id 1; the stop and update intents later in the test use ids 2 and 3.
        service.get().onStart(start, 1);
        return service;
    }

    /** The GPS requests standing, as "interval ms/distance m". */
    private static List<String> gpsRequests() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        List<String> requests = new ArrayList<String>();
        for (LocationRequest request : shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER)) {
            // The distance is a float, so defaults read as "10000/10.0".
            requests.add(request.getIntervalMillis() + "/" + request.getMinUpdateDistanceMeters());
        }
        return requests;
    }

    private static MapSettingActivity openSettings(FootPrint footPrint) {
        footPrint.onMenuItemClick(footPrint.findViewById(R.id.llSettingBg));
        // Peeked, not taken, so closeSettings can take the same request and answer it.
        Intent open = shadowOf(footPrint).peekNextStartedActivityForResult().intent;
        // Fails if the request stops resolving to MapSettingActivity.
        assertEquals(MapSettingActivity.class.getName(),
                footPrint.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // A copy of the request intent starts the settings screen.
        return Robolectric.buildActivity(MapSettingActivity.class, new Intent(open)).setup().get();
    }

    /** The settings screen's back button, and its result handed to the recorder. */
    private static void closeSettings(FootPrint footPrint, MapSettingActivity settings) throws Exception {
        // 450 ms passes the top menu's 400 ms tap window.
        runFor(450);
        settings.findViewById(R.id.llLeftButton).performClick();
        assertTrue(settings.isFinishing());
        ShadowActivity.IntentForResult sent = shadowOf(footPrint).getNextStartedActivityForResult();
        // The recorder gets the settings screen's own code and data, as if it had returned.
        shadowOf(footPrint).receiveResult(sent.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        runFor(200);
    }

    @Test
    public void newAccuracyAndFrequencyReachTheRunningLocationServiceAndHiddenFootprintsTheRecorder() throws Exception {
        FootPrint footPrint = openRecorder();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<LocationService> service = startRecording(footPrint);
        // The defaults: a fix each 10 s, 10 m apart.
        assertTrue(gpsRequests().toString(), gpsRequests().contains("10000/10.0"));

        MapSettingActivity settings = openSettings(footPrint);
        settings.findViewById(R.id.tvTwentyMeters).performClick();
        settings.findViewById(R.id.tvThirtyScond).performClick();
        settings.findViewById(R.id.sbtnShow).performClick();
        // Lets work posted by the switch run before its result data is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The switch sets "showFoot" to "0" in the result.
        assertEquals("0", shadowOf(settings).getResultIntent().getStringExtra("showFoot"));
        closeSettings(footPrint, settings);
        assertEquals("20", FootprintUtils.getSetting(app, "line_setting_min_distance", ""));
        assertEquals("30000", FootprintUtils.getSetting(app, "line_setting_min_time", ""));
        // All three choices are saved as settings strings: 20 m, 30000 ms and "0".
        assertEquals("0", FootprintUtils.getSetting(app, "line_map_point_show", ""));

        // While recording the recorder stops the service and re-arms the alarm; the alarm's receiver asks for an update.
        Intent stop = FootprintRecordingTest.lastStartedService();
        // Op 2 asks the service to stop.
        assertEquals(2, stop.getIntExtra("op", 0));
        service.get().onStart(stop, 2);
        AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is fired by sending its PendingIntent directly.
        shadowOf(alarm).peekNextScheduledAlarm().operation.send();
        runFor(100);
        Intent update = FootprintRecordingTest.lastStartedService();
        // Op 3 asks the service for an update with the new settings.
        assertEquals(3, update.getIntExtra("op", 0));
        service.get().onStart(update, 3);
        assertTrue(gpsRequests().toString(), gpsRequests().contains("30000/20.0"));
        // The old default request is gone, replaced rather than added to.
        assertFalse(gpsRequests().contains("10000/10.0"));
        service.destroy();
    }

    @Test
    public void theForeignMapWithoutPlayServicesIsRefusedAndTheRecorderKeepsItsMap() throws Exception {
        FootPrint footPrint = openRecorder();
        MapSettingActivity settings = openSettings(footPrint);
        // Play services are still missing, the state closeScreens restores.
        settings.findViewById(R.id.tvGoogle).performClick();
        waitForToast("未安装Google Play服务，无法使用谷歌地图");
        closeSettings(footPrint, settings);
        // The refused choice leaves the setting on "amap".
        assertEquals("amap", FootprintUtils.getSetting(footPrint, "map_type", ""));
        // The local map screen is still hosted under "amap".
        assertNotNull(footPrint.getLocalActivityManager().getActivity("amap"));
    }

    @Test
    public void withPlayServicesAndTheForeignAreaTheTrackIsDrawnOnTheGoogleMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // An installed package and SUCCESS availability together let the recorder pick the Google
        // map.
        shadowOf(app.getPackageManager()).installPackage(gms);
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
        // Area "1" is set only when no area is stored yet.
        FootprintUtils.putSettingIfAbsent(app, "line_map_area_type", "1");
        FootPrint footPrint = openRecorder();
        GmapActivity gmap = (GmapActivity) footPrint.getLocalActivityManager().getActivity("gmap");
        // The Google map screen's window fills the recorder's body as its first child.
        assertSame(gmap.getWindow().getDecorView(), ((android.view.ViewGroup) footPrint.findViewById(R.id.containerBody)).getChildAt(0));
        GoogleMap map = ((SupportMapFragment) gmap.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

        ServiceController<LocationService> service = startRecording(footPrint);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        long now = System.currentTimeMillis();
        // The second fix is 0.002 degrees north, about 220 m, and 11 s later, beyond the 10 m and
        // 10 s defaults.
        shadowOf(locations).simulateLocation(FootprintRecordingTest.fix(30.25, 120.15, now));
        // 5.2 s pass between the fixes on the looper clock.
        runFor(5200);
        shadowOf(locations).simulateLocation(FootprintRecordingTest.fix(30.252, 120.15, now + 11000));
        waitFor(() -> map.getPolylines().size() > 0);
        List<LatLng> line = map.getPolylines().get(map.getPolylines().size() - 1).getPoints();
        LatLng last = line.get(line.size() - 1);
        // The last drawn point is the second fix after GpsConverter's convertToAMap, to within
        // 1e-9.
        double[] converted = new GpsConverter().convertToAMap(30.252, 120.15);
        assertEquals(converted[0], last.latitude, 1e-9);
        assertEquals(converted[1], last.longitude, 1e-9);
        service.destroy();
    }

    /** Drags a wheel by whole rows (30 px text, 60 px rows); up picks later items. */
    private static void turn(WheelView wheel, int rows) {
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // Moving up by rows x 60 px turns that many rows: 2 rows ends the drag at y 380.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500 - rows * 60, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500 - rows * 60, 0));
        // Runs what the wheel posted after release so its selection settles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long today(int hour, int minute) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        // Seconds since the epoch at hour:minute:00 today; leftover milliseconds drop in the
        // division.
        return day.getTimeInMillis() / 1000;
    }

    /** Picks through the dialog the tapped time field opens: hour and minute rows from the first. */
    private static FootprintAddStopDialog pick(FootprintLineActivity line, int field, int hours, int minutes) {
        line.findViewById(field).performClick();
        FootprintAddStopDialog picker = (FootprintAddStopDialog) ShadowDialog.getLatestDialog();
        turn((WheelView) picker.findViewById(R.id.hourWheel), hours);
        turn((WheelView) picker.findViewById(R.id.minuteWheel), minutes);
        picker.findViewById(R.id.confirmButton).performClick();
        // Confirm closes the picker; it is returned so a test can read its selectedTime.
        assertFalse(picker.isShowing());
        return picker;
    }

    @Test
    public void aLongTracksPointsAreDeletedBetweenTwoPickedTimes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FootprintDatabase db = new FootprintDatabase(app);
        db.open();
        // Points at 9:40, 10:30, 10:50 and 11:20 today, seeded before the recorder opens.
        long[] times = { today(9, 40), today(10, 30), today(10, 50), today(11, 20) };
        for (long time : times) {
            // Index 4 of each array is the point's time in seconds.
            db.insertPoint(new double[] { 30.25, 120.15, 5, 0, time, 50 });
        }
        db.close();
        FootPrint footPrint = openRecorder();
        // A track of more than 3000 points offers the deletion of a time span when saved.
        footPrint.pointCount = 3001;
        footPrint.saveFootprint();
        // The save opens the line screen for a result; it is built from that request.
        Intent save = shadowOf(footPrint).getNextStartedActivityForResult().intent;
        FootprintLineActivity line = Robolectric.buildActivity(FootprintLineActivity.class, save).setup().get();
        assertEquals(View.VISIBLE, line.findViewById(R.id.llDelPoint).getVisibility());

        // Nothing picked yet.
        line.findViewById(R.id.ivDelBtn).performClick();
        // Deleting with no times picked gives the time-range toast.
        waitForToast(StringResources.enterTimeRange);

        // From 10:15; the end picker's last hour (11) ends at the track's last minute, so 50 minutes on stops at 11:20.
        pick(line, R.id.tvDelStartTime, 1, 15);
        // The hour wheel starts at the first point's hour, 9: one row gives 10 and 15 minute rows
        // give 10:15.
        assertEquals(FootprintUtils.formatDateSecond(today(10, 15)), ((TextView) line.findViewById(R.id.tvDelStartTime)).getText().toString());
        FootprintAddStopDialog end = pick(line, R.id.tvDelEndTime, 2, 50);
        // Two rows on 9 reach hour 11, and 50 minute rows stop at that hour's last minute, 20, so
        // 11:20.
        assertEquals(today(11, 20), end.selectedTime, 0);
        assertEquals(FootprintUtils.formatDateSecond(today(11, 20)), ((TextView) line.findViewById(R.id.tvDelEndTime)).getText().toString());

        // A start not before the end is refused (on the last hour the minutes stop at 20: 11:20).
        pick(line, R.id.tvDelStartTime, 2, 59);
        // Two rows and 59 minutes stop at 11:20, equal to the end, so the start is not before it.
        line.findViewById(R.id.ivDelBtn).performClick();
        waitForToast(StringResources.endBeforeStart);

        pick(line, R.id.tvDelStartTime, 1, 15);
        line.findViewById(R.id.ivDelBtn).performClick();
        // With 10:15 to 11:20 set, the delete asks for confirmation.
        OkCancelDialog confirm = (OkCancelDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvDefine).performClick();
        // Saved under a name: the span's first point stays, the two after it go.
        ((com.zenvitia.ui.EditTextLinearLayout) line.findViewById(R.id.etllName)).setText("walk");
        // The name is set and the tap window passes before saving.
        runFor(450);
        line.findViewById(R.id.llRightButton).performClick();
        runFor(500);
        db.open();
        // 10:30, 10:50 and 11:20 lie in the span; 10:30 stays and the other two go, leaving it and
        // 9:40.
        assertEquals(2, db.getAllPoints().size());
        db.close();
    }
}
