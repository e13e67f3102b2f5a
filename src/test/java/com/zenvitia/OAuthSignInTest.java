/*
 * Tests sign-in through Sina Weibo and QQ from the login screen, under Robolectric. The helpers
 * register an account with ShareSDK or Tencent for the sign-in screen to read. They then open the
 * login screen and click a button to reach the matching Sina or QQ screen, and capture the bind
 * screen it starts for an account bound to no user. Robolectric builds each activity on its own,
 * so the bind screen's result is fed back by hand. The bindIntent field links bindScreen to
 * returnResult, so each test must call bindScreen first.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.calridor.common.AppConfig;
import com.calridor.common.UiStrings;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OAuthSignInTest extends SignInTestBase {

    /**
     * Each uid gets its own token by suffixing it, e.g. uid "2900001" gives "sina-token-2900001".
     */
    static void sinaAccount(String uid, String nickname) {
        Map<String, String> account = new HashMap<String, String>();
        account.put("weibo", uid);
        account.put("token", "sina-token-" + uid);
        account.put("expiresIn", "86400");
        account.put("nickname", nickname);
        account.put("gender", "m");
        account.put("icon", "");
        ShareSDK.setAccount(SinaWeibo.NAME, account);
    }

    /**
     * Passes two JSON objects: the token response (openid, and an access_token built from it) and
     * a user-info response with ret 0 and the nickname. JSONObject.put can throw JSONException,
     * hence the throws clause.
     */
    static void qqAccount(String openid, String nickname) throws Exception {
        Tencent.setAccount(new JSONObject().put("openid", openid).put("access_token", "qq-token-" + openid)
                .put("expires_in", "7776000"), new JSONObject().put("ret", 0).put("nickname", nickname)
                .put("gender", "女").put("figureurl_2", ""));
    }

    /** Opens the Sina or QQ screen from the login screen's button. */
    static Activity signInWith(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent("com.zenvitia.LoginActivity"))
                .setup().get();
        login.findViewById(button).performClick();
        // getNextStartedActivityForResult consumes the recorded start, and the assertion below
        // requires the intent's action to equal the target class's full name.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        // Any button other than ivSinaView is taken as QQ.
        Class<? extends Activity> screen = button == R.id.ivSinaView ? RegisterSinaActivity.class : RegisterQQActivity.class;
        assertEquals(screen.getName(), intent.getAction());
        // Built from the captured intent, so its extras reach the Sina or QQ screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The bind screen the Sina/QQ screen opens for an account bound to no user. */
    private Intent bindIntent;

    LoginOtherActivity bindScreen(Activity oauth, int type) throws Exception {
        // Waits until the Sina or QQ screen has started something, then consumes that start.
        waitFor(() -> shadowOf(oauth).peekNextStartedActivityForResult() != null);
        Intent intent = bindIntent = shadowOf(oauth).getNextStartedActivityForResult().intent;
        assertEquals("com.zenvitia.LoginOtherActivity", intent.getAction());
        // The tests pass 1 for Sina and 2 for QQ.
        assertEquals(type, intent.getIntExtra("type", 0));
        // A copy is handed to the bind screen, so bindIntent stays as it was recorded.
        return Robolectric.buildActivity(LoginOtherActivity.class, new Intent(intent)).setup().get();
    }

    /** The bind screen's result handed back to the Sina/QQ screen, as the system would. */
    void returnResult(Activity oauth, LoginOtherActivity other) {
        // Passes the bind screen's result code with no data; bindIntent must be the intent that
        // started the bind screen.
        shadowOf(oauth).receiveResult(bindIntent, shadowOf(other).getResultCode(), null);
    }

    @Test
    public void newSinaAccountGetsATemporaryUserThenSignsInDirectly() throws Exception {
        sinaAccount("2900001", "江南客");
        Activity sina = signInWith(R.id.ivSinaView);
        LoginOtherActivity other = bindScreen(sina, 1);
        String tip = ((TextView) other.findViewById(R.id.loginTipsText)).getText().toString();
        // The tip must name both the account's nickname and the platform.
        assertTrue(tip, tip.contains("江南客") && tip.contains("新浪微博"));
        other.findViewById(R.id.directLoginButton).performClick();
        waitFor(other::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        String id = AppConfig.userInfo.getUserIdOrDefault();
        assertEquals("江南客", AppConfig.userInfo.getNickname());
        assertEquals("2900001", AppConfig.userInfo.getSinaId());
        // The user id saved in preferences must match the session's id.
        assertEquals(id, storedUser().getString("save_ui_id_table", ""));
        returnResult(sina, other);
        assertTrue(sina.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sina).getResultCode());

        // Next time (no session in memory) the same Sina account is known: signed in at once.
        AppConfig.userInfo = null;
        // The account is registered again before the second sign-in.
        sinaAccount("2900001", "江南客");
        Activity again = signInWith(R.id.ivSinaView);
        // No bind screen this time: the Sina screen finishes itself with RESULT_OK, under the same
        // user id.
        waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(id, AppConfig.userInfo.getUserIdOrDefault());
        waitForToast(UiStrings.reloginSuccess);
    }

    @Test
    public void newQQAccountIsBoundToAnExistingUser() throws Exception {
        // addUser returns the new user's id, compared below with the session's id.
        String walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        qqAccount("QQ-OPENID-1", "行者");
        Activity qq = signInWith(R.id.ivQQView);
        LoginOtherActivity other = bindScreen(qq, 2);
        // Empty fields and a wrong password: the screen stays.
        other.findViewById(R.id.bindLoginButton).performClick();
        // Clicked with both fields empty.
        waitForToast(UiStrings.userNamePasswordEmptyText);
        type(other.findViewById(R.id.loginUserNameInput), "walker");
        type(other.findViewById(R.id.loginPasswordInput), "wrong1");
        other.findViewById(R.id.bindLoginButton).performClick();
        waitForToast(UiStrings.loginFailedAltText);
        // After the wrong password the bind screen has not finished.
        assertFalse(other.isFinishing());

        type(other.findViewById(R.id.loginPasswordInput), "secret1");
        other.findViewById(R.id.bindLoginButton).performClick();
        waitFor(other::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertEquals(walker, AppConfig.userInfo.getUserIdOrDefault());
        assertEquals("QQ-OPENID-1", AppConfig.userInfo.getQqId());
        assertEquals(walker, storedUser().getString("save_ui_id_table", ""));
        returnResult(qq, other);
        assertTrue(qq.isFinishing());

        // The bound QQ account now signs in as walker.
        AppConfig.userInfo = null;
        qqAccount("QQ-OPENID-1", "行者");
        Activity again = signInWith(R.id.ivQQView);
        waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(walker, AppConfig.userInfo.getUserIdOrDefault());
    }

    @Test
    public void aSignedInUserBindsANewSinaAccountToItself() throws Exception {
        // walker signs in with a password before the Sina screen opens.
        String walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        LoginActivity login = LoginTest.openLogin();
        LoginTest.logIn(login, "walker", "secret1");
        waitFor(login::isFinishing);
        sinaAccount("2900002", "walker on weibo");
        Activity sina = signInWith(R.id.ivSinaView);
        // Bound to the signed-in user, the Sina screen finishes without starting a bind screen.
        waitFor(sina::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sina).getResultCode());
        assertEquals(walker, AppConfig.userInfo.getUserIdOrDefault());
        assertEquals("2900002", AppConfig.userInfo.getSinaId());
    }

    @Test
    public void withoutASinaAccountTheSignInFails() throws Exception {
        // No account is set up in this test before the click.
        Activity sina = signInWith(R.id.ivSinaView);
        waitForToast(UiStrings.loginFailed);
        assertNotEquals(Activity.RESULT_OK, shadowOf(sina).getResultCode());
        // Passes when userInfo is null or lacks an id and passcode.
        assertFalse(AppConfig.userInfo != null && AppConfig.userInfo.hasIdAndPasscode());
    }
}
