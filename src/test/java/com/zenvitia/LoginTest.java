/*
 * Tests the login screen under Robolectric. openLogin has a bare activity call
 * ThreesAndFours.requireLogin and builds the login screen from the intent that call records. logIn
 * types the name and password and clicks, without waiting, so each test polls for the screen to
 * finish or for a toast. A successful login is checked in memory in AppConfig.userInfo, in the
 * stored prefs and in the last broadcast; a refused one must leave the screen open with no
 * passcode stored.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calridor.common.AppConfig;
import com.calridor.common.UiStrings;
import com.zenvitia.web.WebBrowser;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SignInTestBase {

    /** The login screen as ThreesAndFours.requireLogin opens it when no one is signed in. */
    static LoginActivity openLogin() {
        // A plain activity is enough as the caller, since only the intent it records is needed.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ThreesAndFours.requireLogin(caller);
        Intent intent = nextStarted(caller);
        assertEquals("com.zenvitia.LoginActivity", intent.getAction());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Filling in the two views and clicking is all the helper does; the reply arrives later, so
     * callers wait.
     */
    static void logIn(LoginActivity login, String name, String pwd) {
        type(login.findViewById(R.id.cpvUserNameView), name);
        type(login.findViewById(R.id.cpvPasswordView), pwd);
        login.findViewById(R.id.tvLogin).performClick();
    }

    @Test
    public void logInStoresTheUserAndTellsTheApp() throws Exception {
        // The returned id is what the in-memory and stored user id are compared with.
        String id = server.addUser("walker", "secret1", "walker@example.com", "1");
        LoginActivity login = openLogin();
        logIn(login, "walker", "secret1");
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(id, AppConfig.userInfo.getUserIdOrDefault());
        assertEquals("walker", AppConfig.userInfo.getNickname());
        // Each field is read with "" as the default, so a key that was never written fails these
        // comparisons.
        assertEquals(id, storedUser().getString("save_ui_id_table", ""));
        // The stored passcode must be the same one the server gave the in-memory user.
        assertEquals(AppConfig.userInfo.getPasscode(), storedUser().getString("save_ui_passcode_table", ""));
        assertEquals("walker", storedUser().getString("save_ui_uname_table", ""));
        assertEquals("secret1", storedUser().getString("save_ui_pwd_table", ""));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, so the login broadcast must be the last one sent.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.Zenvitia_Login", last.getAction());
        // The broadcast carries isRefreshUser 1; the default 0 would show that the extra was
        // missing.
        assertEquals(1, last.getIntExtra("isRefreshUser", 0));
        waitForToast(UiStrings.loginSucceeded);
        assertTrue(ThreesAndFours.requireLogin(login));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheScreenStays() throws Exception {
        server.addUser("walker", "secret1", "walker@example.com", "1");
        LoginActivity login = openLogin();
        logIn(login, "walker", "secret2");
        waitForToast(UiStrings.wrongUsernameOrPassword);
        assertFalse(login.isFinishing());
        // A refused login must leave no id and passcode in memory.
        assertFalse(AppConfig.userInfo.hasIdAndPasscode());
        // The "" default means a missing key counts as nothing stored.
        assertEquals("", storedUser().getString("save_ui_passcode_table", ""));
    }

    @Test
    public void anEmptyPasswordIsNotSent() throws Exception {
        LoginActivity login = openLogin();
        // An empty password is refused on the screen with a toast, before anything is sent.
        logIn(login, "walker", "");
        waitForToast(UiStrings.inputUsernameAndPassword);
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordOpensItsPageInTheBrowser() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvForgetPassword).performClick();
        Intent intent = nextStarted(login);
        assertEquals(WebBrowser.class.getName(), intent.getComponent().getClassName());
        // The browser is built from the recorded intent, so the URL checked below is the one the
        // intent carried.
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, intent).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.webView);
        assertEquals("http://passport.service.example/retrieve_pwd3g.php", shadowOf(page).getLastLoadedUrl());
    }
}
