package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.amap.api.maps.AMap;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.map.GpsConverter;
import com.zenvitia.receiver.LocationReceiver;
import com.zenvitia.ui.AddStopDialog;
import com.zenvitia.ui.TickNoticeDialog;
import com.zenvitia.ui.SaveConfirmDialog;

import java.io.File;
import java.util.List;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.zenvitia.deal.FootPrint;
import com.zenvitia.deal.FootprintDataShow;
import com.zenvitia.deal.FootprintLineActivity;
import com.zenvitia.deal.FootprintLineDetailActivity;
import com.zenvitia.deal.FootprintLineListActivity;
import com.zenvitia.deal.FootprintRecordShowActivity;
import com.zenvitia.stubserver.TrackEndpoints;
import com.zenvitia.deal.FootprintRecordAddActivity;
import com.zenvitia.ui.EditTextLinearLayout;
import com.zenvitia.map.AmapActivity;
import com.zenvitia.service.LocationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FootprintRecordingTest extends SignInTestBase {

    private static Object sandboxFlags;

    /**
     * FootPrint is an ActivityGroup: its LocalActivityManager launches the map through
     * ActivityThread, which on this SDK first asks the package manager for the SDK sandbox's
     * package when the sandbox-activity flag is on; Robolectric answers neither that nor the
     * system context it asks through. With the flag off (as on devices without the SDK sandbox)
     * the embedded activity starts as it would there.
     */
    static void hostEmbeddedActivities() throws Exception {
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
        Class<?> fake = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl");
        Object off = fake.getConstructor(Class.forName("com.android.sdksandbox.flags.FeatureFlags"))
                .newInstance((Object) ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS"));
        fake.getMethod("setFlag", String.class, boolean.class).invoke(off,
                (Object) ReflectionHelpers.getStaticField(flags, "FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT"), false);
        sandboxFlags = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
        ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", off);
    }

    @After
    public void restoreSandboxFlags() throws Exception {
        if (sandboxFlags != null) {
            ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS", sandboxFlags);
            sandboxFlags = null;
        }
    }

    /** The app started for a recorder's user, with location allowed. */
    static ActivityController<ThreesAndFours> launchForRecorder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A user who has skipped the guides.
        app.getSharedPreferences("guide_mark", Context.MODE_PRIVATE).edit().putInt("guide_skip", 1).commit();
        // One who has finished a track before: with no stored state the recorder resumes recording at once.
        FootprintUtils.putLineState(app, "0");
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        ActivityController<ThreesAndFours> main = AppStartTest.launch();
        runFor(3500);
        return main;
    }

    /** Opens the recorder the way the user does: the main screen's bottom-menu footprint item. */
    private ActivityController<FootPrint> openRecorder() throws Exception {
        main = launchForRecorder();
        main.get().onItemClick(main.get().findViewById(R.id.llFootprint));
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("com.zenvitia.deal.FootPrint", open.getAction());
        hostEmbeddedActivities();
        ActivityController<FootPrint> recorder = Robolectric.buildActivity(FootPrint.class, open).setup();
        // The map opens, then the stored track is loaded onto it.
        runFor(2000);
        return recorder;
    }

    private ActivityController<ThreesAndFours> main;

    /** The system's part: runs the service the app started with the intent it sent. */
    private static ServiceController<LocationService> runService(ServiceController<LocationService> running) {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(start);
        if (running == null) {
            running = Robolectric.buildService(LocationService.class, start).create();
        }
        running.get().onStart(start, 1);
        return running;
    }

    /** The last of the services the app has started since the previous look. */
    static Intent lastStartedService() {
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    static Location fix(double lat, double lng, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(time);
        fix.setElapsedRealtimeNanos(time * 1000000L);
        return fix;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsPausesResumesAndFinishesATrack() throws Exception {
        ActivityController<FootPrint> controller = openRecorder();
        FootPrint recorder = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        // No Play services here, so the recorder hosts the AMap screen.
        AmapActivity amap = (AmapActivity) recorder.getLocalActivityManager().getActivity("amap");
        assertSame(amap.getWindow().getDecorView(), ((ViewGroup) recorder.findViewById(R.id.containerBody)).getChildAt(0));
        AMap map = ((MapView) amap.findViewById(R.id.map)).getMap();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.llBegin).getVisibility());
        assertEquals(View.GONE, recorder.findViewById(R.id.flStop).getVisibility());

        // Start: the first-start tip, the location service with op 1, and the wake-up alarm.
        recorder.findViewById(R.id.llBegin).performClick();
        runFor(200);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TickNoticeDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.flStop).getVisibility());
        assertEquals("1", FootprintUtils.getLineState(app, ""));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(LocationReceiver.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        ServiceController<LocationService> service = runService(null);

        // Two GPS fixes 11 s apart (the default minimum time is 10 s; the service takes one fix per 5 s).
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(locations).simulateLocation(fix(30.25, 120.15, now));
        runFor(5200);
        shadowOf(locations).simulateLocation(fix(30.252, 120.15, now + 11000));
        runFor(5500);
        FootprintDatabase db = new FootprintDatabase(app);
        db.open();
        assertEquals(2, db.getPoints().size());
        db.close();
        // The track on the map: one polyline through both fixes (in AMap's coordinates), from the start marker.
        assertEquals(1, map.getPolylines().size());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(2, line.size());
        double[] converted = new GpsConverter().convertToAMap(30.252, 120.15);
        assertEquals(converted[0], line.get(1).latitude, 1e-9);
        assertEquals(converted[1], line.get(1).longitude, 1e-9);

        // Pause by sliding the pause button: the service gets op 2, the alarm goes, "continue" and "finish" show.
        View slider = recorder.findViewById(R.id.ivStop);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, slider.getWidth() / 2 + 100, 0, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, slider.getWidth() / 2 + 100, 0, 0));
        runFor(200);
        assertEquals(2, FootPrint.lineState);
        assertEquals(2, lastStartedService().getIntExtra("op", 0));
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals("继续", ((TextView) recorder.findViewById(R.id.tvBegin)).getText().toString());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.llFinish).getVisibility());
        // The data item of the recorder's bottom menu: the points, the distance between the fixes (about 222 m) and the time.
        recorder.onMenuItemClick(recorder.findViewById(R.id.llDataBg));
        Intent data = shadowOf(recorder).getNextStartedActivity();
        ActivityController<FootprintDataShow> dataShow = Robolectric.buildActivity(FootprintDataShow.class, data).setup();
        runFor(1200);
        assertEquals(String.format(StringResources.pointCountFormat, 2), text(dataShow.get(), R.id.tvPointCount));
        assertTrue(text(dataShow.get(), R.id.tvTotalMileage), text(dataShow.get(), R.id.tvTotalMileage).matches("22[0-4]\\.\\d+m"));
        assertTrue(text(dataShow.get(), R.id.tvTime), text(dataShow.get(), R.id.tvTime).length() > 0);
        dataShow.pause().stop().destroy();

        // Continue: the stop dialog asks whether the pause is a stop; "yes" keeps it and recording resumes.
        recorder.findViewById(R.id.llBegin).performClick();
        runFor(200);
        AddStopDialog stop = (AddStopDialog) ShadowDialog.getLatestDialog();
        stop.findViewById(R.id.tvDefine).performClick();
        runFor(200);
        assertEquals(1, FootPrint.lineState);
        assertEquals("1", FootprintUtils.getSetting(app, "line_map_add_stop", ""));
        assertEquals(1, lastStartedService().getIntExtra("op", 0));

        // Finish: the end marker and the save / discard / cancel dialog.
        recorder.findViewById(R.id.llFinish).performClick();
        runFor(200);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveConfirmDialog);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvSave));
        service.destroy();
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /** A note or a photo added through the recorder's camera item (2 a note, 1 a gallery photo), saved with text. */
    private static void addAtStop(FootPrint recorder, int item, Uri photo, String text) throws Exception {
        recorder.onMenuItemClick(recorder.findViewById(R.id.llCamera));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        if (photo != null) {
            Intent pick = shadowOf(recorder).getNextStartedActivity();
            shadowOf(recorder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        }
        Intent adding = shadowOf(recorder).getNextStartedActivityForResult().intent;
        ActivityController<FootprintRecordAddActivity> screen = Robolectric.buildActivity(FootprintRecordAddActivity.class, new Intent(adding)).setup();
        runFor(1100);
        ((EditText) screen.get().findViewById(R.id.tvRecord)).setText(text);
        screen.get().findViewById(R.id.llRightButton).performClick();
        assertTrue(screen.get().isFinishing());
        shadowOf(recorder).receiveResult(adding, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        screen.pause().stop().destroy();
    }

    @Test
    public void aRecordedLineGetsANoteAndAPhotoAtItsStopsIsSavedUploadedAndMappedWhereItWasRecorded() throws Exception {
        String lin = server.addUser("lin", "secret", "lin@example.com", "1");
        SquareTest.storeLogin("lin", "secret");
        PostRecordTest.Gallery.photos.clear();
        Robolectric.setupContentProvider(PostRecordTest.Gallery.class, MediaStore.AUTHORITY);
        ActivityController<FootPrint> controller = openRecorder();
        FootPrint recorder = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        recorder.findViewById(R.id.llBegin).performClick();
        runFor(200);
        ShadowDialog.getLatestDialog().dismiss();
        ServiceController<LocationService> service = runService(null);

        // Before any fix there is nothing to note.
        recorder.onMenuItemClick(recorder.findViewById(R.id.llCamera));
        waitForToast(StringResources.noFootprintPoints);

        // Four fixes, 11 s apart; a note after the second, a photo after the fourth.
        double[][] places = { { 30.25, 120.15 }, { 30.252, 120.15 }, { 30.254, 120.152 }, { 30.256, 120.154 } };
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        long now = System.currentTimeMillis();
        for (int i = 0; i < places.length; i++) {
            shadowOf(locations).simulateLocation(fix(places[i][0], places[i][1], now + i * 11000));
            runFor(5200);
            if (i == 1) {
                addAtStop(recorder, 2, null, "断桥残雪");
            }
        }
        addAtStop(recorder, 1, PostRecordTest.takePhoto("stop.jpg"), "雷峰夕照");

        // Finished and saved under a name. (The map's cover goes to AmapActivity.storageDir, fixed when the class
        // loaded: here that may be an earlier test's storage, so the folder is made where this test's device has it.)
        new File(Environment.getExternalStorageDirectory(), "555_threes/footprint").mkdirs();
        recorder.findViewById(R.id.llFinish).performClick();
        runFor(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        waitFor(() -> shadowOf(recorder).peekNextStartedActivityForResult() != null
                && "com.zenvitia.deal.FootprintLineActivity".equals(shadowOf(recorder).peekNextStartedActivityForResult().intent.getAction()));
        Intent saving = shadowOf(recorder).getNextStartedActivityForResult().intent;
        FootprintLineActivity line = Robolectric.buildActivity(FootprintLineActivity.class, new Intent(saving)).setup().get();
        ((EditTextLinearLayout) line.findViewById(R.id.etllName)).setText("西湖夜跑");
        runFor(450);
        line.findViewById(R.id.llRightButton).performClick();
        runFor(500);
        assertTrue(line.isFinishing());
        shadowOf(recorder).receiveResult(saving, shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
        assertTrue(recorder.isFinishing());

        // Uploaded from the line list with its two stops' records.
        FootprintLineListActivity list = FootprintUploadTest.openLineList(main.get());
        FootprintUploadTest.upload(list);
        TrackEndpoints tracks = TrackEndpoints.of(server);
        waitFor(() -> tracks.tracksOf(lin).size() == 1 && tracks.recordTexts(tracks.tracksOf(lin).get(0)[0]).size() == 2);

        // The uploaded line's stops list their records, and its map puts the stops where they were recorded.
        FootprintLineListActivity published = FootprintUploadTest.openLineList(main.get());
        published.findViewById(R.id.tvNetwork).performClick();
        ListView lines = (ListView) published.findViewById(R.id.xlvLineList);
        waitFor(() -> FootprintLinesTest.names(published).contains("西湖夜跑")
                && ((String[]) lines.getAdapter().getItem(lines.getHeaderViewsCount()))[11].equals("4"));
        FootprintLinesTest.tapRow(published, "西湖夜跑");
        FootprintLineDetailActivity detail = EditRecordTest.open(FootprintLineDetailActivity.class, nextStarted(published));
        waitFor(() -> FootprintLineDetailActivity.footRecords != null && FootprintLineDetailActivity.footRecords.size() == 2
                && detail.lineAdapter != null);
        String[] texts = { "断桥残雪", "雷峰夕照" };
        for (int stop = 0; stop < 2; stop++) {
            detail.onItemClick((ListView) detail.findViewById(R.id.xlvLineData), null, 2 + stop, 1);
            FootprintRecordShowActivity show = EditRecordTest.open(FootprintRecordShowActivity.class, nextStarted(detail));
            ListView records = (ListView) show.findViewById(R.id.xlvRecordList);
            waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() > records.getHeaderViewsCount());
            assertEquals(texts[stop], ((TextView) records.getAdapter().getView(records.getHeaderViewsCount(), null, records)
                    .findViewById(R.id.tvTitle)).getText().toString());
        }
        detail.findViewById(R.id.llBottomMapBg).performClick();
        AMap lineMap = ((MapView) detail.getLocalActivityManager().getActivity("amap").findViewById(R.id.map)).getMap();
        waitFor(() -> lineMap.getPolylines().size() == 1);
        List<com.amap.api.maps.model.Marker> markers = lineMap.getMapScreenMarkers();
        for (int stop = 0; stop < 2; stop++) {
            double[] place = GpsConverter.convertToAMap(places[1 + 2 * stop][0], places[1 + 2 * stop][1]);
            LatLng shown = markers.get(markers.size() - 3 + stop).getPosition();
            assertEquals(place[0], shown.latitude, 1e-6);
            assertEquals(place[1], shown.longitude, 1e-6);
        }
        service.destroy();
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void startWithGpsOffOffersTheLocationSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<FootPrint> controller = openRecorder();
        FootPrint recorder = controller.get();
        recorder.findViewById(R.id.llBegin).performClick();
        runFor(200);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(StringResources.gpsServiceOff, shadowOf(dialog).getMessage().toString());
        // Nothing is recorded: no service, no alarm, still at the start.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, FootPrint.lineState);
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}
