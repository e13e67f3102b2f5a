/*
 * Runs the app's start under Robolectric against a stub server. Before each test a new server is
 * started, its address is set as the server override, storage is mounted and the app's statics are
 * put back to a new process's values. launch() starts the launcher's activity and records it, so
 * that @After closes it before the override is cleared and the server stops. runFor gives the
 * app's threads and timers wall-clock time while main-looper messages are run. The static helpers
 * are package-visible because other tests, such as AppStart and AvatarTest, set up the app the
 * same way.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.calridor.common.SyncImageLoader;
import com.calridor.deal.BeautifyMainActivity;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.deal.FootPrint;
import com.zenvitia.stubserver.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // The override is set before newProcess and before any launch, so every activity a test
        // starts already has the stub server's address.
        AppConfig.serverOverride = server.address();
        mountStorage();
        newProcess();
    }

    /** A device with its storage in place (else the app opens with a "no storage card" notice). */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        // Launched apps are closed first, while the server still answers, so no timer of theirs
        // fires against a stopped server or a cleared override.
        closeLaunched();
        AppConfig.serverOverride = null;
        server.stop();
    }

    /** What a new process starts from: the app leaves through System.exit, so its statics go with it. */
    static void newProcess() {
        ThreesAndFours.clearViewCache();
        FootprintState.draftBoxPage = null;
        FootprintState.settingPage = null;
        FootprintState.userInfoPage = null;
        FootPrint.lineState = 0;
        BeautifyMainActivity.currentBitmap = null;
        // 3 is the square page in AppStart's printed legend, the page the main screen opens on;
        // launcherShowsTheCoverThenTheMainScreen checks that the square is shown first.
        ThreesAndFours.lastViewId = 3;
        ThreesAndFours.resetTokenState();
        AppConfig.userInfo = null;
        SyncImageLoader.wakeWaiters();
    }

    /** Starts what the launcher intent resolves to, as the launcher would. */
    static ActivityController<ThreesAndFours> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A manifest whose launcher entry names another activity fails here, instead of starting a
        // class the test does not expect.
        assertEquals(ThreesAndFours.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, resume and makes the window visible, so the returned
        // activity already has its views laid out.
        ActivityController<ThreesAndFours> app = Robolectric.buildActivity(ThreesAndFours.class, launcher).setup();
        // Every launch is recorded, even when a test closes its app itself, so that closeLaunched
        // still reaches apps a failing test leaves open.
        launched.add(app);
        return app;
    }

    /** Apps started by the running test: closed after it, so that no earlier app's timers send requests into the next test. */
    private static final List<ActivityController<ThreesAndFours>> launched = new ArrayList<>();

    static void closeLaunched() {
        for (ActivityController<ThreesAndFours> app : launched) {
            app.close();
        }
        // Cleared after each test, so each test closes only the apps it started itself; on an
        // empty list the loop does nothing.
        launched.clear();
    }

    /** Lets the app's threads and timers run while the main looper is idled. */
    static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round sleeps 20 ms and then runs whatever the app's threads have posted to the
            // main looper; runFor(3000) is about 150 rounds.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launcherShowsTheCoverThenTheMainScreen() throws Exception {
        server.setCover("春游", "1", "desc");
        server.addRecord(server.addUser("lin", "secret", "lin@example.com", "1"), "西湖一日", "断桥", "杭州");
        ActivityController<ThreesAndFours> first = launch();
        // Three seconds for the first start to fetch the cover and write it to the cover file.
        runFor(3000);
        ThreesAndFours activity = first.get();
        // A first start has no cover yet: it fetches one for the next start and opens at once.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flMain).getVisibility());
        String cover = activity.getCoverFile();
        assertTrue(cover, new File(cover).length() > 0);
        first.pause().stop().destroy();

        // The first app is destroyed and the statics reset, so the second launch behaves like a
        // new start that finds the stored cover.
        newProcess();
        ActivityController<ThreesAndFours> next = launch();
        activity = next.get();
        runFor(2000);
        // SplashThread shows the stored cover (message 20000) while the main frame is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.flMain).getVisibility());
        BitmapDrawable shown = (BitmapDrawable) activity.mainLayout.getBackground();
        assertEquals(480, shown.getBitmap().getWidth());
        // After 2000 ms the cover is still showing, and after 4500 ms in all the main frame is
        // visible with the cover background removed.
        runFor(2500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flMain).getVisibility());
        assertNull(activity.mainLayout.getBackground());

        // The menus: the bottom menu built by message 1, the left menu fragment in menu_frame.
        assertNotNull(activity.bottomMenu.findViewById(R.id.llMenuBg));
        assertSame(activity.sideMenuLoader, activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame));
        // A click on the bottom menu's background opens the side menu.
        activity.onItemClick(activity.findViewById(R.id.llMenuBg));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_frame).getVisibility());

        // The square is the first page; showView(4) puts the scenic page in its place.
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.llMainContent);
        assertEquals("西湖一日", ((TextView) content.findViewById(R.id.tvSquareTitle)).getText().toString());
        activity.showView(4);
        runFor(500);
        assertNotNull(content.findViewById(R.id.rlScenicTop));
        assertEquals(null, content.findViewById(R.id.rlSquareTop));
        next.pause().stop().destroy();
    }

    @Test
    public void startWithoutNetworkOffersTheNetworkSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A sticky broadcast is also delivered to receivers registered later, so the app sees the
        // lost network when it registers during launch.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ActivityController<ThreesAndFours> start = launch();
        runFor(1000);
        Dialog dialog = start.get().tipDialog;
        assertTrue(dialog.isShowing());
        assertEquals("网络不可用，是否设置网络？", ((TextView) dialog.findViewById(R.id.ivNotice)).getText().toString());
        start.pause().stop().destroy();
    }

    @Test
    public void parsesTheCoverTheAdsAndTheMessageCounts() throws Exception {
        ActivityController<ThreesAndFours> start = launch();
        ThreesAndFours activity = start.get();
        SharedPreferences prefs = activity.getSharedPreferences("cover_info", 0);

        // The cover's path and its size are stored in the "cover_info" preferences; an empty img
        // removes the path, and getCoverFile then returns "".
        activity.parseCoverJson("{\"img\":\"" + StubServer.IMAGE_HOST + "/cover/9.png\",\"size\":123}");
        assertTrue(prefs.getString("path", "").endsWith("/cover/9.png"));
        assertEquals(123, ThreesAndFours.getCoverFileLength(activity));
        activity.parseCoverJson("{\"img\":\"\"}");
        assertFalse(prefs.contains("path"));
        assertEquals("", activity.getCoverFile());

        // Pictures the server does not hold: nothing is downloaded (2400 writes to /mnt/sdcard).
        String img = StubServer.AD_HOST + "/555a_d/none";
        // Ads are shown in turn: the first is shown for time[0] = 3 ticks, so advanceRotation
        // returns false, false and then true, and the second ad follows. An object with no
        // "square" key is rejected.
        assertTrue(activity.parseUploadResponse("{\"square\":{\"img\":[\"" + img + "1\",\"" + img + "2\"],"
                + "\"link\":[\"http://a\",\"http://b\"],\"time\":[3,5],\"reopen\":20,\"close\":1}}"));
        assertEquals(img + "1", activity.squareAds.getCurrentUrl());
        assertEquals("http://a", activity.squareAds.getCurrentJumpUrl());
        assertEquals(20, activity.squareAds.getReopenTime());
        assertTrue(activity.squareAds.getEnabled());
        // The first ad shows for 3 ticks, then the second.
        assertFalse(activity.squareAds.advanceRotation());
        assertFalse(activity.squareAds.advanceRotation());
        assertTrue(activity.squareAds.advanceRotation());
        assertEquals(img + "2", activity.squareAds.getCurrentUrl());
        assertFalse(activity.parseUploadResponse("{\"other\":1}"));

        // Expected results for these counts: 2, then 1, then 0 for an empty object, and -10 for an
        // error object; key "23" also sets photoCount, to 4 here.
        assertEquals(2, activity.parseSiteMessages("{\"2\":1,\"19\":0,\"23\":4}"));
        assertEquals(4, ThreesAndFours.photoCount);
        assertEquals(1, activity.parseSiteMessages("{\"2\":0,\"19\":2}"));
        assertEquals(0, activity.parseSiteMessages("{}"));
        assertEquals(-10, activity.parseSiteMessages("{\"error\":-1}"));
        start.pause().stop().destroy();
    }
}
