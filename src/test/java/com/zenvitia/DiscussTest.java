/*
 * Drives the record discussion screen and the comment screen end to end against the server field
 * inherited from SignInTestBase. Each test adds users and records to that server, signs in through
 * the login screen, starts a new process and launches the app from the stored login. It then opens
 * DiscussActivity with the intent another screen would send. Helpers check that each intent
 * resolves to the expected activity before building it, read rows from the list's wrapped adapter
 * with row 0 as the record, and use reflection to see whether comments are loaded and to clear the
 * comment controller singleton. Results are checked on screen, in broadcasts, in notifications and
 * in FootprintDatabase.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.calridor.common.AppConfig;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.AtFriendsActivity;
import com.zenvitia.deal.BlankActivity;
import com.zenvitia.deal.DiscussActivity;
import com.zenvitia.deal.DiscussPostActivity;
import com.zenvitia.discuss.DiscussPostController;
import com.zenvitia.stubserver.TrackEndpoints;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A record with its discussion (DiscussActivity) and commenting on it (DiscussPostActivity). */
@RunWith(RobolectricTestRunner.class)
public class DiscussTest extends SignInTestBase {
    /**
     * Id the server returned for "lin", who authors the records that "walker" views.
     */
    private String lin;
    /**
     * Id of the record the current test added; openAfterStart opens this one, so a test sets it
     * first.
     */
    private String record;
    /**
     * Controller for the launched main activity; stop() tears it down when a test got that far.
     */
    private ActivityController<ThreesAndFours> app;

    @Before
    public void start() throws Exception {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        // Cleared before each test as well as after, so no test starts with a screen held from
        // earlier.
        resetPostController();
        lin = server.addUser("lin", "secret", "lin@example.com", "1");
        server.addUser("walker", "secret1", "walker@example.com", "1");
    }

    @After
    public void stop() throws Exception {
        // Stays null when a test fails before startSignedIn.
        if (app != null) {
            app.pause().stop().destroy();
        }
        resetPostController();
    }

