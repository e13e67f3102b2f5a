/*
 * Tests the user search page, the fans and follows lists reached from the user page, and the
 * private-message friend picker, with three users on the stub server and follow relations set per
 * test. start() presets a preference and launches the app signed in from a stored login, and setup
 * and teardown simulate a fresh process around each test. Each list fills asynchronously, so the
 * tests poll with waitFor on the item lists. The picker's local filtering is checked right after
 * setText, without waiting.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.ui.XListView;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.MessFriendsActivity;
import com.zenvitia.deal.RelationActivity;
import com.zenvitia.stubserver.FeedEndpoints;
import com.zenvitia.stubserver.MessageEndpoints;
import com.zenvitia.ui.UserLinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Finding and following people (showView(6)), a user's follows and fans, and the friend picker. */
@RunWith(RobolectricTestRunner.class)
public class UserSearchTest extends SignInTestBase {
    /**
     * Kept so teardown can close the launched app, and stays null when a test fails before
     * start().
     */
    private ActivityController<ThreesAndFours> main;
    private String walker, lin, linFeng;

    @Before
    public void prepare() throws Exception {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        lin = server.addUser("lin", "secret", "lin@example.com", "2");
        linFeng = server.addUser("林风", "secret2", "feng@example.com", "1");
    }

    @After
    public void stop() {
        closeApp(main);
        AppStartTest.newProcess();
    }

    /** The app started by walker, who signed in before. */
    private ThreesAndFours start() throws Exception {
        // This preference is written before launch so it is in place when the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("guide_mark", 0).edit().putInt("guide_skip", 1).commit();
        main = launchSignedIn("walker", "secret1");
        ThreesAndFours activity = main.get();
        return activity;
    }

