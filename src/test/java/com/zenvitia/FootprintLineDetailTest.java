/*
 * Checks a footprint line's detail screen against a stub server: the header and stop rows, a
 * praise that counts once, a rename that reaches the server, the detail and the lines list, and a
 * collection's lines seen from another user's space, plus an unknown collection id. Lines, stop
 * records and collections are seeded through TrackEndpoints before any screen opens. openDetail
 * borrows FootprintLinesTest to sign in and reach the uploaded lines list, then keeps its app
 * controller so stop can close it. Setup hosts embedded activities and mounts storage before a new
 * app process; teardown closes the app and restores sandbox flags through FootprintRecordingTest.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.FootprintJourneyLineListActivity;
import com.zenvitia.deal.FootprintLineActivity;
import com.zenvitia.deal.FootprintLineDetailActivity;
import com.zenvitia.deal.FootprintLineListActivity;
import com.zenvitia.deal.UserInfoActivity;
import com.zenvitia.stubserver.TrackEndpoints;
import com.zenvitia.ui.FootprintLineListLinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A line's detail (stops, records, praise), renaming it, and the lines of a collection. */
@RunWith(RobolectricTestRunner.class)
public class FootprintLineDetailTest extends SignInTestBase {
    /**
     * User ids returned by the stub server, used to seed lines owned by one user and to open that
     * user's space.
     */
    String lin, walker;
    TrackEndpoints tracks;
    ActivityController<ThreesAndFours> app;

    @Before
    public void start() throws Exception {
        FootprintRecordingTest.hostEmbeddedActivities();
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        lin = server.addUser("lin", "secret", "lin@example.com", "1");
        walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        tracks = TrackEndpoints.of(server);
    }

    @After
    public void stop() throws Exception {
        closeApp(app);
        // A throwaway FootprintRecordingTest is created only to call restoreSandboxFlags, after
        // the app has been closed.
        new FootprintRecordingTest().restoreSandboxFlags();
    }

