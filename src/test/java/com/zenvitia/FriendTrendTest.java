/*
 * Tests the friends' news screen against the stub server. Setup adds two users and one record
 * owned by walker; each test signs walker in, taps the news item on the user page and builds the
 * news activity from the intent that tap started. The static ThreesAndFours.friendTrendCount and
 * AppConfig.userInfo are shared across tests, so teardown resets the count and starts a new
 * process.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.calridor.ui.XListView;
import com.zenvitia.deal.FriendTrendNewsActivity;
import com.zenvitia.stubserver.FeedEndpoints;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Friends' news: the comments of others on the user's records, opened from the user's page. */
@RunWith(RobolectricTestRunner.class)
public class FriendTrendTest extends SignInTestBase {
    private FeedEndpoints feed;
    private ActivityController<ThreesAndFours> main;
    private String walker, lin, record;

    @Before
    public void start() throws Exception {
        feed = FeedEndpoints.of(server);
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        lin = server.addUser("lin", "secret", "lin@example.com", "2");
        // The record belongs to walker, the user who signs in, so comments by lin on it count as
        // walker's news.
        record = server.addRecord(walker, "西湖", "断桥残雪", "杭州");
    }

    @After
    public void stop() {
        closeApp(main);
        // friendTrendCount is static, so a count set by one test (1 in the first) would otherwise
        // carry into the next.
        ThreesAndFours.friendTrendCount = 0;
        AppStartTest.newProcess();
    }

    /** The app started by a user who signed in before, on the user's own page (showView(1)). */
    private Intent openNewsFromUserPage() throws Exception {
        // The user has seen the guides before.
        RuntimeEnvironment.getApplication().getSharedPreferences("guide_mark", 0).edit().putInt("guide_skip", 1).commit();
        main = launchSignedIn("walker", "secret1");
        ThreesAndFours activity = main.get();
        activity.showView(1);
        View page = activity.findViewById(R.id.llMainContent);
        // The news item appears only once the page has loaded, so the test waits for it before
        // clicking.
        SignInTestBase.waitFor(() -> page.findViewById(R.id.llFriendTrendItem) != null);
        page.findViewById(R.id.llFriendTrendItem).performClick();
        Intent next = SignInTestBase.nextStarted(activity);
        List<?> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(next, 0);
        // Exactly one activity must resolve the intent; the intent is returned unstarted so each
        // test can build the news screen from it.
        assertEquals(1, handlers.size());
        return next;
    }

    private static FriendTrendNewsActivity open(Intent intent) {
        // setup() runs create, start and resume, so the list starts loading as soon as the
        // activity is returned.
        return Robolectric.buildActivity(FriendTrendNewsActivity.class, intent).setup().get();
    }

    @Test
    public void newsListsTheCommentsOnTheUsersRecordsAndClearsTheCount() throws Exception {
        feed.addComment(lin, record, "好美的地方");
        // Setting the count to 1 beforehand lets the later check for 0 show that the news screen
        // cleared it.
        ThreesAndFours.friendTrendCount = 1;
        Intent intent = openNewsFromUserPage();
        FriendTrendNewsActivity news = open(intent);
        SignInTestBase.waitFor(() -> news.items != null && news.items.size() > 0);

        XListView list = (XListView) news.findViewById(R.id.xlvFriendTrend);
        // Position getHeaderViewsCount() skips the XListView's headers, so this is the first data
        // row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("lin", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("好美的地方", ((TextView) row.findViewById(R.id.tvRecoverContent)).getText().toString().trim());
        assertEquals("评论了我的随手记：断桥残雪", ((TextView) row.findViewById(R.id.tvOldContent)).getText().toString().trim());
        // Read: the count goes back to 0 and the other screens are told.
        assertEquals(0, ThreesAndFours.friendTrendCount);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, since earlier broadcasts in the run come from other
        // screens.
        assertEquals("zenvitia_FRIEND_TREND_COUNT", sent.get(sent.size() - 1).getAction());

        // A new comment shows after a pull; the user's own comments are no news.
        feed.addComment(walker, record, "谢谢");
        feed.addComment(lin, record, "下次一起去");
        // Three comments now exist, lin's first, walker's own and lin's second; walker's is
        // dropped, leaving 2 items with the newest first.
        news.onRefresh();
        SignInTestBase.waitFor(() -> news.items.size() == 2);
        assertEquals("下次一起去", news.items.get(0).getData().getContent());
    }

    @Test
    public void withoutNewsTheListShowsItsEmptyPicture() throws Exception {
        FriendTrendNewsActivity news = open(openNewsFromUserPage());
        SignInTestBase.waitFor(() -> news.findViewById(R.id.xlvFriendTrend).getVisibility() == View.VISIBLE);
        SignInTestBase.runFor(300);
        XListView list = (XListView) news.findViewById(R.id.xlvFriendTrend);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // With no items, the first row is a LinearLayout whose first child holds the empty
        // picture.
        ImageView empty = (ImageView) ((LinearLayout) row).getChildAt(0);
        assertEquals(R.drawable.no_scenic_record_ico, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsBuildsNoList() throws Exception {
        feed.addComment(lin, record, "好美的地方");
        Intent intent = openNewsFromUserPage();
        // The user signed out on another device: the stored passcode is refused (error -1).
        AppConfig.userInfo.setPasscode("stale");
        // The activity is built after the passcode was changed, so its first list request carries
        // the stale passcode.
        FriendTrendNewsActivity news = open(intent);
        SignInTestBase.runFor(1500);
        // After 1.5 s there is still no list: items stays null and the list view stays hidden.
        assertNull(news.items);
        assertEquals(View.GONE, news.findViewById(R.id.xlvFriendTrend).getVisibility());
        assertFalse(news.isFinishing());
        // The refusal neither closes the screen nor clears the stored id and passcode.
        assertTrue(AppConfig.userInfo.hasIdAndPasscode());
    }
}
