package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvitia.bean.LineRecord;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.FootprintLineListActivity;
import com.zenvitia.stubserver.PostEndpoints;
import com.zenvitia.stubserver.TrackEndpoints;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A recorded line, its stop, the stop's record with its photo and the cover go up from the local line list, then the line is shared. */
@RunWith(RobolectricTestRunner.class)
public class FootprintUploadTest extends SignInTestBase {
    String lin;
    ActivityController<ThreesAndFours> app;

    @Before
    public void start() throws Exception {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        lin = server.addUser("lin", "secret", "lin@example.com", "1");
    }

    @After
    public void stop() {
        if (app != null) {
            app.pause().stop().destroy();
        }
    }

    void startSignedIn() throws Exception {
        LoginActivity login = LoginTest.openLogin();
        LoginTest.logIn(login, "lin", "secret");
        SignInTestBase.waitFor(login::isFinishing);
        AppStartTest.newProcess();
        app = launchWithStoredLogin();
    }

    /** A photo on the device (a copy of one of the app's pictures). */
    static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.copy(Paths.get("src/main/res/drawable/scenic_no_img.png"), file.toPath());
        return file.getPath();
    }

    /**
     * Stores a line as the recorder and FootprintLineActivity's save do: three GPS points, a stop on
     * the second with a record holding text and a photo, then the saved line (a placeholder and
     * the stop as its line records, the records as its record list) taking over the points,
     * stops and records. Returns its local id.
     */
    static String recordLine(String name, String type, String photo, String cover, String uid) {
        Context context = RuntimeEnvironment.getApplication();
        FootprintDatabase db = new FootprintDatabase(context);
        db.open();
        long start = 1700000000L;
        for (int i = 0; i < 3; i++) {
            double lat = 30.25 + i * 0.001, lng = 120.15 + i * 0.001;
            db.insertPoint(new double[] { lat, lng, 10 + i, 10 + i, start + i * 60, 100, lat, lng });
        }
        String[] foot = { "1", "30.251", "120.151", "0", "0", String.valueOf(start + 60), "1", "0", "0", photo, "断桥",
                "30.251", "120.151", "0", "0", "0", "0" };
        long footId = db.insertPoint(foot);
        db.insertRecord("", "1", "断桥残雪", photo, String.valueOf(footId), "0", "0");
        Vector<LineRecord> trackRecords = new Vector<LineRecord>();
        trackRecords.add(new LineRecord());
        for (String[] row : db.getFootRecords()) {
            LineRecord stop = new LineRecord(Double.valueOf(row[1]), Double.valueOf(row[2]), Double.valueOf(row[3]),
                    Double.valueOf(row[6]));
            stop.setColor(row[0]);
            trackRecords.add(stop);
        }
        long id = db.insertLine(name, FootprintUtils.serialize(new Vector<double[]>()),
                FootprintUtils.serialize(db.getFootMarkers()), "120", String.valueOf(start), "120.15", "30.25",
                "西湖", "断桥", "200", "12", "10", type, cover, "12", "10", "lin", uid, "1", "0", "0", "0", "0",
                String.valueOf(start + 120), "0", "0", "0", FootprintUtils.serialize(trackRecords), "0", "", "0", "0", "0");
        db.clearTempData();
        db.setLineSaved(String.valueOf(id));
        db.close();
        return String.valueOf(id);
    }

    /** Opens the line list from the bottom menu's track item. */
    FootprintLineListActivity openLineList() {
        return openLineList(app.get());
    }

    static FootprintLineListActivity openLineList(ThreesAndFours main) {
        main.findViewById(R.id.llLocusBg).performClick();
        return EditRecordTest.open(FootprintLineListActivity.class, SignInTestBase.nextStarted(main));
    }

    /** Taps a top menu button, past the menu's 400 ms guard against double taps. */
    static void tapMenu(FootprintLineListActivity list, int id) throws InterruptedException {
        SignInTestBase.runFor(450);
        list.findViewById(id).performClick();
        SignInTestBase.runFor(20);
    }

    /** Picks the listed lines for upload (they are picked when saved) and sends them. */
    static void upload(FootprintLineListActivity list) throws InterruptedException {
        tapMenu(list, R.id.llRightButton);
        assertTrue(list.selectMode);
        tapMenu(list, R.id.llRightButton);
        assertTrue(list.uploadMode);
    }

    static String[] localLine(String id) {
        FootprintDatabase db = new FootprintDatabase(RuntimeEnvironment.getApplication());
        db.open();
        String[] line = db.getLine(id);
        db.close();
        return line;
    }

    @Test
    public void theRecordedLineGoesUpWithItsStopRecordPhotoAndCoverAndIsSharedToSina() throws Exception {
        PostEndpoints.of(server).bindSina(lin, "sina-lin");
        startSignedIn();
        String local = recordLine("西湖夜跑", "2", picture("stop.jpg"), picture("cover.jpg"), lin);
        FootprintDatabase db = new FootprintDatabase(RuntimeEnvironment.getApplication());
        db.open();
        // The line is to be shared to Sina (sina_flag), as FootprintUploader reads it.
        db.updateLineInfo(local, "西湖夜跑", "2", "1", "0", "0");
        db.close();

        FootprintLineListActivity list = openLineList();
        upload(list);

        TrackEndpoints tracks = TrackEndpoints.of(server);
        SignInTestBase.waitFor(() -> tracks.shares().size() == 1);
        List<String[]> mine = tracks.tracksOf(lin);
        assertEquals(1, mine.size());
        String[] track = mine.get(0);
        assertEquals("西湖夜跑", track[1]);
        assertEquals("2", track[2]);
        assertTrue(track[4], track[4].endsWith(".jpg"));
        assertEquals("1", track[5]);
        assertEquals("1", track[6]);
        assertEquals(Arrays.asList("断桥残雪"), tracks.recordTexts(track[0]));
        assertEquals("1:" + track[0], tracks.shares().get(0));
        assertEquals(1, PostEndpoints.of(server).uploads());
        SignInTestBase.waitForToast(StringResources.uploadSuccess);

        // The local line keeps its server id and is off the upload queue.
        String[] line = localLine(local);
        assertEquals(track[0], line[15]);
        assertEquals("1", line[32]);
        FootprintDatabase after = new FootprintDatabase(RuntimeEnvironment.getApplication());
        after.open();
        assertEquals(0, after.getAllTracks().size());
        after.close();
    }

    @Test
    public void withoutABoundSinaAccountTheLineIsUploadedButTheShareIsRefused() throws Exception {
        startSignedIn();
        String local = recordLine("孤山", "1", "", "", lin);
        FootprintDatabase db = new FootprintDatabase(RuntimeEnvironment.getApplication());
        db.open();
        db.updateLineInfo(local, "孤山", "1", "1", "0", "0");
        db.close();

        FootprintLineListActivity list = openLineList();
        upload(list);

        SignInTestBase.waitForToast(StringResources.footprintUploadedWeiboExpired);
        TrackEndpoints tracks = TrackEndpoints.of(server);
        assertEquals(1, tracks.tracksOf(lin).size());
        // A record without a photo goes up without one; the line keeps no cover.
        assertEquals(Arrays.asList("断桥残雪"), tracks.recordTexts(tracks.tracksOf(lin).get(0)[0]));
        assertEquals("", tracks.tracksOf(lin).get(0)[4]);
        assertEquals(0, tracks.shares().size());
        assertEquals(0, PostEndpoints.of(server).uploads());
    }
}