    /** The comment controller is a process-wide singleton holding the first screen that asked for it. */
    static void resetPostController() throws Exception {
        // Reflection on the private static field; setting it to null means no screen from an
        // earlier test is still held.
        Field instance = DiscussPostController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Signs in as a user did on an earlier run, then starts the app, which signs in again from what it stored. */
    private DiscussActivity openAfterStart(String name, String pwd) throws Exception {
        startSignedIn(name, pwd);
        return openRecord(record);
    }

    private ThreesAndFours startSignedIn(String name, String pwd) throws Exception {
        // Logs in through the real login screen and waits until it finishes, then starts a fresh
        // process so the launch works only from what the login stored.
        LoginActivity login = LoginTest.openLogin();
        LoginTest.logIn(login, name, pwd);
        SignInTestBase.waitFor(login::isFinishing);
        AppStartTest.newProcess();
        app = launchWithStoredLogin();
        return app.get();
    }

    /** Opens a record with the intent a square record row sends (SquareAdapter: id, type 4, the row's position). */
    private static DiscussActivity openRecord(String id) {
        // Type "4" and position 0 match what a square record row sends.
        return open(DiscussActivity.class, new Intent("com.zenvitia.deal.DiscussActivity").putExtra("id", id)
                .putExtra("type", "4").putExtra("position", 0));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving through the package manager checks that the manifest maps this action to the
        // expected class. The activity is then built from a copy, so callers can open the same
        // intent again, as the track test does.
        assertEquals(type.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, new Intent(intent)).setup().get();
    }

    /** Row n of the discussion list (0 the record), as the list draws it. */
    private static ViewGroup row(DiscussActivity discuss, int n) {
        ListView list = (ListView) discuss.findViewById(R.id.xlvDiscuss);
        // Because the list has header or footer views, getAdapter returns a HeaderViewListAdapter;
        // the wrapped adapter's position 0 is the record itself, not a list header view.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Passing a null convertView builds a fresh row, so each call reflects the current data.
        return (ViewGroup) adapter.getView(n, null, list);
    }

    private static ViewGroup header(DiscussActivity discuss) {
        return row(discuss, 0);
    }

    /** The list of comments has been loaded: the screen now listens for new ones. */
    static boolean listening(DiscussActivity discuss) {
        try {
            // A non-null commentReceiver marks the comments as loaded; a renamed field fails the
            // test through the AssertionError.
            Field receiver = DiscussActivity.class.getDeclaredField("commentReceiver");
            receiver.setAccessible(true);
            return receiver.get(discuss) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static DiscussPostActivity openPost(DiscussActivity discuss, int button) {
        discuss.findViewById(button).performClick();
        // The button starts the comment screen for a result, and the test builds that screen
        // itself from the recorded intent.
        Intent intent = shadowOf(discuss).getNextStartedActivityForResult().intent;
        assertEquals("com.zenvitia.deal.DiscussPostActivity", intent.getAction());
        return open(DiscussPostActivity.class, intent);
    }

    private static void send(DiscussPostActivity post, String text) {
        SignInTestBase.type(post.findViewById(R.id.etDiscussContent), text);
        // The send button sits in the comment screen's top menu.
        post.topMenu.findViewById(R.id.llRightButton).performClick();
    }

    /**
     * Every broadcast the application has sent so far, recorded by Robolectric.
     */
    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void aRecordOpensWithItsAuthorAndTakesAFollowACommentWithAnAtAndAShare() throws Exception {
        // "lin" is the author and "walker" the viewer, so the screen shows the other-user controls
        // (llOtherView) and a follow button.
        record = server.addRecord(lin, "西湖一日", "断桥残雪", "杭州");
        DiscussActivity discuss = openAfterStart("walker", "secret1");
        // Waits for both the author section and the loaded comments before reading anything.
        SignInTestBase.waitFor(() -> discuss.findViewById(R.id.llUserMain).getVisibility() == View.VISIBLE
                && listening(discuss));
        assertEquals("lin", text(discuss, R.id.tvUserName));
        assertEquals(StringResources.addFollow, text(discuss, R.id.tvNote));
        assertEquals(View.VISIBLE, discuss.findViewById(R.id.llOtherView).getVisibility());
        ViewGroup header = header(discuss);
        assertTrue(text(header, R.id.tvContent).contains("断桥残雪"));
        assertEquals("杭州", text(header, R.id.tvScenic));
        // No comments yet, so the empty-list view in the record row is shown.
        assertEquals(View.VISIBLE, header.findViewById(R.id.llDiscussNoData).getVisibility());

        // Follow the author: the relation comes back from connectuser.php.
        discuss.findViewById(R.id.llButton).performClick();
        SignInTestBase.waitFor(() -> StringResources.unfollow.equals(text(discuss, R.id.tvNote)));

        // Comment: the post screen stores the comment, the app sends it and the discussion lists it.
        DiscussPostActivity post = openPost(discuss, R.id.llOtherDiscuss);
        SignInTestBase.type(post.findViewById(R.id.etDiscussContent), "好美的雪");

        // @ a friend: the picker lists the users followed (lin now) and hands the pick back.
        post.findViewById(R.id.ivAt).performClick();
        // Robolectric does not run the picker, so the test builds it and passes its result back
        // with receiveResult.
        ShadowActivity.IntentForResult at = shadowOf(post).getNextStartedActivityForResult();
        assertEquals("com.zenvitia.deal.AtFriendsActivity", at.intent.getAction());
        AtFriendsActivity picker = open(AtFriendsActivity.class, at.intent);
        ListView friends = (ListView) picker.findViewById(R.id.lvShow);
        // Exactly one friend, because walker follows only lin, and only since the follow step
        // above.
        SignInTestBase.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        assertEquals("lin", text(friends.getAdapter().getView(0, null, friends), R.id.tvName));
        friends.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(post).receiveResult(at.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked name goes in front of the typed text as "@lin ".
        assertEquals("@lin 好美的雪", text(post, R.id.etDiscussContent));

        post.topMenu.findViewById(R.id.llRightButton).performClick();
        assertTrue(post.isFinishing());
        // Two items: item 0 is the record and item 1 the new comment.
        SignInTestBase.waitFor(() -> discuss.discussItems.size() == 2);
        assertEquals("@lin 好美的雪", discuss.discussItems.get(1).getData().getContent());
        assertEquals("walker", discuss.discussItems.get(1).getData().getUserName());
        // contains rather than equals, because the count label holds text around the number.
        assertTrue(text(header(discuss), R.id.tvDiscussCount).contains("1"));
        // Its "@lin " opens lin's space.
        BrowserTest.tapLink((TextView) row(discuss, 1).findViewById(R.id.tvContent), "@lin");
        // Tapping the "@lin" link starts an activity whose "n" extra is the user name.
        assertEquals("lin", nextStarted(discuss).getStringExtra("n"));
        // The comment broadcast names its record in "data_recordid"; get() throws if no such
        // broadcast was sent.
        Intent sent = broadcasts().stream().filter(i -> "com.zenvitia.recriver_disscuss".equals(i.getAction()))
                .findFirst().get();
        assertEquals(record, sent.getStringExtra("data_recordid"));

        // Reopened, the record lists the stored comment under the signed-in user's name.
        DiscussActivity again = openRecord(record);
        SignInTestBase.waitFor(() -> again.discussItems.size() == 2);
        assertEquals("@lin 好美的雪", again.discussItems.get(1).getData().getContent());
        assertTrue(text(header(again), R.id.tvDiscussCount).contains("1"));

        // Share to Sina Weibo through the share sheet.
        ShareSDK.setAccount(SinaWeibo.NAME, Collections.singletonMap("nickname", "walker"));
        // On another user's record this button opens the share sheet; the test taps its Sina Weibo
        // entry.
        again.findViewById(R.id.llOtherDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivShareSina).performClick();
        assertTrue(String.valueOf(ShareSDK.getLastShared(SinaWeibo.NAME)).contains("断桥残雪"));
        SignInTestBase.waitForToast(StringResources.shareSuccess);
    }

    @Test
    public void theAuthorDeletesOwnCommentThenTheRecord() throws Exception {
        // Here the viewer is the author, so the own-record controls (llSelfView, llDiscuss) are
        // shown.
        String me = server.addUser("me", "pw1234", "me@example.com", "1");
        record = server.addRecord(me, "晨跑", "湖边", "苏州");
        DiscussActivity discuss = openAfterStart("me", "pw1234");
        SignInTestBase.waitFor(() -> listening(discuss));
        assertEquals(View.VISIBLE, discuss.findViewById(R.id.llSelfView).getVisibility());
        send(openPost(discuss, R.id.llDiscuss), "第一条");
        SignInTestBase.waitFor(() -> discuss.discussItems.size() == 2);

        // Own comment: reply / delete / copy; delete asks first.
        row(discuss, 1).findViewById(R.id.llDiscussOne).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDefine).performClick();
        SignInTestBase.waitForToast(StringResources.deleteSuccess);
        // Only the record is left in the list.
        assertEquals(1, discuss.discussItems.size());
        DiscussActivity reopened = openRecord(record);
        SignInTestBase.waitFor(() -> listening(reopened));
        // The reopened screen shows no comment either, so it was deleted on the server too.
        assertEquals(1, reopened.discussItems.size());

        // The record itself: more → delete → confirm, and the screen closes.
        reopened.findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llItemDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDefine).performClick();
        SignInTestBase.waitFor(reopened::isFinishing);

        // Opened again, the gone record closes its screen with result 12 for the caller.
        DiscussActivity gone = openRecord(record);
        SignInTestBase.waitFor(gone::isFinishing);
        assertEquals(12, shadowOf(gone).getResultCode());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        record = server.addRecord(lin, "西湖一日", "断桥", "杭州");
        DiscussActivity discuss = openAfterStart("walker", "secret1");
        SignInTestBase.waitFor(() -> listening(discuss));
        DiscussPostActivity post = openPost(discuss, R.id.llOtherDiscuss);
        // Only spaces, so the comment is refused: a toast shows, the screen stays open and no
        // Zenvitia_Record broadcast, the one that stores a comment, goes out.
        send(post, "   ");
        SignInTestBase.waitForToast(StringResources.enterCommentContent);
        assertFalse(post.isFinishing());
        assertFalse(broadcasts().stream().anyMatch(i -> "android.intent.action.Zenvitia_Record".equals(i.getAction())));
    }

    @Test
    public void aCommentThatCannotBeSentStaysAsADraftWithANotice() throws Exception {
        record = server.addRecord(lin, "西湖一日", "断桥", "杭州");
        DiscussActivity discuss = openAfterStart("walker", "secret1");
        SignInTestBase.waitFor(() -> listening(discuss));
        DiscussPostActivity post = openPost(discuss, R.id.llOtherDiscuss);
        // The server stops after the comment screen is open, so sending fails only once the
        // comment has been stored.
        server.stop();
        send(post, "等会再发");
        // The store broadcast still goes out, with the type extra "disscuss" and the draft's id in
        // "record_id".
        Intent stored = broadcasts().stream().filter(i -> "android.intent.action.Zenvitia_Record".equals(i.getAction()))
                .findFirst().get();
        assertEquals("disscuss", stored.getStringExtra("type"));
        SignInTestBase.waitFor(() -> broadcasts().stream()
                .anyMatch(i -> "com.zenvitia.recriver_drafts".equals(i.getAction())));

        // The draft keeps the comment, marked failed ("2").
        FootprintDatabase db = new FootprintDatabase(discuss);
        db.open();
        Cursor draft = db.queryDraft(stored.getStringExtra("record_id"));
        assertTrue(draft.moveToNext());
        assertEquals("2", draft.getString(2));
        draft.close();
        db.close();
        assertEquals("等会再发", DiscussPostController.getInstance(discuss)
                .loadReply(stored.getStringExtra("record_id")).getSubtitle());

        // The notice opens BlankActivity, which goes on to the draft box.
        NotificationManager manager = (NotificationManager) discuss.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is the send-failed notice.
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(StringResources.sendFailedMovedToDrafts, notice.tickerText);
        // Its content intent targets BlankActivity, and building that activity must start
        // ThreesAndFours with type "darftBox".
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(BlankActivity.class.getName(), tap.getComponent().getClassName());
        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, tap).setup().get();
        Intent next = shadowOf(blank).getNextStartedActivity();
        assertEquals(ThreesAndFours.class.getName(), next.getComponent().getClassName());
        assertEquals("darftBox", next.getStringExtra("type"));
    }

    /** The praised ids read back through the app's own store, for the signed-in user and a kind ("0" records, "1" lines). */
    private static List<String> praised(Context context, String kind) {
        // Opened and closed on every call, so each read sees what the screen has just written.
        FootprintDatabase db = new FootprintDatabase(context);
        db.open();
        // Ids for the signed-in user, or the default id when none is set, filtered by kind.
        List<String> ids = db.queryPraises(AppConfig.userInfo.getUserIdOrDefault(), kind);
        db.close();
        return ids;
    }

    @Test
    public void aPraiseRaisesTheCountIsStoredAndIsRefusedTheSecondTime() throws Exception {
        // Static state cleared before and after, so this test neither inherits nor leaves a value.
        FootprintState.pointList = null;
        record = server.addRecord(lin, "西湖一日", "断桥", "杭州");
        DiscussActivity discuss = openAfterStart("walker", "secret1");
        SignInTestBase.waitFor(() -> listening(discuss));
        assertEquals("0", text(header(discuss), R.id.tvPraise));
        discuss.findViewById(R.id.llOtherPraise).performClick();
        SignInTestBase.waitForToast(StringResources.praiseSucceeded);
        // After the success toast the count in the record row goes from 0 to 1, and the record id
        // is stored as praised with kind "0".
        assertEquals("1", text(header(discuss), R.id.tvPraise));
        assertEquals(Collections.singletonList(record), praised(discuss, "0"));

        // Again: the stored id refuses it before anything is sent, and the count stays.
        discuss.findViewById(R.id.llOtherPraise).performClick();
        SignInTestBase.waitForToast(StringResources.alreadyPraised);
        assertEquals("1", text(header(discuss), R.id.tvPraise));
        assertEquals(1, praised(discuss, "0").size());
        FootprintState.pointList = null;
    }

    @Test
    public void aTrackOpensWithItsDiscussionTakesACommentAndOnePraise() throws Exception {
        FootprintState.lineList = null;
        // A track by lin with two points and a stop record at index 1; the "7" given here is the
        // type the header later shows as activityTypes[7].
        String track = TrackEndpoints.of(server).addTrack(lin, "西湖环线", "7", new double[] { 30.25, 120.15, 10 },
                new double[] { 30.26, 120.16, 12 });
        TrackEndpoints.of(server).addStopRecord(track, 1, "断桥");
        startSignedIn("walker", "secret1");
        // As FriendTrendActivity opens a friend's track from its comment area.
        Intent intent = new Intent("com.zenvitia.deal.DiscussActivity").putExtra("id", track).putExtra("type", "17")
                .putExtra("u", track);
        DiscussActivity discuss = open(DiscussActivity.class, intent);
        SignInTestBase.waitFor(() -> listening(discuss));
        assertEquals("lin", text(discuss, R.id.tvUserName));
        ViewGroup header = header(discuss);
        assertEquals("西湖环线", text(header, R.id.tvLineName));
        assertEquals(StringResources.activityTypes[7], text(header, R.id.tvLineTypeText));
        assertTrue(text(header, R.id.tvDiscussCount).contains("0"));
        // No comments yet, so the count shows 0 and the empty-list view is shown.
        assertEquals(View.VISIBLE, header.findViewById(R.id.llDiscussNoData).getVisibility());

        // Comment from the top menu: the discussion lists it at once, and again when reopened.
        DiscussPostActivity post = openPost(discuss, R.id.llRightButton);
        send(post, "好线路");
        SignInTestBase.waitFor(() -> discuss.discussItems.size() == 2);
        assertEquals("好线路", discuss.discussItems.get(1).getData().getContent());
        assertTrue(text(header(discuss), R.id.tvDiscussCount).contains("1"));
        // The same intent opens a new screen, which works because open builds from a copy.
        DiscussActivity again = open(DiscussActivity.class, intent);
        SignInTestBase.waitFor(() -> again.discussItems.size() == 2);
        assertTrue(text(header(again), R.id.tvDiscussCount).contains("1"));

        // Praise: stored as a praised line; a second one is refused from the store.
        again.findViewById(R.id.llOtherPraise).performClick();
        SignInTestBase.waitForToast(StringResources.praiseSucceeded);
        assertEquals(Collections.singletonList(track), praised(again, "1"));
        again.findViewById(R.id.llOtherPraise).performClick();
        SignInTestBase.waitForToast(StringResources.alreadyPraised);
        assertEquals(1, praised(again, "1").size());
        FootprintState.lineList = null;
    }

    @Test
    public void aTrackThatIsGoneClosesItsDiscussion() throws Exception {
        startSignedIn("walker", "secret1");
        DiscussActivity discuss = open(DiscussActivity.class, new Intent("com.zenvitia.deal.DiscussActivity")
                .putExtra("id", "404").putExtra("type", "17"));
        SignInTestBase.waitFor(discuss::isFinishing);
        SignInTestBase.waitForToast(StringResources.noPermissionView);
    }
}
