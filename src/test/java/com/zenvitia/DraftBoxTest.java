/*
 * Checks that a record sent while no server answers is kept as a local draft marked failed, is
 * listed in the main screen's draft box, can be sent again from there, and reopens in the screen
 * it was written in. A PostRecordTest instance acts as a helper; its stub server, setup and hooks
 * are started and torn down around every test here. Failures come from pointing
 * AppConfig.serverOverride at a closed local port for one send, then pointing it back at the stub
 * server so later sends reach it.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.calridor.connection.NetStateManager;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.RecordAddActivity;
import com.zenvitia.deal.RecordRetransmissionActivity;
import com.zenvitia.stubserver.PostEndpoints;
import com.zenvitia.stubserver.StubServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The draft box (ThreesAndFours.showView(9)): a record that could not be sent, listed, reopened and sent again. */
@RunWith(RobolectricTestRunner.class)
public class DraftBoxTest {
    /**
     * A plain helper object rather than a runner-managed test, so its server, setup and teardown
     * run only because start and stop call them.
     */
    private final PostRecordTest post = new PostRecordTest();

    @Before
    public void start() throws Exception {
        post.startServer();
        post.start();
    }

    @After
    public void stop() {
        post.stop();
        post.resetHooks();
    }

    /** An address where no server answers. */
    private static String downServer() throws Exception {
        // Port 0 lets the system pick a free port; try-with-resources closes the socket before the
        // URL is returned, so connections to it are refused rather than answered.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * Posts a photo with text, and a place the map screen chose when pos is not null, while the
     * server is down: the record lands in the drafts, marked failed.
     */
    private ThreesAndFours failToPost(String text, String pos) throws Exception {
        // Sign-in, the photo and the text all go to the live stub server; only the send below is
        // redirected.
        ThreesAndFours main = post.startSignedIn("lin", "secret");
        RecordAddActivity add = PostRecordTest.openAdd("0");
        PostRecordTest.pickPhoto(add, PostRecordTest.takePhoto("bridge.jpg"));
        ((EditText) add.findViewById(R.id.tvRecord)).setText(text);
        if (pos != null) {
            // The location row starts the map screen for a result; receiveResult replies with
            // RESULT_OK and the place extras, as if a place had been picked there.
            add.findViewById(R.id.tvLocation).performClick();
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("id", "12").putExtra("gb_name", "断桥").putExtra("en_name", "Broken Bridge")
                            .putExtra("pos", pos));
        }
        // Set only now, so only the upload goes to the closed port.
        AppConfig.serverOverride = downServer();
        PostRecordTest.send(add);
        // The wait ends on the broadcast with the drafts action and a "0" result extra, which is
        // how this helper detects that the send ended in the drafts.
        SignInTestBase.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.zenvitia.recriver_drafts".equals(i.getAction()) && "0".equals(i.getStringExtra("result"))));
        // Restored so any later send, such as the resend from the draft box, reaches the stub
        // server.
        AppConfig.serverOverride = post.server.address();
        return main;
    }

    private static ViewGroup row(ThreesAndFours main, int n) {
        // Looked up through llMainContent so the list found is the one in whichever view the main
        // screen currently shows.
        ListView list = (ListView) main.findViewById(R.id.llMainContent).findViewById(R.id.lvContent);
        // A fresh row is built from the adapter with no convertView, so it reflects the adapter's
        // data at call time and does not depend on the ListView having laid rows out.
        return (ViewGroup) list.getAdapter().getView(n, null, list);
    }

