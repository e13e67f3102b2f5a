package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.AlterRecordActivity;
import com.zenvitia.deal.AlterRecordJourneyActivity;
import com.zenvitia.deal.DiscussActivity;
import com.zenvitia.stubserver.EditEndpoints;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Editing an own record's text and moving it to another journey, from its discussion screen. */
@RunWith(RobolectricTestRunner.class)
public class EditRecordTest extends SignInTestBase {
    String lin;
    String walker;
    ActivityController<ThreesAndFours> app;

    @Before
    public void start() throws Exception {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        lin = server.addUser("lin", "secret", "lin@example.com", "1");
        walker = server.addUser("walker", "secret1", "walker@example.com", "1");
    }

    @After
    public void stop() {
        if (app != null) {
            app.pause().stop().destroy();
        }
    }

    /** Signs in as a user did on an earlier run, then starts the app, which signs in again from what it stored. */
    void startSignedIn(String name, String pwd) throws Exception {
        LoginActivity login = LoginTest.openLogin();
        LoginTest.logIn(login, name, pwd);
        SignInTestBase.waitFor(login::isFinishing);
        startApp();
    }

    /** Starts the app, which signs in from what the last sign-in stored. */
    void startApp() throws Exception {
        AppStartTest.newProcess();
        app = launchWithStoredLogin();
    }

    /** Opens a record with the intent a square row sends, and waits for the actions of its viewer (own or other). */
    static DiscussActivity openRecord(String id, int actions) throws Exception {
        return openRecord(new Intent("com.zenvitia.deal.DiscussActivity").putExtra("id", id).putExtra("type", "4")
                .putExtra("position", 0), actions);
    }

    static DiscussActivity openRecord(Intent intent, int actions) throws Exception {
        DiscussActivity discuss = open(DiscussActivity.class, intent);
        SignInTestBase.waitFor(() -> discuss.findViewById(actions).getVisibility() == View.VISIBLE);
        return discuss;
    }

    /** Starts the activity the intent resolves to, as the system would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(type.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, new Intent(intent)).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theOwnerEditsTheTextAndMovesTheRecordToAnotherJourney() throws Exception {
        String record = server.addRecord(lin, "西湖一日", "断桥残雪", "杭州");
        EditEndpoints edits = EditEndpoints.of(server);
        String spring = edits.addJourney(lin, "春游");
        String autumn = edits.addJourney(lin, "秋游");
        edits.addJourney(server.addUser("other", "pw", "o@example.com", "1"), "别人的旅程");
        startSignedIn("lin", "secret");
        DiscussActivity discuss = openRecord(record, R.id.llSelfView);

        // The owner's settings button opens the edit screen with the record's text.
        discuss.findViewById(R.id.llSetting).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(discuss).getNextStartedActivityForResult();
        assertEquals("com.zenvitia.deal.AlterRecordActivity", edit.intent.getAction());
        AlterRecordActivity alter = open(AlterRecordActivity.class, edit.intent);
        assertEquals("断桥残雪", text(alter, R.id.tvRecord));
        assertEquals("124", text(alter, R.id.tvTextSize));

        // Over 128 characters is refused before anything is sent.
        char[] tooLong = new char[129];
        Arrays.fill(tooLong, '雪');
        SignInTestBase.type(alter.findViewById(R.id.tvRecord), new String(tooLong));
        assertEquals("-1", text(alter, R.id.tvTextSize));
        alter.topMenu.findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitForToast("记录的内容超过128个字符");
        assertFalse(alter.isFinishing());
        assertEquals("断桥残雪", edits.textOf(record));

        SignInTestBase.type(alter.findViewById(R.id.tvRecord), "断桥残雪，游人如织");
        SignInTestBase.runFor(450); // the top bar takes one tap in 400 ms
        alter.topMenu.findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitFor(alter::isFinishing);
        assertEquals(1212, shadowOf(alter).getResultCode());
        assertEquals("断桥残雪，游人如织", edits.textOf(record));

        // Change the journey: the list holds the user's journeys; the tapped one is saved.
        alter = open(AlterRecordActivity.class, edit.intent);
        alter.findViewById(R.id.llAlterJourney).performClick();
        Intent move = shadowOf(alter).getNextStartedActivityForResult().intent;
        AlterRecordJourneyActivity journeys = open(AlterRecordJourneyActivity.class, move);
        ListView list = (ListView) journeys.findViewById(R.id.lvJourneys);
        SignInTestBase.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("秋游", ((TextView) row.findViewById(R.id.tvJourneyName)).getText().toString());
        row.findViewById(R.id.llMain).performClick();
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.ivSelected).getVisibility());
        journeys.findViewById(R.id.tmvAlterRecordBelongsJourney).findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitFor(journeys::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(journeys).getResultCode());
        SignInTestBase.waitForToast(StringResources.recordEditSuccess);
        assertEquals(autumn, edits.journeyOf(record));
        assertTrue(!spring.equals(autumn));
    }
}
