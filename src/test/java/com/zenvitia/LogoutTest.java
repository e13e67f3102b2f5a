package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.zenvitia.constants.StringResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends SignInTestBase {

    /** The app as the launcher starts it, signed in through its own login screen. */
    private ActivityController<ThreesAndFours> launchSignedIn() throws Exception {
        server.addUser("walker", "secret1", "walker@example.com", "1");
        ActivityController<ThreesAndFours> main = launchApp();
        signInAtStart(main.get(), "walker", "secret1");
        return main;
    }

    /** The session is gone from memory and from the prefs, and the app asks for a login again. */
    private static void assertSignedOut(ThreesAndFours activity) {
        assertFalse(AppConfig.userInfo.hasIdAndPasscode());
        UserInfoBean stored = new UserInfoBean();
        stored.loadUserInfo(activity);
        assertFalse(stored.hasIdAndPasscode());
        assertFalse(stored.hasUsernameAndPassword());
        assertFalse(ThreesAndFours.requireLogin(activity));
        assertEquals("com.zenvitia.LoginActivity", nextStarted(activity).getAction());
    }

    @Test
    public void quitRowOfTheSettingsPageLogsOut() throws Exception {
        ActivityController<ThreesAndFours> main = launchSignedIn();
        ThreesAndFours activity = main.get();

        // The left menu's settings item: showView(7) puts the settings page in the content.
        activity.onItemClick(activity.findViewById(R.id.llMenuBg));
        activity.findViewById(R.id.llLeftMenuSetting).performClick();
        ListView account = (ListView) activity.findViewById(R.id.llMainContent).findViewById(R.id.list1);
        int last = account.getAdapter().getCount() - 1;
        View row = account.getAdapter().getView(last, null, account);
        assertEquals(StringResources.logoutAccount, ((TextView) row.findViewById(R.id.tvQuit)).getText().toString());
        row.findViewById(R.id.llQuit).performClick();
        // The main screen's progress dialog is the one showing.
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog && d.isShowing()).findFirst().get();

        assertSignedOut(activity);
        assertFalse(AppConfig.loggedIn);
        // logout_m.php's reply comes back as 210: the progress dialog closes and the toast shows.
        waitForToast(StringResources.logoutSuccess);
        assertFalse(progress.isShowing());
        main.pause().stop().destroy();
    }

    @Test
    public void leftMenuLogoutAsksThenLogsOut() throws Exception {
        ActivityController<ThreesAndFours> main = launchSignedIn();
        ThreesAndFours activity = main.get();

        activity.onItemClick(activity.findViewById(R.id.llMenuBg));
        View logout = activity.findViewById(R.id.llLeftMenuLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        Dialog confirm = activity.exitDialog;
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tvDefine).performClick();

        assertFalse(confirm.isShowing());
        assertSignedOut(activity);
        // Back on the square page.
        assertNotNull(activity.findViewById(R.id.llMainContent).findViewById(R.id.rlSquareTop));
        runFor(500);

        // A new QQ account then signs in through the bind screen, not as a binding to the one who left.
        OAuthSignInTest.qqAccount("QQ-OPENID-9", "行者");
        Activity qq = OAuthSignInTest.signInWith(R.id.ivQQView);
        waitFor(() -> "com.zenvitia.LoginOtherActivity".equals(shadowOf(qq).peekNextStartedActivityForResult().intent.getAction()));
        main.pause().stop().destroy();
    }
}