    /** The draft box's first row reopened: its edit button starts the screen the draft was written in. */
    private static <T extends Activity> T reopenFirstDraft(ThreesAndFours main, Class<T> screen) {
        main.showView(9);
        row(main, 0).findViewById(R.id.llUpdate).performClick();
        // The edit button's intent carries the target screen's class name as its action; the check
        // below fails if the draft is routed to another screen type.
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), edit.getAction());
        // Built from that same intent so the reopened screen gets the draft's extras.
        return Robolectric.buildActivity(screen, edit).setup().get();
    }

    @Test
    public void aRecordThatFailsIsKeptAsADraftAndSentAgainFromTheDraftBox() throws Exception {
        ThreesAndFours main = failToPost("等会再发", null);
        FootprintDatabase db = new FootprintDatabase(main);
        db.open();
        // The draft is read back straight from the database; its column at index 2 must hold "2".
        Cursor draft = db.queryDraft("1");
        assertTrue(draft.moveToNext());
        assertEquals("2", draft.getString(2));
        draft.close();
        db.close();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // findFirst().get() throws when no notification carries that ticker text, so the lookup
        // itself fails the test in that case.
        Notification notice = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> StringResources.sendFailedMovedToDrafts.equals(n.tickerText)).findFirst().get();
        assertTrue(notice != null);

        // The draft box lists it; its send button asks, then hands it to ThreesAndFours (message 14571).
        main.showView(9);
        ViewGroup first = row(main, 0);
        assertEquals("等会再发", ((TextView) first.findViewById(R.id.tvContent)).getText().toString());
        first.findViewById(R.id.ivOperation).performClick();
        // Lets the confirmation dialog come up before its tvDefine button is tapped.
        SignInTestBase.runFor(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDefine).performClick();
        // The resend counts as done once the stub server holds details for record "1"; exactly one
        // upload is expected because the first attempt went to the closed port.
        SignInTestBase.waitFor(() -> PostEndpoints.of(post.server).details("1") != null);
        assertEquals(1, PostEndpoints.of(post.server).uploads());
        // The draft is removed asynchronously, so the database is polled with a fresh handle each
        // time, and cursor and database are closed before each answer, until no draft "1" is left.
        SignInTestBase.waitFor(() -> {
            FootprintDatabase check = new FootprintDatabase(main);
            check.open();
            Cursor gone = check.queryDraft("1");
            boolean left = gone.moveToNext();
            gone.close();
            check.close();
            return !left;
        });
    }

    @Test
    public void aDraftReopensInItsScreen() throws Exception {
        // A pos string is passed so the draft carries a map place; the last check expects the same
        // string to be handed to the map screen again.
        ThreesAndFours main = failToPost("明天补图", "30.259|120.151");
        RecordAddActivity add = reopenFirstDraft(main, RecordAddActivity.class);
        assertEquals("明天补图", ((EditText) add.findViewById(R.id.tvRecord)).getText().toString());
        // The photo preview appears asynchronously, hence the wait.
        SignInTestBase.waitFor(() -> add.findViewById(R.id.ivPic).getVisibility() == View.VISIBLE);
        // Reopening a draft must not post it: the stub server still has no details for record "1".
        assertNull(PostEndpoints.of(post.server).details("1"));
        // Its place goes to the map screen again.
        add.findViewById(R.id.tvLocation).performClick();
        assertEquals("30.259|120.151", shadowOf(add).getNextStartedActivityForResult().intent.getStringExtra("pos"));
    }

    @Test
    public void aForwardKeptAsADraftReopensWithTheOriginalAuthor() throws Exception {
        // No failed send here: the server stays reachable and the draft comes only from answering
        // the back-press dialog.
        ThreesAndFours main = post.startSignedIn("lin", "secret");
        // walker's record 8 forwards ann's record 5: what a journey row's forward button sends for it (RecordAdapter).
        Intent forward = new Intent("com.zenvitia.deal.RecordRetransmissionActivity").putExtra("type", 0)
                .putExtra("param_currRecordId", "8").putExtra("param_content", "同去").putExtra("param_userName", "walker")
                .putExtra("param_userId", "10002").putExtra("param_relayids", ",5,").putExtra("param_relayid", "5")
                .putExtra("oldAuthorName", "ann").putExtra("oldAuthorFace", "").putExtra("oldRecordContent", "断桥残雪");
        RecordRetransmissionActivity relay = Robolectric.buildActivity(RecordRetransmissionActivity.class, forward).setup().get();
        // Back asks whether to keep it in the drafts, and the screen waits for the answer; yes keeps it.
        relay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        relay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The screen must still be open while the dialog waits for an answer.
        assertFalse(relay.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignInTestBase.waitFor(relay::isFinishing);

        RecordRetransmissionActivity draft = reopenFirstDraft(main, RecordRetransmissionActivity.class);
        // The author name shown comes from the oldAuthorName extra kept with the draft.
        assertEquals("ann", ((TextView) draft.findViewById(R.id.tvAuthorName)).getText().toString());
    }
}
