/*
 * Runs the message centre end to end against a StubServer. Each test seeds users, a record and
 * messages on the server, signs a user in, and opens the centre through the left menu. It then
 * follows row clicks into the screens they start. The centre has three fixed rows, @me at 0,
 * comments at 1 and system notices at 2, and each private conversation adds a row from position 3.
 * A screen is opened by taking the intent the clicking activity started for a result and building
 * that activity by hand. The static unread counters on ThreesAndFours are set before a screen
 * opens and checked after.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.ui.XListView;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.AtMeMessageActivity;
import com.zenvitia.deal.DiscussMessageActivity;
import com.zenvitia.deal.MessFriendsActivity;
import com.zenvitia.deal.MessageActivity;
import com.zenvitia.deal.PrivateMessageActivity;
import com.zenvitia.deal.UserInfoActivity;
import com.zenvitia.stubserver.FeedEndpoints;
import com.zenvitia.stubserver.MessageEndpoints;
import com.zenvitia.stubserver.StubServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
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

/** The message centre (showView(10)) and its screens: @me, comments received and sent, system notices, private messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest extends SignInTestBase {
    /**
     * Holds the running main screen; it is replaced when a second user signs in and is closed in
     * stop.
     */
    private ActivityController<ThreesAndFours> main;
    private String walker, lin, record;

    /**
     * Every test starts from a new process with storage mounted and the same seed: walker, lin and
     * one record of walker's. The ids the server returns are kept for posting messages and for
     * checking intent extras.
     */
    @Before
    public void start() throws Exception {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        lin = server.addUser("lin", "secret", "lin@example.com", "2");
        record = server.addRecord(walker, "西湖", "断桥残雪", "杭州");
    }

    /**
     * The three unread counters are static fields, so they are zeroed here; otherwise one test's
     * values would carry into the next test's centre.
     */
    @After
    public void stop() {
        closeApp(main);
        ThreesAndFours.photoCount = 0;
        ThreesAndFours.friendTrendCount = 0;
        ThreesAndFours.journeyCount = 0;
        AppStartTest.newProcess();
    }

    /** A form POST to the stand-in server as user name would send it from another phone. */
    static JSONObject post(StubServer server, String name, String pwd, String path, String... pairs) throws Exception {
        // Signs the account in first to get its id and passcode, then appends them as the uid and
        // pcode pairs after the caller's pairs. For example, three caller pairs (six strings) give
        // a ten-entry array.
        JSONObject login = call(server, "/interface/login.php", "name", name, "pwd", pwd);
        // pairs is a flat list of name, value, name, value; an odd count makes call read one past
        // the end and throw.
        String[] all = new String[pairs.length + 4];
        System.arraycopy(pairs, 0, all, 0, pairs.length);
        all[pairs.length] = "uid";
        all[pairs.length + 1] = login.getString("id");
        all[pairs.length + 2] = "pcode";
        all[pairs.length + 3] = login.getString("passcode");
        return call(server, path, all);
    }

    /**
     * Sends the pairs as a URL-encoded form body and parses the whole reply as one JSON object; a
     * reply that is not JSON fails the test with an exception.
     */
    private static JSONObject call(StubServer server, String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            // Only values are encoded and names go in as given, with no ampersand before the first
            // pair. For example, "c" with "@walker 带上相机" becomes c=%40walker+ followed by the
            // percent-encoded UTF-8 bytes of the Chinese text.
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        // With output enabled, writing the body makes HttpURLConnection send a POST.
        HttpURLConnection http = (HttpURLConnection) new URL(server.address() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The app started by a user who signed in before, on the message centre as the left menu opens it. */
    private ListView openMessageCentre(String name, String pwd) throws Exception {
        // The preference is written before launch so it is already stored when the main screen
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("guide_mark", 0).edit().putInt("guide_skip", 1).commit();
        main = launchSignedIn(name, pwd);
        return showMessageCentre(main.get());
    }

    /** Left menu → messages. */
    private static ListView showMessageCentre(ThreesAndFours activity) {
        // Opens the left menu by passing the menu background to onItemClick, then taps the
        // information entry. The list is found inside the main content area, so the one returned
        // is the list that area shows.
        activity.onItemClick(activity.findViewById(R.id.llMenuBg));
        activity.findViewById(R.id.llLeftMenuInformation).performClick();
        return (ListView) activity.findViewById(R.id.llMainContent).findViewById(R.id.lvMessage);
    }

    private ListView openMessageCentre() throws Exception {
        return openMessageCentre("walker", "secret1");
    }

    /** Clicks a fixed row of the centre and opens the screen its intent resolves to. */
    private <T extends Activity> T openRow(ListView list, int position, Class<T> type) {
        // Asks the adapter for the three fixed rows' views before the click, so those rows have
        // been built once.
        for (int i = 0; i < 3; i++) {
            list.getAdapter().getView(i, null, list);
        }
        // The click passes no view and uses the position as the id; the centre then starts its
        // screen for a result from the main activity, which started reads.
        list.performItemClick(null, position, position);
        return started(main.get(), type);
    }

    /** Opens the screen that an activity last started for a result, as its intent resolves. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the next queued start-for-result, so each call uses up one start. Asserting
        // exactly one handler checks that the intent resolves through the manifest before that
        // class is built with the same intent.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        List<?> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(started.intent, 0);
        assertEquals(1, handlers.size());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private static View row(XListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Skips the XListView's header views, so position 0 is the first data row.
        return adapter.getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static String text(View view, int id) {
        // Text is compared after trimming leading and trailing whitespace.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void systemNoticesAreListedAndOneIsDeleted() throws Exception {
        MessageEndpoints messages = MessageEndpoints.of(server);
        messages.addSystemNotice(walker, 3, "欢迎来到足迹", "0");
        messages.addSystemNotice(walker, 11, "你的随手记上了推荐", "0");
        // This value appears as the notices row's count "2", and opening the notices screen is
        // then expected to reset it to 0.
        ThreesAndFours.journeyCount = 2;
        ListView centre = openMessageCentre();
        // With no conversations, the centre holds only its three fixed rows.
        assertEquals(3, centre.getAdapter().getCount());
        View noticeRow = centre.getAdapter().getView(2, null, centre);
        assertEquals("系统通知", text(noticeRow, R.id.tvMessageItem));
        assertEquals("2", text(noticeRow, R.id.tvMessageCount));

        MessageActivity notices = openRow(centre, 2, MessageActivity.class);
        assertEquals(0, ThreesAndFours.journeyCount);
        // The activity's notices list fills once the server's two notices load. The one added
        // second comes back first, as row 0.
        SignInTestBase.waitFor(() -> notices.notices.size() == 2);
        XListView list = (XListView) notices.findViewById(R.id.xlvNotice);
        View newest = row(list, 0);
        assertEquals("你的随手记上了推荐", text(newest, R.id.tvNoticeText));

        // A notice asks before it goes; the server keeps the other one.
        newest.findViewById(R.id.llNoticeMain).performClick();
        // tvDefine confirms the delete. After the success toast, both the local list and the
        // server hold only the older notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDefine).performClick();
        SignInTestBase.waitForToast(StringResources.deleteSuccess);
        assertEquals(1, notices.notices.size());
        assertEquals("欢迎来到足迹", notices.notices.get(0).getContent());
        assertEquals(1, messages.systemNoticeCount(walker));

        // Cancel leaves it.
        row(list, 0).findViewById(R.id.llNoticeMain).performClick();
        // tvCancel closes the dialog; runFor leaves time for any request to run, so an unchanged
        // count shows nothing was deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        SignInTestBase.runFor(300);
        assertEquals(1, notices.notices.size());
    }

    @Test
    public void commentsReceivedAndSentAndTheMentions() throws Exception {
        // Three comments are posted as if from other phones, each with type "4" and replyid "0":
        // lin on walker's record, walker on lin's record, and lin on her own record naming
        // @walker.
        post(server, "lin", "secret", "/comment/commpost.php", "authorid", walker, "dataid", record, "type", "4",
                "replyid", "0", "c", "好美的地方");
        String linsRecord = server.addRecord(lin, "灵隐", "飞来峰", "杭州");
        post(server, "walker", "secret1", "/comment/commpost.php", "authorid", lin, "dataid", linsRecord, "type", "4",
                "replyid", "0", "c", "下次一起去");
        post(server, "lin", "secret", "/comment/commpost.php", "authorid", lin, "dataid", linsRecord, "type", "4",
                "replyid", "0", "c", "@walker 带上相机");
        // Both counters are set to 1, so the later asserts show that opening the comments screen
        // and the @me screen each zero their own counter.
        ThreesAndFours.friendTrendCount = 1;
        ThreesAndFours.photoCount = 1;
        ListView centre = openMessageCentre();

        // Received: lin's comment on walker's record (the mention on lin's own record is no comment to walker).
        DiscussMessageActivity discuss = openRow(centre, 1, DiscussMessageActivity.class);
        assertEquals(0, ThreesAndFours.friendTrendCount);
        SignInTestBase.waitFor(() -> discuss.items.size() == 1);
        XListView list = (XListView) discuss.findViewById(R.id.xlDiscussList);
        View got = row(list, 0);
        assertEquals("lin", text(got, R.id.tvName));
        assertEquals("好美的地方", text(got, R.id.tvRecoverContent));
        assertEquals("评论了我的随手记：断桥残雪", text(got, R.id.tvOldContent));
        // The last broadcast the app sent after the received list loaded carries the friend-trend
        // count action.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("zenvitia_FRIEND_TREND_COUNT", sent.get(sent.size() - 1).getAction());

        // The title opens the chooser; "sent" lists walker's own comment on lin's record.
        discuss.topMenu.findViewById(R.id.tvCenterText).performClick();
        assertEquals(View.VISIBLE, discuss.findViewById(R.id.llDisscussChoose).getVisibility());
        discuss.findViewById(R.id.llSendDiscuss).performClick();
        // The wait checks the first item's content as well as the size: the received list also
        // held one item, so the size alone would pass before the sent list arrives.
        SignInTestBase.waitFor(() -> discuss.items.size() == 1 && "下次一起去".equals(discuss.items.get(0).getData().getContent()));
        View mine = row(list, 0);
        assertEquals("评论了 @lin 的随手记:飞来峰", text(mine, R.id.tvOldContent));
        assertEquals(View.GONE, mine.findViewById(R.id.ivDiscuss).getVisibility());
        // A row opens the record's discussion.
        mine.findViewById(R.id.llTrendRight).performClick();
        // The row starts the discussion with a plain start, so it is read with
        // getNextStartedActivity instead of the for-result queue.
        Intent open = shadowOf(discuss).getNextStartedActivity();
        assertEquals("com.zenvitia.deal.DiscussActivity", open.getAction());
        assertEquals(linsRecord, open.getStringExtra("id"));

        // @me: lin named walker on her own record.
        AtMeMessageActivity atMe = openRow(centre, 0, AtMeMessageActivity.class);
        // items can be null before the first load, so the null check keeps the wait from throwing.
        SignInTestBase.waitFor(() -> atMe.items != null && atMe.items.size() == 1);
        assertEquals(0, ThreesAndFours.photoCount);
        View at = row((XListView) atMe.findViewById(R.id.xlv_at_me_list), 0);
        assertEquals("lin评论了一条随手记同时提到了我", text(at, R.id.tvName));
        assertEquals("@walker 带上相机", text(at, R.id.tvOldContent));
        // Pulled up past its end and then down again, the list takes in a new mention.
        atMe.onLoadMore();
        post(server, "lin", "secret", "/comment/commpost.php", "authorid", lin, "dataid", linsRecord, "type", "4",
                "replyid", "0", "c", "@walker 别忘了伞");
        atMe.onRefresh();
        SignInTestBase.waitFor(() -> atMe.items.size() == 2);
    }

    @Test
    public void privateMessagesToAFriendShowInTheConversationAndInTheFriendsMessageCentre() throws Exception {
        // After walker follows lin, the friend picker lists exactly one row, lin at position 0.
        FeedEndpoints.of(server).follow(walker, lin);
        ListView centre = openMessageCentre();
        // 发私信 → the friend picker → lin.
        centre.getRootView().findViewById(R.id.llRightThreeWord).performClick();
        MessFriendsActivity friends = started(main.get(), MessFriendsActivity.class);
        ListView picker = (ListView) friends.findViewById(R.id.lvShow);
        SignInTestBase.waitFor(() -> picker.getAdapter() != null && picker.getAdapter().getCount() == 1);
        picker.performItemClick(null, 0, 0);
        PrivateMessageActivity chat = started(friends, PrivateMessageActivity.class);
        assertEquals("lin", text(chat.topMenu, R.id.tvCenterText));

        // A blank message is refused; two typed ones are sent and shown, walker's own on the right.
        chat.findViewById(R.id.llSend).performClick();
        SignInTestBase.waitForToast(StringResources.enterContent);
        for (String message : new String[] { "你好", "明天去西湖吗" }) {
            // before is taken for each message, so each wait looks for exactly one more entry than
            // that send started with.
            int before = chat.messages.size();
            SignInTestBase.type(chat.findViewById(R.id.etText), message);
            chat.findViewById(R.id.llSend).performClick();
            SignInTestBase.waitFor(() -> chat.messages.size() == before + 1);
        }
        XListView conversation = (XListView) chat.findViewById(R.id.xlPrivateMessage);
        View last = row(conversation, 1);
        assertEquals("明天去西湖吗", text(last, R.id.tvContent));
        // getCreatedFromResId tells which drawable the bubble was made from; private_message_mine
        // marks the signed-in user's own messages.
        assertEquals(R.drawable.private_message_mine, shadowOf(last.findViewById(R.id.tvContent).getBackground()).getCreatedFromResId());
        // After a send, the input field is left empty.
        assertEquals("", text(chat.findViewById(R.id.llEdit), R.id.etText));
        assertEquals(2, MessageEndpoints.of(server).privateMessageCount(walker, lin));
        // Shown again, walker's centre lists the conversation he started.
        assertEquals(centre, showMessageCentre(main.get()));
        SignInTestBase.waitFor(() -> centre.getAdapter().getCount() == 4);
        assertEquals("lin", text(centre.getAdapter().getView(3, null, centre), R.id.tvFriendName));

        // lin signs in: her centre lists walker's conversation when it is shown.
        closeApp(main);
        // The app is closed and the process reset, so lin signs in from a cold start;
        // openMessageCentre overwrites main with her session.
        AppStartTest.newProcess();
        ListView linsCentre = openMessageCentre("lin", "secret");
        ThreesAndFours app = main.get();
        SignInTestBase.waitFor(() -> linsCentre.getAdapter().getCount() == 4);
        View summary = linsCentre.getAdapter().getView(3, null, linsCentre);
        assertEquals("walker", text(summary, R.id.tvFriendName));
        assertEquals("明天去西湖吗", text(summary, R.id.tvFriendMessage));
        // The unread count matches the two messages walker sent.
        assertEquals("2", text(summary, R.id.tvFriendMessageCount));

        // The row opens the conversation; back in the centre, its unread count is gone.
        linsCentre.performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult open = shadowOf(app).getNextStartedActivityForResult();
        // The centre starts the conversation with request code 89. Later, receiveResult returns
        // RESULT_CANCELED for this same intent, and after that the row's count view is expected to
        // be gone.
        assertEquals(89, open.requestCode);
        // The screen is built from a copy of the intent, while open.intent is kept for the
        // receiveResult call.
        PrivateMessageActivity read = Robolectric.buildActivity(PrivateMessageActivity.class, new Intent(open.intent)).setup().get();
        assertEquals("walker", text(read.topMenu, R.id.tvCenterText));
        SignInTestBase.waitFor(() -> read.messages.size() == 2);
        shadowOf(app).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        SignInTestBase.waitFor(() -> linsCentre.getAdapter().getView(3, null, linsCentre)
                .findViewById(R.id.tvFriendMessageCount).getVisibility() == View.GONE);

        // walker's face opens his space, whose 发私信 opens the same conversation, his messages on the left.
        summary.findViewById(R.id.ufvFace).performClick();
        // The face tap starts the user's space with a plain start, read through nextStarted; a
        // non-null footprintList shows its data has loaded.
        UserInfoActivity space = Robolectric.buildActivity(UserInfoActivity.class, SignInTestBase.nextStarted(app)).setup().get();
        SignInTestBase.waitFor(() -> space.footprintList != null);
        XListView spaceList = (XListView) space.findViewById(R.id.phlv);
        // The first data row after the headers holds the llMess button that opens the
        // conversation.
        spaceList.getAdapter().getView(spaceList.getHeaderViewsCount(), null, spaceList).findViewById(R.id.llMess).performClick();
        PrivateMessageActivity reply = started(space, PrivateMessageActivity.class);
        SignInTestBase.waitFor(() -> reply.messages.size() == 2);
        // Row 0 is walker's first message; seen by lin, it uses the other-user bubble.
        View first = row((XListView) reply.findViewById(R.id.xlPrivateMessage), 0);
        assertEquals("你好", text(first, R.id.tvContent));
        assertEquals(R.drawable.private_message_other, shadowOf(first.findViewById(R.id.tvContent).getBackground()).getCreatedFromResId());
    }

    @Test
    public void withNothingTheListsShowTheirEmptyPicture() throws Exception {
        // walker has a record but no comments, so the comments list stays empty, and its only row
        // is the empty-state layout.
        ListView centre = openMessageCentre();
        DiscussMessageActivity discuss = openRow(centre, 1, DiscussMessageActivity.class);
        XListView list = (XListView) discuss.findViewById(R.id.xlDiscussList);
        // There is no change to wait for, so the test runs a fixed second to let any load finish
        // before checking.
        SignInTestBase.runFor(1000);
        assertEquals(0, discuss.items.size());
        View empty = row(list, 0);
        // The empty-state picture is the layout's first child, and it must have been created from
        // message_no_data.
        android.widget.ImageView picture = (android.widget.ImageView) ((android.widget.LinearLayout) empty).getChildAt(0);
        assertEquals(R.drawable.message_no_data, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertNotNull(empty);
    }
}
