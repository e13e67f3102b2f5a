/*
 * Exercises the settings page after a sign-in at start. Each list row must start an Intent that
 * resolves to the expected manifest activity, the rating row must open the market page, and the
 * cache button must empty the media folder once confirmed. The password screen must change the
 * password on the stub server or refuse bad input without changing anything. Rows are found by
 * their title text once the list is shown and laid out, and screens started from them are built by
 * hand from the captured Intent.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.calridor.common.PhotoUtils;
import com.calridor.common.UiStrings;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.SettingPwdActivity;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SignInTestBase {

    /** The app as the launcher starts it, signed in through its login screen, on the settings page (left menu, showView(7)). */
    private ActivityController<ThreesAndFours> openSettings() throws Exception {
        // The stub server must know the user before the app's login screen can sign in with it.
        server.addUser("walker", "secret1", "walker@example.com", "1");
        ActivityController<ThreesAndFours> main = launchApp();
        ThreesAndFours activity = main.get();
        signInAtStart(activity, "walker", "secret1");
        // Opens the left menu first; its settings entry then switches the main content to the
        // settings page.
        activity.onItemClick(activity.findViewById(R.id.llMenuBg));
        activity.findViewById(R.id.llLeftMenuSetting).performClick();
        return main;
    }

    /** The row of a settings list with this title, as the page shows it once the start screen is gone and a frame has laid it out. */
    static View row(ThreesAndFours activity, int list, String title) throws InterruptedException {
        ListView lv = (ListView) activity.findViewById(R.id.llMainContent).findViewById(list);
        // Each poll runs 20 ms on the main looper so the lists get a layout pass; rows exist as
        // children only once the list is shown and laid out.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return lv.isShown() && lv.getChildCount() > 0;
        });
        // Only rows that are laid out are searched, so a title that is not on screen ends in the
        // AssertionError below.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            TextView tv = (TextView) row.findViewById(R.id.tvSettingTitle);
            // Children without a title view are skipped.
            if (tv != null && title.equals(tv.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Clicks a row and returns the manifest activity the Intent it starts resolves to. */
    private static String open(ThreesAndFours activity, int list, String title) throws InterruptedException {
        row(activity, list, title).findViewById(R.id.llItemMain).performClick();
        Intent sent = nextStarted(activity);
        ResolveInfo info = activity.getPackageManager().resolveActivity(sent, 0);
        // An Intent that no manifest activity answers gives "unresolved " plus its action, so the
        // assert message names it instead of failing with a NullPointerException.
        return info == null ? "unresolved " + sent.getAction() : info.activityInfo.name;
    }

    /** The password screen as the settings page's password row opens it. */
    private SettingPwdActivity openPasswordScreen(ThreesAndFours activity) throws InterruptedException {
        row(activity, R.id.list1, StringResources.changePassword).findViewById(R.id.llItemMain).performClick();
        Intent sent = nextStarted(activity);
        assertEquals(SettingPwdActivity.class.getName(), activity.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        // Built from the captured Intent, because the row tap only recorded it.
        return Robolectric.buildActivity(SettingPwdActivity.class, sent).setup().get();
    }

    private static void submit(SettingPwdActivity pwd, String old, String fresh, String confirm) throws InterruptedException {
        type(pwd.findViewById(R.id.evOldPwd), old);
        type(pwd.findViewById(R.id.evNewPwd), fresh);
        type(pwd.findViewById(R.id.evConfirmPwd), confirm);
        // The top bar drops taps closer than 400 ms.
        runFor(450);
        // The top bar's right button submits the form.
        pwd.findViewById(R.id.tmvSettingMenu).findViewById(R.id.llRightButton).performClick();
    }

    @Test
    public void settingsRowsOpenTheirScreensRateAndClearTheCache() throws Exception {
        ActivityController<ThreesAndFours> main = openSettings();
        ThreesAndFours activity = main.get();

        // LinkedHashMap keeps the rows in the order they are put, so they are opened top to
        // bottom.
        Map<String, String> screens = new LinkedHashMap<String, String>();
        screens.put(StringResources.personalProfile, "com.zenvitia.deal.UserDataActivity");
        screens.put(StringResources.changePassword, "com.zenvitia.deal.SettingPwdActivity");
        screens.put(StringResources.accountBinding, "com.zenvitia.deal.SettingShareActivity");
        for (Map.Entry<String, String> screen : screens.entrySet()) {
            assertEquals(screen.getValue(), open(activity, R.id.list1, screen.getKey()));
        }
        // Reused for the second list, whose rows are looked up in list2.
        screens.clear();
        screens.put(StringResources.imageSettings, "com.zenvitia.deal.SettingPicActivity");
        screens.put(StringResources.reminderSettings, "com.zenvitia.deal.SettingNoticeActivity");
        screens.put(StringResources.mapSettings, "com.zenvitia.deal.SettingMapActivity");
        screens.put(StringResources.recommendToFriend, "com.zenvitia.deal.ShareFriendsActivity");
        screens.put(StringResources.contactUs, "com.zenvitia.deal.SettingFeedbackActivity");
        screens.put(StringResources.aboutApp, "com.zenvitia.deal.AboutUsActivity");
        for (Map.Entry<String, String> screen : screens.entrySet()) {
            assertEquals(screen.getValue(), open(activity, R.id.list2, screen.getKey()));
        }
        // The album row sits in its own list.
        assertEquals("com.zenvitia.deal.UserPicView", open(activity, R.id.listAlbum, StringResources.myAlbum));

        // Rating goes to the market's page of the app.
        row(activity, R.id.list2, "给三五成行足迹评分").findViewById(R.id.llItemMain).performClick();
        Intent market = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.zenvitia", market.getDataString());

        // Clearing the cache empties the media folder but keeps the user's own folders.
        File cached = new File(PhotoUtils.appMediaDir, "img/a.jpg");
        File cover = new File(PhotoUtils.appMediaDir, "cover/c.png");
        cached.getParentFile().mkdirs();
        cover.getParentFile().mkdirs();
        assertTrue(cached.createNewFile() || cached.exists());
        assertTrue(cover.createNewFile() || cover.exists());
        activity.findViewById(R.id.llMainContent).findViewById(R.id.btnDelCache).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否清除缓存?", shadowOf(ask).getMessage().toString());
        // The cache is cleared only after the positive button confirms.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("缓存清除完成");
        assertFalse(cached.exists());
        // The img folder itself is removed, not just its file.
        assertFalse(cached.getParentFile().exists());
        assertTrue(cover.exists());
        main.pause().stop().destroy();
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        ActivityController<ThreesAndFours> main = openSettings();
        ThreesAndFours activity = main.get();
        SettingPwdActivity pwd = openPasswordScreen(activity);

        submit(pwd, "secret1", "newpass9", "newpass9");
        // The success shows once the app has signed in again with the new password.
        waitForToast(StringResources.changePasswordSuccess);
        assertTrue(pwd.isFinishing());
        assertTrue(AppConfig.userInfo.hasIdAndPasscode());
        // The next start signs in with the stored password.
        assertEquals("newpass9", storedUser().getString("save_ui_pwd_table", ""));

        // Signed out, the login screen refuses the old password and takes the new one.
        row(activity, R.id.list1, StringResources.logoutAccount).findViewById(R.id.llQuit).performClick();
        waitForToast(StringResources.logoutSuccess);
        // Once signed out, requireLogin returns false and starts the login screen, which is then
        // built from that Intent.
        assertFalse(ThreesAndFours.requireLogin(activity));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(activity)).setup().get();
        LoginTest.logIn(login, "walker", "secret1");
        waitForToast(UiStrings.wrongUsernameOrPassword);
        assertFalse(login.isFinishing());
        LoginTest.logIn(login, "walker", "newpass9");
        waitFor(login::isFinishing);
        main.pause().stop().destroy();
    }

    @Test
    public void passwordMistakesAreToldAndChangeNothing() throws Exception {
        ActivityController<ThreesAndFours> main = openSettings();
        SettingPwdActivity pwd = openPasswordScreen(main.get());

        // Each submit first waits 450 ms, so three submits in a row all get past the top bar's 400
        // ms tap filter.
        submit(pwd, "secret1", "", "");
        waitForToast(StringResources.enterNewPassword);
        submit(pwd, "secret1", "newpass9", "newpass8");
        // A mismatched confirmation is caught by the app before anything reaches the server.
        waitForToast(StringResources.passwordInputMismatch);
        // A wrong current password is the server's to tell: error -2.
        submit(pwd, "secret0", "newpass9", "newpass9");
        waitForToast(StringResources.oldPasswordWrong);
        assertFalse(pwd.isFinishing());
        // After all three mistakes, the stored and live passwords are still the old one, and no
        // progress dialog is left open.
        assertEquals("secret1", storedUser().getString("save_ui_pwd_table", ""));
        assertEquals("secret1", AppConfig.userInfo.getPassword());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Takes the main activity down so it does not carry into the next test.
        main.pause().stop().destroy();
    }
}
