package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.calridor.ui.XListView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.FootPrint;
import com.zenvitia.deal.FootprintLineDetailActivity;
import com.zenvitia.deal.FootprintLineListActivity;
import com.zenvitia.deal.FootprintRecordAddActivity;
import com.zenvitia.deal.FootprintRecordShowActivity;
import com.zenvitia.map.AmapActivity;
import com.zenvitia.map.GpsConverter;
import com.zenvitia.map.gmap.ShowInGmapActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The records at a stop of a line: listed from the server for an uploaded line, the line on the Google map with
 * its stops, a note added at a stop while continuing a stored line (the recorder's map marker opens it), and a
 * stored line's stop record edited, and edited and deleted when the line's row keeps no stop cache.
 */
@RunWith(RobolectricTestRunner.class)
public class FootprintStopRecordTest {
    private final FootprintLineDetailTest line = new FootprintLineDetailTest();
    private ActivityController<FootPrint> recorder;

    @Before
    public void start() throws Exception {
        line.startServer();
        line.start();
    }

    @After
    public void stop() throws Exception {
        if (recorder != null) {
            recorder.pause().stop().destroy();
        }
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
        line.stop();
        line.resetHooks();
    }

    /** The texts of the rows a record list shows. */
    private static List<String> shownTexts(FootprintRecordShowActivity show) {
        ListView list = (ListView) show.findViewById(R.id.xlvRecordList);
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tvTitle)).getText().toString());
        }
        return texts;
    }

    /** Opens the record screen as the detail's stop row or a map's stop window sent it. */
    private static FootprintRecordShowActivity openRecords(Intent sent) throws Exception {
        FootprintRecordShowActivity show = EditRecordTest.open(FootprintRecordShowActivity.class, sent);
        SignInTestBase.waitFor(() -> ((ListView) show.findViewById(R.id.xlvRecordList)).getAdapter() != null);
        return show;
    }

    @Test
    public void anUploadedLinesStopListsItsRecordsFromTheServerPageByPage() throws Exception {
        FootprintLineDetailActivity detail = line.openDetail(new FootprintLineListActivity[1]);
        String track = line.tracks.tracksOf(line.lin).get(0)[0];
        // The first stop holds eleven records: one more than a page.
        for (int i = 2; i <= 11; i++) {
            line.tracks.addStopRecord(track, 0, "断桥" + i);
        }
        // The detail's first stop row (row 0 of the list is its header, row 1 the line's).
        detail.onItemClick((ListView) detail.findViewById(R.id.xlvLineData), null, 2, 1);
        Intent sent = SignInTestBase.nextStarted(detail);
        assertEquals(4, sent.getIntExtra("type", 0));
        String stop = line.tracks.stops(track).get(0).get(0)[0];
        assertEquals(stop, sent.getStringExtra("footId"));

        FootprintRecordShowActivity show = openRecords(sent);
        List<String> texts = shownTexts(show);
        assertEquals(10, texts.size());
        assertEquals("断桥", texts.get(0));
        // The stop's place heads the list and opens the map there (its point, in the map's coordinates).
        show.findViewById(R.id.llLocationMess).performClick();
        Intent place = shadowOf(show).getNextStartedActivityForResult().intent;
        double[] there = GpsConverter.convertToAMap(30.25, 120.15);
        assertEquals(there[0], place.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(there[1], place.getDoubleExtra("lgt", 0), 1e-9);
        // The list's "more" footer asks for the next page, holding the eleventh record.
        ((XListView) show.findViewById(R.id.xlvRecordList)).footerView.performClick();
        SignInTestBase.waitFor(() -> shownTexts(show).size() == 11);
        assertEquals("断桥11", shownTexts(show).get(10));
        // Back from the map, the list starts again at the first page.
        show.onPause();
        show.onResume();
        ListView list = (ListView) show.findViewById(R.id.xlvRecordList);
        SignInTestBase.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        assertEquals("断桥", shownTexts(show).get(0));
    }

    @Test
    public void aStopsRecordsAreListedOnceWhenTheFirstAnswerArrivesAfterItsRequestWasReplaced() throws Exception {
        FootprintLineDetailActivity detail = line.openDetail(new FootprintLineListActivity[1]);
        detail.onItemClick((ListView) detail.findViewById(R.id.xlvLineData), null, 2, 1);
        // onCreate asks for the records and onResume asks again in place of it; on a slow start the first
        // answer is already waiting on the main thread then.
        ActivityController<FootprintRecordShowActivity> show = Robolectric.buildActivity(
                FootprintRecordShowActivity.class, SignInTestBase.nextStarted(detail)).create();
        Thread.sleep(500);
        show.start().resume().visible();
        SignInTestBase.waitFor(() -> ((ListView) show.get().findViewById(R.id.xlvRecordList)).getAdapter() != null);
        SignInTestBase.runFor(300);
        assertEquals(Arrays.asList("断桥"), shownTexts(show.get()));
    }

    @Test
    public void theGoogleMapDrawsTheLineAndItsStopsWhoseWindowOpensTheStopsRecords() throws Exception {
        FootprintLineDetailActivity detail = line.openDetail(new FootprintLineListActivity[1]);
        // A phone with Play services.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
        // The map tab, then the map chooser's overseas (Google) map.
        detail.findViewById(R.id.llBottomMapBg).performClick();
        SignInTestBase.runFor(200);
        detail.findViewById(R.id.llSelectMap).performClick();
        detail.findViewById(R.id.tvGmap).performClick();
        ShowInGmapActivity shown = (ShowInGmapActivity) detail.getLocalActivityManager().getActivity("gmap");
        GoogleMap map = ((SupportMapFragment) shown.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        SignInTestBase.waitFor(() -> map.getPolylines().size() == 1);
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        // The start, a marker at each of the two stops, the end.
        List<Marker> stops = new ArrayList<Marker>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getSnippet() != null) {
                stops.add(marker);
            }
        }
        assertEquals(2, stops.size());
        assertEquals(4, map.getMarkers().size());

        // The second stop's window shows its record; tapping it opens the stop's records.
        Marker last = stops.get(1);
        map.clickMarker(last);
        assertEquals(View.VISIBLE, map.renderInfoWindow(last).getVisibility());
        map.clickInfoWindow(last);
        Intent sent = shadowOf(shown).getNextStartedActivityForResult().intent;
        assertEquals(4, sent.getIntExtra("type", 0));
        assertEquals("gmap", sent.getStringExtra("showMapTypeStr"));
        FootprintRecordShowActivity show = openRecords(sent);
        assertEquals(1, shownTexts(show).size());
        assertEquals("雷峰塔", shownTexts(show).get(0));
    }

    /** lin signs in; the main screen's track item lists a stored line (FootprintUploadTest.recordLine); its detail opens. */
    private FootprintLineDetailActivity openStoredLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.getSharedPreferences("guide_mark", Context.MODE_PRIVATE).edit().putInt("guide_skip", 1).commit();
        FootprintUploadTest upload = new FootprintUploadTest();
        upload.server = line.server;
        upload.startSignedIn();
        line.app = upload.app;
        String local = FootprintUploadTest.recordLine("西湖夜跑", "1", "", "", line.lin);
        // FootprintLineActivity's save also keeps which record list entry each stop's records start at.
        HashMap<String, Integer> footIndex = new HashMap<String, Integer>();
        footIndex.put("1", 1);
        FootprintDatabase store = new FootprintDatabase(app);
        store.open();
        String[] l = store.getLine(local);
        store.updateLine(local, l[0], l[2], l[3], l[12], l[11], l[4], l[5], l[6], l[7], l[8], l[10], l[9], l[16], l[19],
                l[13], l[30], l[31], l[15], l[18], l[20], FootprintUtils.serialize(footIndex), l[24], l[25], l[26]);
        store.close();
        FootprintLineListActivity list = upload.openLineList();
        SignInTestBase.waitFor(() -> FootprintLinesTest.names(list).contains("西湖夜跑"));
        FootprintLinesTest.tapRow(list, "西湖夜跑");
        FootprintLineDetailActivity detail = EditRecordTest.open(FootprintLineDetailActivity.class,
                SignInTestBase.nextStarted(list));
        SignInTestBase.waitFor(() -> detail.lineAdapter != null);
        return detail;
    }

    @Test
    public void aNoteAddedWhileContinuingAStoredLineIsStoredAtAStopAndShownFromItsMarker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FootprintLineDetailActivity detail = openStoredLine();
        FootprintLineDetailTest.row(detail, 0).findViewById(R.id.btnWriting).performClick();
        Intent sent = SignInTestBase.nextStarted(detail);
        assertEquals("com.zenvitia.deal.FootPrint", sent.getAction());
        recorder = Robolectric.buildActivity(FootPrint.class, sent).setup();
        FootPrint footprint = recorder.get();
        SignInTestBase.runFor(2000);

        // The recorder's camera item offers a photo, a picture or a note; the note opens the add screen.
        footprint.onMenuItemClick(footprint.findViewById(R.id.llCamera));
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(2);
        Intent adding = shadowOf(footprint).getNextStartedActivityForResult().intent;
        assertEquals(3, adding.getIntExtra("type", 0));
        ActivityController<FootprintRecordAddActivity> addScreen = Robolectric.buildActivity(FootprintRecordAddActivity.class, new Intent(adding)).setup();
        FootprintRecordAddActivity add = addScreen.get();
        // An empty note is refused.
        add.findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitForToast(StringResources.enterContent);
        assertFalse(add.isFinishing());
        SignInTestBase.runFor(1100);
        ((EditText) add.findViewById(R.id.tvRecord)).setText("雷峰夕照");
        add.findViewById(R.id.llRightButton).performClick();
        assertTrue(add.isFinishing());
        FootprintDatabase db = new FootprintDatabase(app);
        db.open();
        List<String[]> stored = db.getAllRecords();
        db.close();
        String[] note = stored.get(stored.size() - 1);
        assertEquals("雷峰夕照", note[5]);
        shadowOf(footprint).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        addScreen.pause().stop().destroy();

        // The stop's marker on the recorder's map; its window opens the stop's records.
        AmapActivity amap = (AmapActivity) footprint.getLocalActivityManager().getActivity("amap");
        AMap map = ((MapView) amap.findViewById(R.id.map)).getMap();
        com.amap.api.maps.model.Marker stop = null;
        for (com.amap.api.maps.model.Marker marker : map.getMapScreenMarkers()) {
            if (marker.getSnippet() != null && marker.getSnippet().split("`")[3].equals(note[4])) {
                stop = marker;
            }
        }
        // Its pop-up shows the note.
        map.clickMarker(stop);
        View window = map.renderInfoWindow(stop);
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals("雷峰夕照", ((TextView) window.findViewById(R.id.map_bubbleTitle)).getText().toString());
        map.clickInfoWindow(stop);
        Intent records = shadowOf(amap).getNextStartedActivityForResult().intent;
        assertEquals(note[4], records.getStringExtra("footId"));
        FootprintRecordShowActivity show = openRecords(records);
        assertTrue(shownTexts(show).contains("雷峰夕照"));
    }

    @Test
    public void aStoredLinesStopRecordIsEditedFromItsRecords() throws Exception {
        FootprintLineDetailActivity detail = openStoredLine();
        // The detail's stop row opens the stop's records from the stored line (type 2).
        detail.onItemClick((ListView) detail.findViewById(R.id.xlvLineData), null, 2, 1);
        Intent sent = SignInTestBase.nextStarted(detail);
        assertEquals(2, sent.getIntExtra("type", 0));
        FootprintRecordShowActivity show = openRecords(sent);
        assertEquals(Arrays.asList("断桥残雪"), shownTexts(show));

        // The changed text is kept with the line.
        editFirstRecord(show, "断桥残雪", "断桥残雪 雪后初晴");
        assertEquals(Arrays.asList("断桥残雪 雪后初晴"), shownTexts(show));
    }

    @Test
    public void aStopRecordIsEditedAndDeletedOnAStoredLineWhoseRowKeepsNoStopCache() throws Exception {
        FootprintLineDetailActivity detail = openStoredLine();
        detail.onItemClick((ListView) detail.findViewById(R.id.xlvLineData), null, 2, 1);
        Intent sent = SignInTestBase.nextStarted(detail);
        FootprintRecordShowActivity show = openRecords(sent);
        assertEquals(Arrays.asList("断桥残雪"), shownTexts(show));
        // The line's row keeps its records but no stop cache (track_records).
        String lineId = sent.getStringExtra("lineId");
        dropStopCache(lineId);

        editFirstRecord(show, "断桥残雪", "断桥残雪 雪后初晴");
        assertEquals(Arrays.asList("断桥残雪 雪后初晴"), shownTexts(show));

        // Again without a stop cache, the row's delete button, then the confirm dialog's OK.
        dropStopCache(lineId);
        ListView rows = (ListView) show.findViewById(R.id.xlvRecordList);
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.llRecordDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDefine).performClick();
        // The list shows only its empty placeholder, and the line's records no longer hold the record.
        assertNull(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.tvTitle));
        FootprintDatabase db = new FootprintDatabase(RuntimeEnvironment.getApplication());
        db.open();
        String cache = db.getLineRecordCache(lineId);
        db.close();
        assertTrue(((Vector<?>) FootprintUtils.openObjectStream(cache).readObject()).isEmpty());
    }

    /** The first row's edit button opens the add screen on the record (type 7); the new text is saved and handed back. */
    private static void editFirstRecord(FootprintRecordShowActivity show, String shown, String changed) {
        ListView rows = (ListView) show.findViewById(R.id.xlvRecordList);
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.llRecordEdit).performClick();
        Intent editing = shadowOf(show).getNextStartedActivityForResult().intent;
        assertEquals(7, editing.getIntExtra("type", 0));
        ActivityController<FootprintRecordAddActivity> editScreen = Robolectric.buildActivity(FootprintRecordAddActivity.class, new Intent(editing)).setup();
        FootprintRecordAddActivity edit = editScreen.get();
        EditText text = (EditText) edit.findViewById(R.id.tvRecord);
        assertEquals(shown, text.getText().toString());
        text.setText(changed);
        edit.findViewById(R.id.llRightButton).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(show).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        editScreen.pause().stop().destroy();
    }

    private static void dropStopCache(String lineId) {
        FootprintDatabase db = new FootprintDatabase(RuntimeEnvironment.getApplication());
        db.open();
        db.updateLineCaches(lineId, db.getLineRecordCache(lineId), "");
        db.close();
    }
}
