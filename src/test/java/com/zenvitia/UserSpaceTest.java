package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calridor.ui.XListView;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.deal.DiscussActivity;
import com.zenvitia.deal.UserInfoActivity;
import com.zenvitia.deal.UserInfoPage;
import com.zenvitia.guide.GuideUserInfoDialog;
import com.zenvitia.stubserver.ProfileEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The user space: one's own (showView(1), UserInfoPage) and anyone's (UserInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceTest extends SignInTestBase {
    private ActivityController<ThreesAndFours> main;
    private String walker, lin;

    @Before
    public void start() throws Exception {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        lin = server.addUser("lin", "secret", "lin@example.com", "2");
    }

    @After
    public void stop() {
        closeApp(main);
        AppStartTest.newProcess();
    }

    /** The app started by walker, signed in before. */
    private ThreesAndFours startSignedIn() throws Exception {
        main = launchSignedIn("walker", "secret1");
        ThreesAndFours activity = main.get();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a tab of my space as the list shows it. */
    static void tapTab(ThreesAndFours activity, int tab) {
        tapInMySpace(activity, 1, tab);
    }

    /** Taps a view of a row of my space as the list shows it: 0 the profile, 1 the tabs, then the tab's rows. */
    static void tapInMySpace(ThreesAndFours activity, int row, int id) {
        mySpaceRow(activity, row).findViewById(id).performClick();
    }

    /** A row of my space as the list shows it. */
    static View mySpaceRow(ThreesAndFours activity, int row) {
        XListView list = (XListView) activity.findViewById(R.id.phlv);
        return FootprintState.userInfoPage.listAdapter.getView(row, null, list);
    }

    /** What the favourites button of my space's profile row starts. */
    static Intent favouritesFromMySpace(ThreesAndFours activity) {
        activity.showView(1);
        tapInMySpace(activity, 0, R.id.tvCollect);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mySpaceShowsTheGuideOnceThenTheProfileRecordsAndJourneys() throws Exception {
        server.addRecord(walker, "西湖", "断桥残雪", "杭州");
        String lake = server.addRecord(walker, "灵隐", "飞来峰", "杭州");
        String journey = ProfileEndpoints.of(server).addJourney(walker, "江南行", false, lake);
        ThreesAndFours activity = startSignedIn();
        activity.showView(1);

        // First visit: the guide; a tap on it marks it seen.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideUserInfoDialog && guide.isShowing());
        guide.findViewById(R.id.llGuideUserInfoMain_new).performClick();
        assertFalse(guide.isShowing());
        assertEquals(1, FootprintUtils.getGuideMark(activity, "guide_user_info"));

        UserInfoPage page = FootprintState.userInfoPage;
        SignInTestBase.waitFor(() -> page.footprintList != null);
        XListView list = (XListView) activity.findViewById(R.id.phlv);
        ListAdapter adapter = page.listAdapter;
        View header = adapter.getView(0, null, list);
        assertEquals("walker", text(header, R.id.tvUserName));
        assertEquals("旅游宣言：这个家伙不是一般的懒……", text(header, R.id.tvDeclare));
        // Footprints first: the special collection only.
        assertEquals(2 + 1, page.footprintList.size());
        assertEquals("我的足迹", page.footprintList.get(2).getUserName());

        // Records, by their tab: newest first, the one in a journey left out of the 随手记.
        tapTab(activity, R.id.tvRecord);
        SignInTestBase.waitFor(() -> page.recordList != null);
        assertEquals("断桥残雪", text(adapter.getView(2, null, list), R.id.tvContent));
        assertEquals(3, page.recordList.size());
        // Opened from the tab and deleted in its discussion, it is gone from the tab at once.
        adapter.getView(2, null, list).findViewById(R.id.llRecordMain).performClick();
        DiscussActivity discuss = EditRecordTest.open(DiscussActivity.class, shadowOf(activity).getNextStartedActivity());
        SignInTestBase.waitFor(() -> DiscussTest.listening(discuss));
        discuss.findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llItemDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDefine).performClick();
        SignInTestBase.waitFor(discuss::isFinishing);
        assertEquals(2, page.recordList.size());
        assertEquals(2, adapter.getCount());

        // Journeys: the create/manage row, the 随手记 collection (cleared, not deleted), then 江南行.
        tapTab(activity, R.id.tvCol);
        SignInTestBase.waitFor(() -> page.journeyList != null);
        assertEquals(4, page.journeyList.size());
        assertEquals(3 + 2, adapter.getCount());
        assertTrue(adapter.getView(2, null, list).findViewById(R.id.llUser_create_journey_container) != null);
        View notes = adapter.getView(3, null, list);
        assertEquals("随手记", text(notes, R.id.tvJourneyTitle));
        assertEquals(View.VISIBLE, notes.findViewById(R.id.tvClear).getVisibility());
        View trip = adapter.getView(4, null, list);
        assertEquals("江南行", text(trip, R.id.tvJourneyTitle));
        trip.findViewById(R.id.llJourneyOne).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenvitia.deal.RecordActivity", open.getAction());
        assertEquals(journey, open.getStringExtra("journey_id"));

        // Back to the footprints: their own row and list again.
        tapTab(activity, R.id.tvFootPrint);
        assertTrue(adapter.getView(2, null, list).findViewById(R.id.llUser_create_foot_container) != null);
        assertEquals("我的足迹", text(adapter.getView(3, null, list), R.id.tvJourneyTitle));

        // The guide is not shown again on a new page.
        new UserInfoPage(activity, false);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest instanceof GuideUserInfoDialog && latest != guide);
    }

    @Test
    public void anotherUsersSpaceFollowsAndAnUnknownUserCloses() throws Exception {
        server.addRecord(lin, "黄山", "云海", "黄山");
        startSignedIn();
        Intent intent = new Intent("com.zenvitia.deal.UserInfoActivity").putExtra("u", lin).putExtra("n", "lin");
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).size());
        UserInfoActivity other = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        XListView list = (XListView) other.findViewById(R.id.phlv);
        SignInTestBase.waitFor(() -> other.footprintList != null);
        View header = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("lin", text(header, R.id.tvUserName));
        assertEquals("0", text(header, R.id.tvFans));
        assertEquals("加关注", text(header, R.id.tvNote));

        header.findViewById(R.id.llButton).performClick();
        SignInTestBase.waitFor(() -> "取消关注".equals(text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.tvNote)));
        // Read again, the profile counts walker among lin's fans.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        XListView list2 = (XListView) again.findViewById(R.id.phlv);
        SignInTestBase.waitFor(() -> "1".equals(text(list2.getAdapter().getView(list2.getHeaderViewsCount(), null, list2), R.id.tvFans)));

        UserInfoActivity nobody = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("u", "999")).setup().get();
        SignInTestBase.waitFor(nobody::isFinishing);
    }
}
