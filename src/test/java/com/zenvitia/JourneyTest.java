/*
 * Covers journeys in the app's user space under Robolectric. The stub server is seeded before each
 * test with walker and two records, lake first and then hill. Each test then launches the
 * signed-in app, opens the journeys tab of my space and drives the add, alter, cover-picker,
 * journey-list and record screens. Screens started for result are built by hand from the recorded
 * intents, and their results are passed back with receiveResult. The helpers find screens and
 * lists through FootprintState's static fields and wait until those have loaded, so every step
 * depends on the earlier screen having published its state.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.calridor.ui.XListView;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.JourneyActivity;
import com.zenvitia.deal.JourneyAddActivity;
import com.zenvitia.deal.JourneyAlterActivity;
import com.zenvitia.deal.JourneyAlterCover;
import com.zenvitia.deal.JourneyListView;
import com.zenvitia.deal.RecordActivity;
import com.zenvitia.deal.UserInfoPage;
import com.zenvitia.stubserver.ProfileEndpoints;
import com.zenvitia.ui.RecordLinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Journeys: the list, adding one, editing it with a cover and its order, deleting, and a journey's records. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest extends SignInTestBase {
    /**
     * This is kept in a field so that stop can close the app even when a test fails partway
     * through.
     */
    private ActivityController<ThreesAndFours> main;
    private String walker, lake, hill;

    @Before
    public void start() throws Exception {
        // Storage is mounted and newProcess is called before the app launches; newProcess is
        // called again in stop after the app is closed.
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        // lake is added before hill, and the tests treat it as the oldest record: it is the second
        // cover picture and the first record in ascending order.
        lake = server.addRecord(walker, "西湖", "断桥残雪", "杭州");
        hill = server.addRecord(walker, "灵隐", "飞来峰", "杭州");
    }

    @After
    public void stop() {
        closeApp(main);
        // pendingText is a static field, so it is cleared here to keep a value from one test out
        // of the next.
        StringResources.pendingText = null;
        AppStartTest.newProcess();
    }

    private ThreesAndFours startSignedIn() throws Exception {
        // The guide mark is written before launch, so the user info page first opens with it
        // already set.
        FootprintUtils.setGuideMark(RuntimeEnvironment.getApplication(), "guide_user_info");
        main = launchSignedIn("walker", "secret1");
        ThreesAndFours activity = main.get();
        return activity;
    }

    /** The app started by walker on my space, its journeys tab tapped and loaded. */
    private ThreesAndFours journeysOfMySpace() throws Exception {
        ThreesAndFours activity = startSignedIn();
        // showView(1) is what creates the user info page that FootprintState.userInfoPage exposes.
        activity.showView(1);
        UserInfoPage page = FootprintState.userInfoPage;
        // The journeys tab is tapped only after the footprint list has loaded.
        SignInTestBase.waitFor(() -> page.footprintList != null);
        UserSpaceTest.tapTab(activity, R.id.tvCol);
        SignInTestBase.waitFor(() -> page.journeyList != null);
        return activity;
    }

    /** The journeys screen's list once loaded with this many collections. */
    private static JourneyListView loaded(int count) throws Exception {
        // The static field is read once, so callers call loaded again after a refresh instead of
        // reusing an old handle.
        JourneyListView list = FootprintState.journeyListView;
        // This polls until the adapter exists and the list holds exactly count journeys.
        SignInTestBase.waitFor(() -> list.adapter != null && list.journeys.size() == count);
        return list;
    }

    /**
     * This is a linear search by getUserName that returns -1 when the name is absent. For example,
     * in [随手记, 江南行, 西湖游, 我的足迹] the name 西湖游 is at index 2.
     */
    private static int indexOf(JourneyListView list, String name) {
        for (int i = 0; i < list.journeys.size(); i++) {
            if (name.equals(list.journeys.get(i).getUserName())) {
                return i;
            }
        }
        return -1;
    }

    private static View row(JourneyActivity screen, JourneyListView list, String name) {
        // This builds a fresh row through the adapter with no convertView and the screen's
        // XListView as parent, so clicks on its child views reach the adapter's listeners.
        return list.adapter.getView(indexOf(list, name), null, (XListView) screen.findViewById(R.id.xlvJourney));
    }

    private static RecordLinearLayout shown(RecordActivity screen) {
        return (RecordLinearLayout) screen.findViewById(R.id.rllList);
    }

    @Test
    public void theJourneyListAddsEditsWithACoverAndOrderAndDeletes() throws Exception {
        // Only 江南行 holds records (lake and hill); the cover picker and the record screen below
        // depend on that.
        String trip = ProfileEndpoints.of(server).addJourney(walker, "江南行", false, lake, hill);
        ThreesAndFours activity = journeysOfMySpace();

        // Created from my space's journeys tab: an empty name is refused before anything is sent;
        // then a journey only for oneself.
        UserSpaceTest.tapInMySpace(activity, 2, R.id.llUser_create_journey_container);
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        // The add screen is started for result with request code 311.
        assertEquals(311, add.requestCode);
        JourneyAddActivity adding = EditRecordTest.open(JourneyAddActivity.class, add.intent);
        EditText name = (EditText) adding.findViewById(R.id.etText);
        assertEquals("我的旅程", name.getText().toString());
        name.setText("");
        adding.topMenu.findViewById(R.id.llRightButton).performClick();
        // The name is refused before anything is sent, and the screen stays open.
        SignInTestBase.waitForToast("足迹集合名词不能为空");
        assertFalse(adding.isFinishing());
        name.setText("西湖游");
        // This picks the visibility for oneself only before saving.
        adding.findViewById(R.id.llAuthorityMyself).performClick();
        SignInTestBase.runFor(450); // the top bar takes one tap in 400 ms
        adding.topMenu.findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitFor(adding::isFinishing);
        SignInTestBase.waitForToast("添加成功");
        // The add screen returns result code 1, not RESULT_OK.
        assertEquals(1, shadowOf(adding).getResultCode());
        // My space lists it at once, first after the create/manage row.
        assertEquals("西湖游", FootprintLineDetailTest.text(UserSpaceTest.mySpaceRow(activity, 3), R.id.tvJourneyTitle));

        // The journeys screen, from the same row: 随手记, 江南行, 西湖游 and 我的足迹.
        UserSpaceTest.tapInMySpace(activity, 2, R.id.llUser_manage_journey_container);
        // Unlike the add screen, the journeys screen is started without a result.
        JourneyActivity screen = EditRecordTest.open(JourneyActivity.class, shadowOf(activity).getNextStartedActivity());
        // There are four entries: the three named collections plus the new 西湖游.
        JourneyListView list = loaded(4);
        assertEquals("随手记", list.journeys.get(0).getUserName());
        SquareBean added = list.journeys.get(indexOf(list, "西湖游"));
        assertEquals("4", added.getAddress());

        // Edit 江南行: its cover row shows, the picker offers its records' pictures.
        row(screen, list, "江南行").findViewById(R.id.ivEdt).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        JourneyAlterActivity alter = EditRecordTest.open(JourneyAlterActivity.class, edit.intent);
        EditText journeyName = (EditText) alter.findViewById(R.id.etText);
        assertEquals("江南行", journeyName.getText().toString());
        assertEquals(View.VISIBLE, alter.findViewById(R.id.llCover).getVisibility());
        assertEquals(View.VISIBLE, alter.findViewById(R.id.llSequence).getVisibility());
        alter.findViewById(R.id.ivCover).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(alter).getNextStartedActivityForResult();
        // The cover picker is started with request code 313.
        assertEquals(313, pick.requestCode);
        JourneyAlterCover covers = EditRecordTest.open(JourneyAlterCover.class, pick.intent);
        GridView grid = (GridView) covers.findViewById(R.id.gridView1);
        SignInTestBase.waitFor(() -> grid.getAdapter() != null);
        // There are two pictures, one for each record in 江南行.
        assertEquals(2, grid.getAdapter().getCount());
        View oldest = grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(oldest, 1, 1);
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.ivSelect).getVisibility());
        covers.topMenu.findViewById(R.id.llRightButton).performClick();
        assertTrue(covers.isFinishing());
        assertEquals(lake, shadowOf(covers).getResultIntent().getStringExtra("id"));
        // The picker's result intent is passed on with code 0, and the alter screen takes coverId
        // from its "id" extra.
        shadowOf(alter).receiveResult(pick.intent, 0, shadowOf(covers).getResultIntent());
        assertEquals(lake, alter.coverId);

        // Saved with a new name, the oldest record first.
        journeyName.setText("江南好");
        alter.findViewById(R.id.llSequenceAsc).performClick();
        alter.topMenu.findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitFor(alter::isFinishing);
        SignInTestBase.waitForToast("修改成功");
        // The edited journey is now the row at index 5 of my space.
        assertEquals("江南好", FootprintLineDetailTest.text(UserSpaceTest.mySpaceRow(activity, 5), R.id.tvJourneyTitle));
        // onRefresh is called directly, as a pull-down would; the list is then read again through
        // loaded.
        list.onRefresh(); // pulled down
        list = loaded(4);
        SquareBean saved = list.journeys.get(indexOf(list, "江南好"));
        // The same squareId shows that the journey was edited in place, not added as a new one.
        assertEquals(trip, saved.getSquareId());
        // The bean's image field holds the chosen cover's record id.
        assertEquals(lake, saved.getImageUrl());
        assertEquals("2", saved.getCoverName());

        // Its records, from the list: the oldest first, with the owner's name.
        row(screen, list, "江南好").findViewById(R.id.flJourneyOne).performClick();
        // The row opens the record screen with the journey id in "journey_id".
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(trip, open.getStringExtra("journey_id"));
        RecordActivity records = EditRecordTest.open(RecordActivity.class, open);
        // The wait lasts until both records have loaded; ascending order puts lake's subtitle 断桥残雪
        // first.
        SignInTestBase.waitFor(() -> shown(records).records.size() == 2);
        assertEquals("断桥残雪", shown(records).records.get(0).getSubtitle());
        // The bean's getEndDate carries the owner's name.
        assertEquals("walker", shown(records).records.get(0).getEndDate());

        // Delete 西湖游 after the confirmation.
        row(screen, list, "西湖游").findViewById(R.id.ivDel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvDefine).performClick();
        SignInTestBase.waitForToast("旅程删除成功");
        // list was reassigned above, so a copy that is never reassigned is needed for use inside
        // the lambda.
        JourneyListView after = list;
        // This waits for the list to shrink from 4 to 3 and for 西湖游 to be gone.
        SignInTestBase.waitFor(() -> after.journeys.size() == 3 && indexOf(after, "西湖游") < 0);
    }

    @Test
    public void aJourneyOpenedFromTheUserSpaceListsItsRecordsOrClosesWhenUnknown() throws Exception {
        // The journey is created without records, so the record screen opens empty.
        String empty = ProfileEndpoints.of(server).addJourney(walker, "空旅程", false);
        ThreesAndFours activity = journeysOfMySpace();
        // Row 4 of my space holds this journey.
        UserSpaceTest.tapInMySpace(activity, 4, R.id.llJourneyOne);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(empty, open.getStringExtra("journey_id"));

        // No records yet: the owner's create button opens the add screen for this journey.
        RecordActivity records = EditRecordTest.open(RecordActivity.class, open);
        // topMenu is null until the screen has loaded, so it is awaited before its button is
        // clicked.
        SignInTestBase.waitFor(() -> records.topMenu != null);
        assertEquals(0, shown(records).records.size());
        records.topMenu.findViewById(R.id.llRightButton).performClick();
        Intent create = shadowOf(records).getNextStartedActivity();
        assertEquals("com.zenvitia.deal.RecordAddActivity", create.getAction());
        assertEquals(empty, create.getStringExtra("jId"));
        // The add screen gets this journey's id in "jId" and the int extra "type" set to 3.
        assertEquals(3, create.getIntExtra("type", 0));

        // A journey the server doesn't know closes with the result its callers get.
        RecordActivity unknown = EditRecordTest.open(RecordActivity.class,
                new Intent(open).putExtra("journey_id", "999"));
        SignInTestBase.waitFor(unknown::isFinishing);
        assertEquals(315, shadowOf(unknown).getResultCode());
    }
}
