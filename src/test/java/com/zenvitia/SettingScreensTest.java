/*
 * Drives the settings sub-screens end to end against the stub server from SignInTestBase. Each
 * test launches the app, opens the settings page from its left menu and taps a row. Robolectric
 * only records the Intent that the tap starts, so the test builds that activity by hand from it.
 * The tests compare the account-binding switches with the server's bound accounts and the stored
 * preferences, check how picture mode changes the square's rows, check that the notice switches
 * survive a restart, and check that the map choice depends on Play services. Static app state
 * changed by these steps is put back after each test.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.SettingMapActivity;
import com.zenvitia.deal.SettingNoticeActivity;
import com.zenvitia.deal.SettingPicActivity;
import com.zenvitia.deal.SettingShareActivity;
import com.zenvitia.stubserver.BindEndpoints;
import com.zenvitia.ui.SquareLinearLayout;
import com.zenvitia.ui.SwitchButton;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The settings page's share/bind, picture, notice and map screens (job 24, job 18's map choice). */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest extends SignInTestBase {
    /**
     * Controller of the launched main activity, kept so closeApp can take it through the
     * lifecycle; tests that simulate a next start destroy it and launch again, which replaces it.
     */
    private ActivityController<ThreesAndFours> main;

    @After
    public void closeApp() {
        // Null when a test never launched the app.
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Puts back the statics the tests below change: map type, the Play services answer, the
        // share and login flags, and then whatever AppStartTest.newProcess resets.
        AppConfig.mapType = "";
        // The map test expects Play services to be missing when it starts, and this keeps that
        // true whatever test ran before.
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
        ThreesAndFours.sinaShared = false;
        ThreesAndFours.tencentShared = false;
        ThreesAndFours.loginStarted = false;
        AppStartTest.newProcess();
    }

    private ThreesAndFours launch() {
        main = launchApp();
        return main.get();
    }

    /** Opens the settings page from the left menu and taps the row with this title in the list listId. */
    static ShadowActivity.IntentForResult openRow(ThreesAndFours activity, int listId, String title) throws InterruptedException {
        // The left menu must be opened first; its settings entry then brings up the lists that row
        // searches.
        activity.onItemClick(activity.findViewById(R.id.llMenuBg));
        activity.findViewById(R.id.llLeftMenuSetting).performClick();
        SettingsTest.row(activity, listId, title).findViewById(R.id.llItemMain).performClick();
        // The settings screens are started for a result, so the for-result queue is read;
        // Robolectric gives null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** A tap on a switch: its thumb slides, then it changes. */
    private static void tap(View view) {
        view.performClick();
        // Runs 300 ms of fake time on the main looper, so the thumb's slide ends and the checked
        // change and its listeners have run before the test reads the switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A finger that draws a switch's thumb across to the other end, slowly, and lifts. */
    private static void drag(View view, float dx) {
        long down = SystemClock.uptimeMillis();
        // Starts one pixel inside the end the thumb is dragged from: x 1 for a rightward drag,
        // width minus 1 for a leftward one. For example, width 100 and dx -100 give from 99,
        // ending at -1.
        float from = dx > 0 ? 1 : view.getWidth() - 1;
        // All three events share the down time and are spaced 300 ms apart, so the move already
        // reaches the far end before the finger lifts at 600 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, from + dx, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, from + dx, 1, 0));
        // The same wait as tap, so the thumb settles and the stored setting is written before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static SwitchButton switchOf(Activity activity, int id) {
        return (SwitchButton) activity.findViewById(id);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The dialog a step just opened on the screen. */
    private static Dialog shownDialog() {
        // The latest dialog Robolectric saw created; the assert fails the step if it has already
        // been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static boolean progressShowing() {
        // Counts any ProgressDialog still showing; tests poll this to know that a server call's
        // spinner has closed before they read its results.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void sinaIsBoundFromTheShareScreenThenTheBindingIsCancelledOnTheServer() throws Exception {
        // addUser returns the new user's id, which the binding lookups below use as their key.
        String walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        ThreesAndFours activity = launch();
        signInAtStart(activity, "walker", "secret1");
        ShadowActivity.IntentForResult opened = openRow(activity, R.id.list1, StringResources.accountBinding);
        assertEquals("com.zenvitia.deal.SettingShareActivity", opened.intent.getAction());
        assertEquals(56, opened.requestCode);
        // Builds the share screen from the captured Intent, because the tap only recorded the
        // start request.
        SettingShareActivity share = Robolectric.buildActivity(SettingShareActivity.class, opened.intent).setup().get();
        SwitchButton sina = switchOf(share, R.id.sbtnSina);
        // Checked means not bound.
        assertTrue(sina.isChecked());

        // Turning it on with no Sina account in the session opens the Sina screen (request 5).
        OAuthSignInTest.sinaAccount("2900002", "walker on weibo");
        tap(sina);
        ShadowActivity.IntentForResult sinaScreen = shadowOf(share).getNextStartedActivityForResult();
        assertEquals("com.zenvitia.RegisterSinaActivity", sinaScreen.intent.getAction());
        assertEquals(5, sinaScreen.requestCode);
        // Passes a copy of the Intent to the built screen, leaving sinaScreen.intent as it was for
        // receiveResult below.
        RegisterSinaActivity oauth = Robolectric.buildActivity(RegisterSinaActivity.class, new Intent(sinaScreen.intent)).setup().get();
        // The sign-in screen finishes on its own once binding is done; waitFor polls until it
        // does.
        waitFor(oauth::isFinishing);
        // The second argument picks the account kind: 1 for the Sina binding here, 2 for QQ in the
        // next test.
        assertEquals("2900002", BindEndpoints.of(server).boundAccount(walker, 1));
        // Hands the sign-in screen's own result code back to the share screen, with no data, as
        // the system would when that screen returns.
        shadowOf(share).receiveResult(sinaScreen.intent, shadowOf(oauth).getResultCode(), null);
        // Bound: the switch is off, the share setting stored, and the "share now?" prompt is declined.
        assertFalse(sina.isChecked());
        assertEquals("1", prefs("save_setting").getString("save_setting_sina_notice", ""));
        assertEquals("1", FootprintState.settingBean.getSinaNotice());
        Dialog prompt = shownDialog();
        prompt.findViewById(R.id.tvCancel).performClick();
        assertFalse(prompt.isShowing());

        // Turning it off again cancels the binding on the server.
        tap(sina);
        // Unbinding runs in the background, so the test polls until the server holds no Sina
        // account for the user and the switch reads checked again, meaning unbound.
        waitFor(() -> BindEndpoints.of(server).boundAccount(walker, 1).isEmpty() && sina.isChecked());
        // Also waits for the progress dialog to close, so the session fields below are read after
        // the reply was handled.
        waitFor(() -> !progressShowing());
        assertEquals("", AppConfig.userInfo.getSinaCode());
        assertEquals(0, AppConfig.userInfo.getSinaBright());
        // Binding stored "1" in this preference; unbinding must put back "0".
        assertEquals("0", prefs("save_setting").getString("save_setting_sina_notice", ""));
        // The session the app reads at its next start is unbound too.
        UserInfoBean stored = new UserInfoBean();
        // A fresh bean loaded from storage checks what was persisted, not the live
        // AppConfig.userInfo.
        stored.loadUserInfo(share);
        assertEquals("", stored.getSinaCode());
        // The screen opened again shows it unbound.
        SettingShareActivity again = Robolectric.buildActivity(SettingShareActivity.class, opened.intent).setup().get();
        assertTrue(switchOf(again, R.id.sbtnSina).isChecked());
    }

    @Test
    public void anAccountWithoutAPasswordConfirmsBeforeItsQQBindingIsCancelled() throws Exception {
        ThreesAndFours activity = launch();
        // A new QQ account signs in directly: a temporary user with no user name.
        OAuthSignInTest.qqAccount("QQ-OPENID-7", "行者");
        // The QQ screen asks to start the screen that offers binding or direct login; the test
        // waits for that request, takes it and builds the screen by hand.
        Activity qq = OAuthSignInTest.signInWith(R.id.ivQQView);
        // Peeking keeps the request queued for the get on the next line.
        waitFor(() -> shadowOf(qq).peekNextStartedActivityForResult() != null);
        Intent bind = shadowOf(qq).getNextStartedActivityForResult().intent;
        LoginOtherActivity other = Robolectric.buildActivity(LoginOtherActivity.class, new Intent(bind)).setup().get();
        other.findViewById(R.id.directLoginButton).performClick();
        waitFor(other::isFinishing);
        shadowOf(qq).receiveResult(bind, shadowOf(other).getResultCode(), null);
        // The temporary user's id from the live session is the key for the QQ binding lookups
        // below.
        String uid = AppConfig.userInfo.getUserIdOrDefault();
        assertEquals("QQ-OPENID-7", BindEndpoints.of(server).boundAccount(uid, 2));

        ShadowActivity.IntentForResult opened = openRow(activity, R.id.list1, StringResources.accountBinding);
        SettingShareActivity share = Robolectric.buildActivity(SettingShareActivity.class, opened.intent).setup().get();
        SwitchButton tencent = switchOf(share, R.id.sbtnTencent);
        // Unchecked means bound, matching the QQ account this user just signed in with.
        assertFalse(tencent.isChecked());

        // No user name: the app asks first; "cancel" keeps the binding.
        tap(tencent);
        Dialog confirm = shownDialog();
        confirm.findViewById(R.id.tvCancel).performClick();
        // Cancel leaves the switch unchecked, so the account is still bound.
        assertFalse(tencent.isChecked());
        // Gives 300 ms for any server call to run, so the unchanged binding checked next is not
        // just a call still in flight.
        runFor(300);
        assertEquals("QQ-OPENID-7", BindEndpoints.of(server).boundAccount(uid, 2));

        // Asked again and confirmed: the server unbinds it.
        tap(tencent);
        // tvDefine is the confirming button of the same dialog.
        shownDialog().findViewById(R.id.tvDefine).performClick();
        // Both must hold before the asserts: the server has dropped the QQ account and the switch
        // reads unbound.
        waitFor(() -> BindEndpoints.of(server).boundAccount(uid, 2).isEmpty() && tencent.isChecked());
        assertEquals("", AppConfig.userInfo.getQqCode());
        assertEquals("0", prefs("save_setting").getString("save_setting_tencent_notice", ""));
    }

    @Test
    public void pictureModeSwitchesTheSquareToSmallRowsAndOutlivesTheProcess() throws Exception {
        // One record from another user gives the square a row to show; this test never signs in.
        server.addRecord(server.addUser("lin", "secret", "lin@example.com", "1"), "西湖", "断桥", "杭州");
        ThreesAndFours activity = launch();
        View page = activity.findViewById(R.id.llMainContent);
        // Polls until the square layout is shown and has loaded at least one record from the
        // server.
        waitFor(() -> SquareTest.shown(page) != null && SquareTest.shown(page).records.size() > 0);
        SquareLinearLayout square = SquareTest.shown(page);
        ListView rows = square.recordListView;
        // Adapter positions count the header views first, so first is the position of the first
        // record row.
        int first = rows.getHeaderViewsCount();
        // In the default big-picture mode, a newly made row view contains flSquareOne.
        assertNotNull(rows.getAdapter().getView(first, null, rows).findViewById(R.id.flSquareOne));

        ShadowActivity.IntentForResult opened = openRow(activity, R.id.list2, StringResources.imageSettings);
        assertEquals("com.zenvitia.deal.SettingPicActivity", opened.intent.getAction());
        SettingPicActivity pic = Robolectric.buildActivity(SettingPicActivity.class, opened.intent).setup().get();
        // Big pictures are selected when the screen opens with nothing stored.
        assertEquals(View.VISIBLE, pic.findViewById(R.id.ivBigSelect).getVisibility());
        pic.findViewById(R.id.rlSmallPic).performClick();
        assertEquals(View.VISIBLE, pic.findViewById(R.id.ivsmallSelect).getVisibility());
        assertEquals(View.GONE, pic.findViewById(R.id.ivBigSelect).getVisibility());
        // The square draws its rows small from now on.
        assertNull(rows.getAdapter().getView(first, null, rows).findViewById(R.id.flSquareOne));
        // The left top-bar button closes the screen and reports RESULT_OK.
        pic.findViewById(R.id.llLeftButton).performClick();
        assertTrue(pic.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pic).getResultCode());

        // The next start reads it back.
        main.pause().stop().destroy();
        activity = launch();
        // "1" is the stored value for small pictures.
        assertEquals("1", FootprintState.settingBean.getPictureSetting());
        SettingPicActivity again = Robolectric.buildActivity(SettingPicActivity.class, opened.intent).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivsmallSelect).getVisibility());
    }

    @Test
    public void noticeSwitchesAreStoredAndShownAgainAfterARestart() throws Exception {
        ThreesAndFours activity = launch();
        ShadowActivity.IntentForResult opened = openRow(activity, R.id.list2, StringResources.reminderSettings);
        assertEquals("com.zenvitia.deal.SettingNoticeActivity", opened.intent.getAction());
        SettingNoticeActivity notice = Robolectric.buildActivity(SettingNoticeActivity.class, opened.intent).setup().get();
        // With nothing stored, all three notice switches start unchecked.
        assertFalse(switchOf(notice, R.id.sbtnSound).isChecked());
        assertFalse(switchOf(notice, R.id.sbtnShock).isChecked());
        assertFalse(switchOf(notice, R.id.sbtnMessageNotification).isChecked());

        tap(switchOf(notice, R.id.sbtnSound));
        tap(switchOf(notice, R.id.sbtnMessageNotification));
        // Turning sound on stores "0", and the untouched shock switch reads "1", so checked is
        // stored as "0" here; message notification is a boolean that is false when checked.
        assertEquals("0", prefs("save_setting").getString("save_setting_sound_notice", ""));
        assertEquals("1", prefs("save_setting").getString("save_setting_shock_notice", ""));
        assertFalse(prefs("save_setting").getBoolean("save_setting_messagenotifycation", true));

        // After a relaunch, a new screen built from the same Intent must show the stored states.
        main.pause().stop().destroy();
        launch();
        SettingNoticeActivity again = Robolectric.buildActivity(SettingNoticeActivity.class, opened.intent).setup().get();
        assertTrue(switchOf(again, R.id.sbtnSound).isChecked());
        assertFalse(switchOf(again, R.id.sbtnShock).isChecked());
        assertTrue(switchOf(again, R.id.sbtnMessageNotification).isChecked());

        // Drawing the thumb to the other end turns a switch on, and back turns it off.
        SwitchButton shock = switchOf(again, R.id.sbtnShock);
        // A drag across the full width from the left end turns the switch on and stores "0", just
        // as a tap does.
        drag(shock, shock.getWidth());
        assertTrue(shock.isChecked());
        assertEquals("0", prefs("save_setting").getString("save_setting_shock_notice", ""));
        // Dragging back from the right end turns it off and stores "1" again.
        drag(shock, -shock.getWidth());
        assertFalse(shock.isChecked());
        assertEquals("1", prefs("save_setting").getString("save_setting_shock_notice", ""));
    }

    @Test
    public void mapChoiceIsStoredAndReadByTheMapsAndTheNextStart() throws Exception {
        ThreesAndFours activity = launch();
        // The map screen is reached by its action, which the manifest must resolve to
        // SettingMapActivity, rather than through a settings row.
        Intent intent = new Intent("com.zenvitia.deal.SettingMapActivity");
        assertEquals(SettingMapActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SettingMapActivity map = Robolectric.buildActivity(SettingMapActivity.class, intent).setup().get();
        // With no map stored, the amap choice is marked.
        assertEquals(View.VISIBLE, map.findViewById(R.id.ivAmap).getVisibility());

        // Without Play services the foreign map can't be chosen.
        map.findViewById(R.id.rlGmap).performClick();
        // The choice is refused with a toast, and nothing changes or is stored.
        waitForToast("未安装Google Play服务，无法使用谷歌地图");
        assertEquals(View.VISIBLE, map.findViewById(R.id.ivAmap).getVisibility());
        assertEquals("", FootprintUtils.getSetting(map, "map_type", ""));

        // A device with Play services: the package is there and answers SUCCESS.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
        map.findViewById(R.id.rlGmap).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.ivGmap).getVisibility());
        assertEquals("gmap", FootprintUtils.getSetting(map, "map_type", ""));
        // Choosing gmap also stores line_map_area_type as "1".
        assertEquals("1", FootprintUtils.getSetting(map, "line_map_area_type", ""));
        // PlaceRecordUtil returns the same map type that the setting holds.
        assertEquals("gmap", PlaceRecordUtil.getMapType(map));

        // The next start picks the stored map.
        main.pause().stop().destroy();
        // Clears the static map type, so the value seen after launch can only come from storage.
        AppConfig.mapType = "";
        launch();
        assertTrue(ThreesAndFours.mapConfigured);
        assertEquals("gmap", ThreesAndFours.mapType);

        // Back to the domestic map.
        SettingMapActivity again = Robolectric.buildActivity(SettingMapActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivGmap).getVisibility());
        again.findViewById(R.id.rlAmap).performClick();
        // Switching back stores amap, and PlaceRecordUtil follows it.
        assertEquals("amap", FootprintUtils.getSetting(again, "map_type", ""));
        assertEquals("amap", PlaceRecordUtil.getMapType(again));
    }
}
