/*
 * Checks the square pages of the main screen against the stub server: paging with a footer "more",
 * pull-to-refresh, per-tab caching, the friends tab's new-record dot and its list, the guest
 * redirect to login, and the small-picture row layout. Each test mounts storage and simulates a
 * fresh process in the setup, launches the app through startOnSquare, and closes it in teardown.
 * shown() finds whichever of the three tab lists is visible, and row() and title() read adapter
 * views with the list's header rows skipped. pullDown() feeds raw touch events so the list's own
 * refresh gesture runs.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.calridor.ui.XListView;
import com.zenvitia.deal.DiscussActivity;
import com.zenvitia.discuss.CacheController;
import com.zenvitia.stubserver.FeedEndpoints;
import com.zenvitia.ui.SquareLinearLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The square (ThreesAndFours' first page, showView(3)): public records, friends' records. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest extends SignInTestBase {
    private FeedEndpoints feed;
    /**
     * Kept so teardown can close whatever app the test launched, and stays null in tests that
     * never launch.
     */
    private ActivityController<ThreesAndFours> main;

    @Before
    public void start() throws Exception {
        feed = FeedEndpoints.of(server);
        AppStartTest.mountStorage();
        // Runs before each launch, so every test starts without the statics of an earlier one.
        AppStartTest.newProcess();
    }

    @After
    public void stop() {
        // closeApp accepts null and still clears the login-started flag.
        closeApp(main);
        AppStartTest.newProcess();
    }

    /** A user who signed in before: the app signs in again at its start. */
    static void storeLogin(String name, String pwd) {
        // commit() writes synchronously, so the name and password are stored before the app starts
        // and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("save_user_info_table", 0).edit()
                .putString("save_ui_uname_table", name).putString("save_ui_pwd_table", pwd).commit();
    }

    /** Starts the app and waits for the square's list that the page shows first. */
    private SquareLinearLayout startOnSquare() throws Exception {
        main = AppStartTest.launch();
        View page = main.get().findViewById(R.id.llMainContent);
        // Waits for both a visible list and its first records, because the list view is created
        // and filled after launch.
        SignInTestBase.waitFor(() -> shown(page) != null && shown(page).records.size() > 0);
        return shown(page);
    }

    /** The square list now on screen. */
    static SquareLinearLayout shown(View page) {
        // Checks the three tab lists in this order and returns the first one that is visible and
        // has its list view built. It returns null while none is ready, which callers treat as not
        // yet shown.
        for (int id : new int[] { R.id.llSquareNewestData, R.id.llRecommendData, R.id.llFriendsData }) {
            SquareLinearLayout list = (SquareLinearLayout) page.findViewById(id);
            if (list != null && list.getVisibility() == View.VISIBLE && list.recordListView != null) {
                return list;
            }
        }
        return null;
    }

    static View row(SquareLinearLayout list, int row) {
        XListView view = list.recordListView;
        // Adapter positions count the header rows, so data row 0 sits at position
        // getHeaderViewsCount().
        return view.getAdapter().getView(row + view.getHeaderViewsCount(), null, view);
    }

    static String title(SquareLinearLayout list, int row) {
        return ((TextView) row(list, row).findViewById(R.id.tvSquareTitle)).getText().toString();
    }

    /** Taps a row of the list: its record's discussion opens and shows the record's text. */
    private void opensDiscussion(SquareLinearLayout list, int row, String record, String text) throws Exception {
        row(list, row).findViewById(R.id.flSquareOne).performClick();
        // Reads the intent the row's click started; each read consumes it.
        Intent next = SignInTestBase.nextStarted(main.get());
        assertEquals("com.zenvitia.deal.DiscussActivity", next.getAction());
        assertEquals(record, next.getStringExtra("id"));
        DiscussActivity discuss = EditRecordTest.open(DiscussActivity.class, next);
        // The discussion loads asynchronously, and at least one item means the record's text is in
        // place.
        SignInTestBase.waitFor(() -> discuss.discussItems.size() > 0);
        assertTrue(EditRecordTest.text(discuss, R.id.tvContent).contains(text));
    }

    /** The finger drags the list down from its top and lets go. */
    static void pullDown(XListView list) {
        // All events share one timestamp. The finger goes down at y 10 and then moves in nine
        // steps from 60 to 460, 50 apart.
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 460; y += 50) {
            list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
            // The header grows at the next layout pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Releasing at 460, past the header's full pull, triggers the refresh.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 460, 0));
    }

    @Test
    public void squareShowsPublicRecordsWithPicturesPagesAndRefreshes() throws Exception {
        String lin = server.addUser("lin", "secret", "lin@example.com", "1");
        server.addRecord(lin, "旧记录1", "早", "苏州");
        server.addRecord(lin, "旧记录2", "早", "苏州");
        // Keeps the two old records more than a second older than the ten that follow, so
        // newest-first ordering puts them last.
        Thread.sleep(1100);
        String newest = null;
        for (int i = 1; i <= 10; i++) {
            newest = server.addRecord(lin, "西湖" + i, "断桥" + i, "杭州");
        }
        SquareLinearLayout list = startOnSquare();
        // A page of ten, newest first.
        assertEquals(10, list.records.size());
        assertEquals("西湖10", title(list, 0));
        opensDiscussion(list, 0, newest, "断桥10");

        // "More" at the list's foot asks for the records before the last one shown.
        list.recordListView.footerView.performClick();
        // The footer request brings the two remaining records, and the one added first ends up
        // last, at index 11.
        SignInTestBase.waitFor(() -> list.records.size() == 12);
        assertEquals("旧记录1", list.records.get(11).getTitle());

        // Pulling the list down starts it again from the newest record.
        server.addRecord(lin, "雷峰塔", "夕照", "杭州");
        pullDown(list.recordListView);
        SignInTestBase.waitFor(() -> "雷峰塔".equals(list.records.get(0).getTitle()));
        // The refresh starts over with a single page, so the list shrinks back from 12 to ten,
        // headed by the new record.
        assertEquals(10, list.records.size());
    }

    @Test
    public void refreshingOneTabKeepsTheOtherTabsCachedPage() throws Exception {
        server.addRecord(server.addUser("lin", "secret", "lin@example.com", "1"), "西湖", "断桥", "杭州");
        SquareLinearLayout recommended = startOnSquare();
        View page = main.get().findViewById(R.id.llMainContent);
        // Switches to another tab, which must show a different list with records. runFor then
        // leaves time for that page to be written to the cache.
        main.get().findViewById(R.id.tvNew).performClick();
        SignInTestBase.waitFor(() -> shown(page) != recommended && shown(page) != null && shown(page).records.size() > 0);
        SignInTestBase.runFor(500);
        main.get().findViewById(R.id.tvRecommend).performClick();
        SignInTestBase.waitFor(() -> shown(page) == recommended);
        server.addRecord(server.addUser("mei", "secret", "mei@example.com", "2"), "外滩", "夜景", "上海");
        // Refreshes only the first tab, and the new record must appear at its top.
        pullDown(recommended.recordListView);
        SignInTestBase.waitFor(() -> "外滩".equals(recommended.records.get(0).getTitle()));
        SignInTestBase.runFor(500);
        // The newest tab's first page (11 a page) is still cached as it was shown.
        java.io.ObjectInputStream cached = new CacheController(main.get()).getCache(-1, 1, 11);
        assertNotNull(cached);
        assertEquals("西湖", ((java.util.Vector<com.zenvitia.bean.SquareBean>) cached.readObject()).get(0).getTitle());
    }

    @Test
    public void friendsTabShowsTheRecordsOfTheUsersFollowed() throws Exception {
        String lin = server.addUser("lin", "secret", "lin@example.com", "1");
        String mei = server.addUser("mei", "secret", "mei@example.com", "2");
        String walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        feed.follow(walker, lin);
        String record = server.addRecord(lin, "西湖", "断桥", "杭州");
        server.addRecord(mei, "外滩", "夜景", "上海");
        storeLogin("walker", "secret1");
        SquareLinearLayout open = startOnSquare();
        // The friends tab needs the signed-in user's id and passcode, so this waits for the
        // stored-login sign-in to finish.
        SignInTestBase.waitFor(() -> AppConfig.userInfo.hasIdAndPasscode());
        View page = main.get().findViewById(R.id.llMainContent);

        // lin posted: the app's timer asks for the friends' new-record count and the tab shows its dot.
        server.addNotice(walker, "record");
        // Instead of waiting for the app's timer, each poll that finds no dot runs the news fetch
        // directly and tries again on the next pass.
        SignInTestBase.waitFor(() -> {
            if (page.findViewById(R.id.ivFriendsTips).getVisibility() == View.VISIBLE) {
                return true;
            }
            new NewsFetchTask(main.get()).run();
            return false;
        });
        assertEquals(1, AppConfig.userInfo.getFriendTrendCount());

        main.get().findViewById(R.id.tvFriends).performClick();
        // Only the followed user's record appears; the other user's record is left out, so the
        // list has exactly one entry.
        SignInTestBase.waitFor(() -> shown(page) != open && shown(page) != null && shown(page).records.size() > 0);
        SquareLinearLayout friends = shown(page);
        assertEquals(R.id.llFriendsData, friends.getId());
        assertEquals(1, friends.records.size());
        assertEquals(record, friends.records.get(0).getSquareId());
        assertEquals("西湖", title(friends, 0));
        // The date cell shows four digits, two and two, separated by dashes.
        assertTrue(((TextView) row(friends, 0).findViewById(R.id.tvSquareDate)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d"));
        // Its author's face opens lin's space; the row opens the record's discussion.
        row(friends, 0).findViewById(R.id.ufvFace).performClick();
        // Reading the intent started by the face tap also clears it, so opensDiscussion then sees
        // the row's own start.
        assertEquals(lin, SignInTestBase.nextStarted(main.get()).getStringExtra("u"));
        opensDiscussion(friends, 0, record, "断桥");
        // Seeing the friends' records clears their new-record count.
        assertEquals(0, AppConfig.userInfo.getFriendTrendCount());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ivFriendsTips).getVisibility());
    }

    @Test
    public void friendsTabAsksAGuestToSignInFirst() throws Exception {
        server.addRecord(server.addUser("lin", "secret", "lin@example.com", "1"), "西湖", "断桥", "杭州");
        SquareLinearLayout open = startOnSquare();
        main.get().findViewById(R.id.tvFriends).performClick();
        // With nobody signed in, the friends tab starts the login screen instead of switching
        // lists.
        Intent next = SignInTestBase.nextStarted(main.get());
        assertNotNull(next);
        assertEquals("com.zenvitia.LoginActivity", next.getAction());
        SignInTestBase.runFor(600);
        // After 600 ms the first list is still the one shown, so the tab did not switch behind the
        // login screen.
        assertEquals(open, shown(main.get().findViewById(R.id.llMainContent)));
    }

    @Test
    public void smallPictureModeShowsTheSmallRows() throws Exception {
        // Chosen before in the picture settings ("0" big pictures, "1" small).
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("save_setting", 0).edit().putString("save_setting_sina_notice", "1").commit();
        server.addRecord(server.addUser("lin", "secret", "lin@example.com", "1"), "西湖", "断桥", "杭州");
        SquareLinearLayout list = startOnSquare();
        XListView view = list.recordListView;
        View row = view.getAdapter().getView(view.getHeaderViewsCount(), null, view);
        assertNotNull(row.findViewById(R.id.llSquareOne));
        assertEquals("西湖", ((TextView) row.findViewById(R.id.tvSquareTitle)).getText().toString());
        assertEquals("lin", ((TextView) row.findViewById(R.id.tvUserName)).getText().toString());
        // The small row's container must have a background drawable.
        Drawable background = row.findViewById(R.id.llSquareOne).getBackground();
        assertTrue(background != null);
    }
}
