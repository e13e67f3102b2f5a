package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.SettingFeedbackActivity;
import com.zenvitia.stubserver.FeedbackEndpoints;
import com.zenvitia.ui.FeedBackLinearLayout;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The settings page's feedback screen: send a feedback and list one's own (job 24, feedback). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends SignInTestBase {
    private ActivityController<ThreesAndFours> main;

    @After
    public void closeApp() {
        closeApp(main);
        AppStartTest.newProcess();
    }

    private ThreesAndFours launch() {
        main = launchApp();
        return main.get();
    }

    /** Taps the settings page's "contact us" row and opens the screen its Intent names. */
    private static SettingFeedbackActivity openFeedback(ThreesAndFours activity) throws InterruptedException {
        ShadowActivity.IntentForResult opened = SettingScreensTest.openRow(activity, R.id.list2, StringResources.contactUs);
        assertEquals("com.zenvitia.deal.SettingFeedbackActivity", opened.intent.getAction());
        return Robolectric.buildActivity(SettingFeedbackActivity.class, opened.intent).setup().get();
    }

    /** Waits for the form tab (its tab text turns to the selected colour), then for the top bar's tap guard. */
    private static void waitForForm(SettingFeedbackActivity screen) throws InterruptedException {
        TextView tab = (TextView) screen.findViewById(R.id.tvNew);
        int selected = screen.getResources().getColor(R.color.collectTabSelTypeface);
        waitFor(() -> tab.getCurrentTextColor() == selected);
        runFor(450);
    }

    /** The top bar's right button (submit on the form), past its 400 ms guard against double taps. */
    private static void submit(SettingFeedbackActivity screen) throws InterruptedException {
        // The top bar takes one click in 400 ms.
        Thread.sleep(450);
        screen.topMenu.findViewById(R.id.llRightButton).performClick();
    }

    private static void write(SettingFeedbackActivity screen, int id, String text) {
        type(screen.findViewById(id), text);
    }

    /** The list row at position (after XListView's header), as the feedback list's adapter shows it. */
    private static View listRow(FeedBackLinearLayout list, int position) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.listView.getAdapter();
        return adapter.getWrappedAdapter().getView(position, null, list.listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void signedInUserSendsFeedbackThenSeesItInTheList() throws Exception {
        String walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        ThreesAndFours activity = launch();
        signInAtStart(activity, "walker", "secret1");
        SettingFeedbackActivity screen = openFeedback(activity);
        waitForForm(screen);
        // A signed-in user gets the two tabs and the form without name, e-mail and phone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlSquareTop).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.llName).getVisibility());

        screen.findViewById(R.id.ivError).performClick();
        write(screen, R.id.etContent, "想和你们合作推广线路");
        submit(screen);
        long submitted = System.nanoTime();
        waitForToast("提交成功");
        // The toast comes without the main thread being held, and the screen moves to the list tab two
        // seconds later; the list asks the server for this user's feedbacks.
        assertTrue(System.nanoTime() - submitted < 1_500_000_000L);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llFeedbackMain).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FeedBackLinearLayout list = (FeedBackLinearLayout) screen.findViewById(R.id.llFeedBackList);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.items.size() == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.llFeedbackMain).getVisibility());
        View row = listRow(list, 0);
        assertEquals("想和你们合作推广线路", text(row, R.id.tvUserContent));
        assertEquals("商务合作", text(row, R.id.tvType));
        assertEquals("walker：", text(row, R.id.tvUserName));
        assertEquals(View.GONE, row.findViewById(R.id.llReply).getVisibility());

        Map<String, String> sent = FeedbackEndpoints.of(server).feedbacks().get(0);
        assertEquals("0", sent.get("fbType"));
        assertEquals(walker, sent.get("uid"));
        assertEquals("1", sent.get("type"));
        assertEquals("商务合作", sent.get("subject"));
        assertEquals("android", sent.get("source"));
        assertTrue(sent.get("httpinfo"), sent.get("httpinfo").startsWith("软件版本"));
    }

    @Test
    public void emptyContentIsRefusedAndARefusedFeedbackIsReported() throws Exception {
        server.addUser("walker", "secret1", "walker@example.com", "1");
        ThreesAndFours activity = launch();
        signInAtStart(activity, "walker", "secret1");
        SettingFeedbackActivity screen = openFeedback(activity);
        waitForForm(screen);
        write(screen, R.id.etContent, "   ");
        submit(screen);
        waitForToast("内容必须填写");
        assertTrue(FeedbackEndpoints.of(server).feedbacks().isEmpty());

        // The session ends elsewhere (signed out on another device): the server refuses the
        // feedback, and the screen says so and reports the reply through userlog.php.
        signOutElsewhere();
        write(screen, R.id.etContent, "地图打不开");
        submit(screen);
        waitForToast("提交失败");
        waitFor(() -> FeedbackEndpoints.of(server).reports().stream()
                .anyMatch(report -> report.startsWith("2:") && report.endsWith("修改失败，返回的Json数据:{\"error\":-1}")));
        assertTrue(FeedbackEndpoints.of(server).feedbacks().isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void guestMustGiveNameAndAValidEmailThenTheScreenCloses() throws Exception {
        ThreesAndFours activity = launch();
        runFor(300);
        SettingFeedbackActivity screen = openFeedback(activity);
        runFor(450);
        // A guest gets the form only, with the name, e-mail and phone rows.
        assertEquals(View.GONE, screen.findViewById(R.id.rlSquareTop).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmail).getVisibility());

        write(screen, R.id.etContent, "轨迹记录中断了");
        submit(screen);
        waitForToast("姓名必须填写");
        write(screen, R.id.etName, "小林");
        write(screen, R.id.etEmail, "lin-at-example");
        submit(screen);
        waitForToast("邮箱格式不正确");

        write(screen, R.id.etEmail, "lin@example.com");
        write(screen, R.id.etPhone, "13800000000");
        submit(screen);
        waitForToast("提交成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(screen::isFinishing);
        Map<String, String> sent = FeedbackEndpoints.of(server).feedbacks().get(0);
        assertEquals("1", sent.get("fbType"));
        assertEquals("0", sent.get("uid"));
        assertEquals("小林", sent.get("name"));
        assertEquals("lin@example.com", sent.get("email"));
        assertEquals("13800000000", sent.get("tel"));
        assertEquals("帮助咨询", sent.get("subject"));
    }

    /** Ends the signed-in user's session on the server, as signing out on another device does. */
    private void signOutElsewhere() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.address() + "/logout_m.php").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("uid=" + AppConfig.userInfo.getUserIdOrDefault() + "&pcode="
                    + AppConfig.userInfo.getPasscode()).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