    /** lin's uploaded line with a record at its first and last stop, opened from the lines list. */
    FootprintLineDetailActivity openDetail(FootprintLineListActivity[] listOut) throws Exception {
        // Three points, each given as three numbers; the type "2" is the index checked later
        // against StringResources.activityTypes[2].
        String track = tracks.addTrack(lin, "西湖夜跑", "2", new double[] { 30.25, 120.15, 10 },
                new double[] { 30.255, 120.155, 11 }, new double[] { 30.26, 120.16, 12 });
        // Records at stop indexes 0 and 2, the first and last of the three points, so the detail
        // gets two records and three adapter rows: header plus two.
        tracks.addStopRecord(track, 0, "断桥");
        tracks.addStopRecord(track, 2, "雷峰塔");
        FootprintLinesTest test = new FootprintLinesTest();
        // The borrowed test is given this test's server so it sees the data seeded here; its app
        // controller is taken over so stop closes it.
        test.server = server;
        FootprintLineListActivity list = test.openUploadedLines();
        app = test.app;
        // The list screen goes back to the caller through a one-element array, since the return
        // value is the detail screen.
        listOut[0] = list;
        SignInTestBase.waitFor(() -> FootprintLinesTest.names(list).size() == 1);
        FootprintLinesTest.tapRow(list, "西湖夜跑");
        FootprintLineDetailActivity detail = EditRecordTest.open(FootprintLineDetailActivity.class,
                SignInTestBase.nextStarted(list));
        // footRecords is a static field on the activity, so the wait checks it holds exactly this
        // line's two records and that the adapter exists before any row is read.
        SignInTestBase.waitFor(() -> FootprintLineDetailActivity.footRecords != null
                && FootprintLineDetailActivity.footRecords.size() == 2 && detail.lineAdapter != null);
        return detail;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View row(FootprintLineDetailActivity detail, int position) {
        // Builds a fresh row from the adapter with no convertView, so each call reflects current
        // data; position 0 is the header.
        return detail.lineAdapter.getView(position, null, (ListView) detail.findViewById(R.id.xlvLineData));
    }

    @Test
    public void theDetailShowsTheStopsAndRecordsAndAPraiseCounts() throws Exception {
        FootprintLineDetailActivity detail = openDetail(new FootprintLineListActivity[1]);
        assertEquals(3, detail.lineAdapter.getCount());
        View header = row(detail, 0);
        assertEquals("西湖夜跑", text(header, R.id.tvLineName));
        assertEquals(StringResources.activityTypes[2], text(header, R.id.tvLineTypeText));
        assertEquals("0", text(header, R.id.tvGood));
        assertEquals("断桥", text(row(detail, 1), R.id.tvRecordText));
        assertEquals("雷峰塔", text(row(detail, 2), R.id.tvRecordText));
        // Index 5 of a record's array holds its text, here the last stop's record.
        assertEquals("雷峰塔", FootprintLineDetailActivity.footRecords.get(1)[5]);

        header.findViewById(R.id.llOnGood).performClick();
        SignInTestBase.waitForToast(StringResources.likeSucceeded);
        // The header is rebuilt to see the count move from 0 to 1 after the praise.
        assertEquals("1", text(row(detail, 0), R.id.tvGood));
        // A second praise is refused on the phone.
        row(detail, 0).findViewById(R.id.llOnGood).performClick();
        SignInTestBase.waitForToast(StringResources.alreadyLiked);
        assertEquals("1", text(row(detail, 0), R.id.tvGood));
    }

    @Test
    public void aRenameReachesTheServerTheDetailAndTheList() throws Exception {
        FootprintLineListActivity[] list = new FootprintLineListActivity[1];
        FootprintLineDetailActivity detail = openDetail(list);
        row(detail, 0).findViewById(R.id.btnEdit).performClick();
        // peek leaves the intent queued; the same intent object is passed to receiveResult later
        // so the detail can match the result to its request.
        Intent editIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
        FootprintLineActivity edit = EditRecordTest.open(FootprintLineActivity.class, editIntent);
        TextView name = (TextView) edit.findViewById(R.id.etText);
        assertEquals("西湖夜跑", name.getText().toString());

        // An empty name is refused.
        name.setText("");
        // Waits past the 400 ms guard the top bar keeps between taps.
        SignInTestBase.runFor(450);
        edit.findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitForToast(StringResources.enterFootprintName);
        // The refused rename leaves the server's name untouched; index 1 of a track holds its
        // name.
        assertEquals("西湖夜跑", tracks.tracksOf(lin).get(0)[1]);

        name.setText("孤山晨跑");
        View walk = null;
        // Finds the type option whose tag is Integer 5; if none matched, walk stays null and the
        // click below throws.
        for (View each : edit.findViewById(R.id.llTypeSelect).getTouchables()) {
            if (each.getId() == R.id.tvTypeText && Integer.valueOf(5).equals(each.getTag())) {
                walk = each;
            }
        }
        walk.performClick();
        SignInTestBase.runFor(450);
        edit.findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitFor(edit::isFinishing);
        assertEquals("孤山晨跑", tracks.tracksOf(lin).get(0)[1]);
        // Index 2 of the server's track holds the type index as a string.
        assertEquals("5", tracks.tracksOf(lin).get(0)[2]);

        // The edit screen's result is handed to the detail by hand, with the edit screen's own
        // result code and intent.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("孤山晨跑", text(row(detail, 0), R.id.tvLineName));
        assertEquals(StringResources.activityTypes[5], text(row(detail, 0), R.id.tvLineTypeText));
        // The list shows the new name once pulled to refresh.
        ((FootprintLineListLinearLayout) list[0].findViewById(R.id.sllLineList)).onRefresh();
        SignInTestBase.waitFor(() -> FootprintLinesTest.names(list[0]).contains("孤山晨跑"));
    }

    @Test
    public void aCollectionsLinesAreListedWithItsOwnerAndAnUnknownOneCloses() throws Exception {
        // Two lines, only the first placed in the collection, so the collection's list must show
        // exactly one line.
        String lake = tracks.addTrack(lin, "西湖夜跑", "2", new double[] { 30.25, 120.15, 10 });
        tracks.addTrack(lin, "孤山", "1", new double[] { 30.26, 120.14, 20 });
        tracks.addCollection(lin, "秋游", lake);
        app = launchSignedIn("walker", "secret1");

        // walker opens lin's space and taps the collection among lin's footprints.
        UserInfoActivity space = EditRecordTest.open(UserInfoActivity.class,
                new Intent("com.zenvitia.deal.UserInfoActivity").putExtra("u", lin).putExtra("n", "lin"));
        // The space's footprint list loads asynchronously; the wait requires more than 3 entries
        // before it is searched.
        SignInTestBase.waitFor(() -> space.footprintList != null && space.footprintList.size() > 3);
        ListView rows = (ListView) space.findViewById(R.id.phlv);
        ListAdapter adapter = rows.getAdapter();
        int position = -1;
        // Matches the collection by the name getUserName returns; the last match wins, and
        // position stays -1 when none matches.
        for (int i = 0; i < space.footprintList.size(); i++) {
            if (space.footprintList.get(i) != null && "秋游".equals(space.footprintList.get(i).getUserName())) {
                position = i;
            }
        }
        // Adapter positions include the list's header views, so the found index is shifted by
        // their count.
        View cell = adapter.getView(position + rows.getHeaderViewsCount(), null, rows);
        // A journey cell may hold either flJourneyOne or llJourneyOne; whichever exists is tapped.
        View tap = cell.findViewById(R.id.flJourneyOne) != null ? cell.findViewById(R.id.flJourneyOne)
                : cell.findViewById(R.id.llJourneyOne);
        tap.performClick();
        FootprintJourneyLineListActivity lines = EditRecordTest.open(FootprintJourneyLineListActivity.class,
                SignInTestBase.nextStarted(space));
        SignInTestBase.waitFor(() -> lines.findViewById(R.id.llUserMain).getVisibility() == View.VISIBLE);
        assertEquals("lin", EditRecordTest.text(lines, R.id.tvUserName));
        ListView list = (ListView) lines.findViewById(R.id.xlvLineList);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("西湖夜跑", text(first, R.id.tvName));
        // Counts only data rows by taking header and footer views off the adapter's count.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // An id the stub server does not know makes the screen show the not-found toast and
        // finish.
        FootprintJourneyLineListActivity unknown = EditRecordTest.open(FootprintJourneyLineListActivity.class,
                new Intent("com.zenvitia.deal.FootprintJourneyLineListActivity").putExtra("journeyIdStr", "999"));
        SignInTestBase.waitForToast("该旅程不存在");
        assertTrue(unknown.isFinishing());
    }
}
