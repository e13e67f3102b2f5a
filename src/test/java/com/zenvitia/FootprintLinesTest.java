/*
 * Robolectric tests that seed the stub server with one user's tracks and collections, then check
 * the app's list of that user's uploaded lines. Each test seeds first and then calls
 * openUploadedLines, which signs in through the login screen, restarts with the stored login and
 * opens the list's uploaded tab. The tests then drive the list's delete mode or select mode and
 * check the server's stored tracks. names and tapRow read the list's adapter, treating each
 * String[] item as a track row whose index 1 is its name. app keeps the launched main screen so
 * stop can tear it down.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.FootprintLineListActivity;
import com.zenvitia.stubserver.TrackEndpoints;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The uploaded lines of the signed-in user: listed, deleted, and moved into a collection. */
@RunWith(RobolectricTestRunner.class)
public class FootprintLinesTest extends SignInTestBase {
    /**
     * The id addUser returns; it owns every seeded track and collection and keys tracksOf lookups.
     */
    String lin;
    ActivityController<ThreesAndFours> app;
    TrackEndpoints tracks;

    @Before
    public void start() throws Exception {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        lin = server.addUser("lin", "secret", "lin@example.com", "1");
        tracks = TrackEndpoints.of(server);
    }

    @After
    public void stop() {
        // app stays null when a test fails before openUploadedLines assigns it.
        if (app != null) {
            app.pause().stop().destroy();
        }
    }

    /** Signs in, opens the line list from the bottom menu and turns to the uploaded lines' tab. */
    FootprintLineListActivity openUploadedLines() throws Exception {
        LoginActivity login = LoginTest.openLogin();
        LoginTest.logIn(login, "lin", "secret");
        SignInTestBase.waitFor(login::isFinishing);
        // A fresh process makes launchWithStoredLogin start the main screen from the sign-in the
        // login just stored.
        AppStartTest.newProcess();
        app = launchWithStoredLogin();
        // The bottom-menu item starts the line list; nextStarted takes that intent and
        // EditRecordTest.open builds the activity from it.
        app.get().findViewById(R.id.llLocusBg).performClick();
        FootprintLineListActivity list = EditRecordTest.open(FootprintLineListActivity.class,
                SignInTestBase.nextStarted(app.get()));
        list.findViewById(R.id.tvNetwork).performClick();
        return list;
    }

    /** The names of the rows the list shows. */
    static List<String> names(FootprintLineListActivity list) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.xlvLineList)).getAdapter();
        List<String> names = new ArrayList<String>();
        // The adapter is null until the list is filled, so names returns an empty list and waitFor
        // keeps polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Adapter items that are not String[] are skipped, so only track rows are counted.
            if (adapter.getItem(i) instanceof String[]) {
                names.add(((String[]) adapter.getItem(i))[1]);
            }
        }
        return names;
    }

    /** Taps the list row showing a name. */
    static void tapRow(FootprintLineListActivity list, String name) {
        ListView rows = (ListView) list.findViewById(R.id.xlvLineList);
        // Rows must be laid out before a click can be dispatched through the ListView.
        shadowOf(rows).populateItems();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof String[] && ((String[]) item)[1].equals(name)) {
                View row = rows.getAdapter().getView(i, null, rows);
                // The adapter position i is passed unchanged, so any header rows are counted the
                // same way the item listener counts them.
                rows.performItemClick(row, i, rows.getAdapter().getItemId(i));
                return;
            }
        }
        // A missing name fails the test here instead of tapping nothing.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theUploadedLinesAreListedAndOneIsDeleted() throws Exception {
        tracks.addTrack(lin, "西湖夜跑", "2", new double[] { 30.25, 120.15, 10 }, new double[] { 30.26, 120.16, 12 });
        tracks.addTrack(lin, "孤山", "1", new double[] { 30.26, 120.14, 20 });
        FootprintLineListActivity list = openUploadedLines();
        SignInTestBase.waitFor(() -> names(list).size() == 2);
        // 孤山 is seeded second yet is shown first.
        assertEquals("孤山", names(list).get(0));

        FootprintUploadTest.tapMenu(list, R.id.llRightButton1);
        assertTrue(list.deleteMode);
        SignInTestBase.waitFor(() -> names(list).size() == 2);
        tapRow(list, "孤山");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // tvDefine is the confirm dialog's OK button.
        confirm.findViewById(R.id.tvDefine).performClick();
        SignInTestBase.waitForToast(StringResources.deleteCommentSuccess);
        assertEquals(1, tracks.tracksOf(lin).size());
        // In the server's track rows index 1 is the name, so this checks that 孤山 is the one
        // removed.
        assertEquals("西湖夜跑", tracks.tracksOf(lin).get(0)[1]);
    }

    @Test
    public void aLineIsMovedIntoACollection() throws Exception {
        String track = tracks.addTrack(lin, "西湖夜跑", "2", new double[] { 30.25, 120.15, 10 });
        tracks.addCollection(lin, "杭州");
        String autumn = tracks.addCollection(lin, "秋游");
        FootprintLineListActivity list = openUploadedLines();
        SignInTestBase.waitFor(() -> names(list).size() == 1);

        // The first tap on llRightButton enters select mode; the second tap, after a row is
        // picked, opens the collection dialog.
        FootprintUploadTest.tapMenu(list, R.id.llRightButton);
        assertTrue(list.selectMode);
        SignInTestBase.waitFor(() -> names(list).size() == 1);
        tapRow(list, "西湖夜跑");
        FootprintUploadTest.tapMenu(list, R.id.llRightButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView collections = (ListView) dialog.findViewById(R.id.xlvView);
        // A count above 1 means at least one real collection cell has loaded beside the
        // add-collection cell.
        SignInTestBase.waitFor(() -> collections.getVisibility() == View.VISIBLE && collections.getAdapter() != null
                && collections.getAdapter().getCount() > 1);
        // Cells go two to a row, the first one adding a collection: the user taps "秋游".
        View cell = null;
        for (int i = 0; cell == null && i < collections.getAdapter().getCount(); i++) {
            View row = collections.getAdapter().getView(i, null, collections);
            View name = row.findViewById(R.id.tvName);
            if (name != null && "秋游".equals(((android.widget.TextView) name).getText().toString())) {
                cell = row.findViewById(R.id.flJourneyOne);
            }
        }
        // If no cell shows 秋游, cell is still null and the test fails here.
        cell.performClick();
        dialog.findViewById(R.id.ivOk).performClick();
        // Index 3 of the server's track row holds its collection id and index 0 its track id, so
        // the move is checked on the same track.
        SignInTestBase.waitFor(() -> autumn.equals(tracks.tracksOf(lin).get(0)[3]));
        assertEquals(track, tracks.tracksOf(lin).get(0)[0]);
    }
}