    private static View row(XListView list, int position) {
        // Adapter positions include the header rows, so data row 0 is at position
        // getHeaderViewsCount().
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void searchFindsAUserToFollow() throws Exception {
        // Gives one user a fan before the app starts, so the recommendations rank that user first
        // by fan count.
        FeedEndpoints.of(server).follow(linFeng, lin);
        ThreesAndFours activity = start();
        activity.showView(6);
        UserLinearLayout users = (UserLinearLayout) activity.findViewById(R.id.sllUserSearch);
        // No key yet: the recommended users, most fans first.
        SignInTestBase.waitFor(() -> users.items.size() == 2);
        assertEquals("lin", users.items.get(0).getNickname());
        assertEquals(StringResources.recommendedHikers, text(users, R.id.tvSearchTip));

        // The upper-case key still finds the lower-case name, and the other user whose name
        // differs is not matched.
        SignInTestBase.type(users.findViewById(R.id.etSearchKey), "LI");
        users.findViewById(R.id.ivSearchBtn).performClick();
        SignInTestBase.waitFor(() -> users.items.size() == 1 && "lin".equals(users.items.get(0).getNickname()));
        XListView list = (XListView) users.findViewById(R.id.xlvView);
        View found = row(list, 0);
        assertEquals(StringResources.fansTab + "1", text(found, R.id.tvFansNum));
        assertEquals(StringResources.addFollow, text(found, R.id.tvNote));

        // Follow: the row turns to "unfollow" and counts the new fan.
        found.findViewById(R.id.llButton).performClick();
        // Level 1 is the value the row's item takes once the follow succeeds.
        SignInTestBase.waitFor(() -> users.items.get(0).getLevel() == 1);
        // The row is fetched again, because the view read before the follow still shows the old
        // button text and fan count.
        found = row(list, 0);
        assertEquals(StringResources.unfollow, text(found, R.id.tvNote));
        assertEquals(StringResources.fansTab + "2", text(found, R.id.tvFansNum));

        // A name nobody has finds nobody.
        SignInTestBase.type(users.findViewById(R.id.etSearchKey), "nobody");
        users.findViewById(R.id.ivSearchBtn).performClick();
        // An empty result gives no item to wait for, so this just lets the reply arrive before
        // checking.
        SignInTestBase.runFor(1000);
        assertEquals(0, users.items.size());
        assertTrue(text(users, R.id.tvSearchTip).contains("nobody"));
    }

    @Test
    public void theUsersFansAndFollowsFromTheUserPage() throws Exception {
        FeedEndpoints feed = FeedEndpoints.of(server);
        // One relation in each direction: another user follows the signed-in user, and the
        // signed-in user follows a third one.
        feed.follow(lin, walker);
        feed.follow(walker, linFeng);
        ThreesAndFours activity = start();
        activity.showView(1);
        View page = activity.findViewById(R.id.llMainContent);
        // The user page is built after showView, so this polls until its fans entry exists.
        SignInTestBase.waitFor(() -> page.findViewById(R.id.llFans) != null);

        page.findViewById(R.id.llFans).performClick();
        ShadowActivity.IntentForResult fansIntent = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent is run through Robolectric to build the fans list screen, whose list
        // then loads from the server.
        RelationActivity fans = Robolectric.buildActivity(RelationActivity.class, fansIntent.intent).setup().get();
        UserLinearLayout fansList = (UserLinearLayout) fans.findViewById(R.id.sllRelation);
        SignInTestBase.waitFor(() -> fansList.items.size() == 1);
        assertEquals("lin", fansList.items.get(0).getNickname());
        // lin is not followed back: the button offers to follow.
        assertEquals(StringResources.addFollow, text(row((XListView) fansList.findViewById(R.id.xlvView), 0), R.id.tvNote));
        // Opening the fans clears the new-fans tip.
        SignInTestBase.waitFor(() -> MessageEndpoints.of(server).fansTipCleared(walker) != null);

        page.findViewById(R.id.llFriend).performClick();
        ShadowActivity.IntentForResult followsIntent = shadowOf(activity).getNextStartedActivityForResult();
        RelationActivity follows = Robolectric.buildActivity(RelationActivity.class, followsIntent.intent).setup().get();
        UserLinearLayout followsList = (UserLinearLayout) follows.findViewById(R.id.sllRelation);
        SignInTestBase.waitFor(() -> followsList.items.size() == 1);
        assertEquals("林风", followsList.items.get(0).getNickname());
        View row = row((XListView) followsList.findViewById(R.id.xlvView), 0);
        assertEquals(StringResources.unfollow, text(row, R.id.tvNote));
        // Unfollow from the list.
        row.findViewById(R.id.llButton).performClick();
        // Level 3 is the value this row's item takes once the unfollow succeeds.
        SignInTestBase.waitFor(() -> followsList.items.get(0).getLevel() == 3);
    }

    @Test
    public void theFriendPickerListsTheFollowsAndSearchesThemByPinyin() throws Exception {
        FeedEndpoints feed = FeedEndpoints.of(server);
        feed.follow(walker, lin);
        feed.follow(walker, linFeng);
        ThreesAndFours activity = start();
        activity.showView(10);
        // The message centre's "send a private message" button opens the picker.
        View send = activity.findViewById(R.id.llMainContent).findViewById(R.id.llRightThreeWord);
        assertEquals(StringResources.sendPrivateMessage, ((TextView) send).getText().toString());
        send.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for a result with request code 90, and exactly one activity in the
        // app handles its intent.
        assertEquals(90, picker.requestCode);
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(picker.intent, 0).size());
        MessFriendsActivity friends = Robolectric.buildActivity(MessFriendsActivity.class, picker.intent).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.lvShow);
        // The adapter is set only after the follows load, and the two follows are listed in this
        // order.
        SignInTestBase.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("lin", text(list.getAdapter().getView(0, null, list), R.id.tvName));
        assertEquals("林风", text(list.getAdapter().getView(1, null, list), R.id.tvName));

        // Kept on the phone: "lin" finds lin by name and 林风 by the pinyin of the name.
        ((EditText) friends.findViewById(R.id.etSearch)).setText("linf");
        // The filter applies synchronously on setText, so the count can be checked at once.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("林风", text(list.getAdapter().getView(0, null, list), R.id.tvName));
        ((EditText) friends.findViewById(R.id.etSearch)).setText("lin");
        assertEquals(2, list.getAdapter().getCount());

        // A name not kept on the phone offers the network search, which finds nobody here.
        ((EditText) friends.findViewById(R.id.etSearch)).setText("zz");
        // When no stored follow matches, row 0 of the adapter becomes the offer to search the
        // network.
        View offer = list.getAdapter().getView(0, null, list);
        assertEquals("网络搜索结果...", text(offer, R.id.tvLoadNet));
        offer.findViewById(R.id.llLoadNet).performClick();
        // Waits for the network search to finish with no result, which shows the no-result view
        // and hides the list's parent.
        SignInTestBase.waitFor(() -> list.getAdapter().getView(0, null, list) != null
                && friends.findViewById(R.id.llNoSearch).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, friends.findViewById(R.id.flParent).getVisibility());
    }
}
