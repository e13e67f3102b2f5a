/*
 * Exercises inviting friends with the app's QR code under Robolectric, against the stub server and
 * helpers inherited from SignInTestBase. openShareList builds the share list from the settings
 * row's action intent, openQr taps one of its rows and builds the QR screen from the intent that
 * tap recorded, and choose opens the share dialog, checks its items in order and taps one.
 * Robolectric only records started activities, so each test builds the next screen itself and
 * hands results back with receiveResult. The tests then poll InviteEndpoints until the server has
 * recorded what the user sent.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calridor.common.PhotoUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.QRCodeViewActivity;
import com.zenvitia.deal.ShareFriendsActivity;
import com.zenvitia.stubserver.InviteEndpoints;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Inviting friends from the settings page's share row: the app's QR codes, shared to Weibo or saved. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends SignInTestBase {

    /** Opens the share list with the intent the settings page's row sends. */
    private static ShareFriendsActivity openShareList() {
        // The row sends an action, not a component, so the manifest's intent filter has to map it
        // to this activity.
        Intent intent = new Intent("com.zenvitia.deal.ShareFriendsActivity");
        Context context = RuntimeEnvironment.getApplication();
        // resolveActivity gives null when no filter matches, so a changed filter fails here with
        // an exception instead of later and less clearly.
        assertEquals(ShareFriendsActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ShareFriendsActivity.class, intent).setup().get();
    }

    /** Taps a row of the share list and opens the QR code screen it starts. */
    private static QRCodeViewActivity openQr(int row) {
        ShareFriendsActivity list = openShareList();
        list.findViewById(row).performClick();
        // nextStarted comes from the base class and takes the intent the click recorded; the test
        // builds the QR screen from that intent.
        Intent intent = nextStarted(list);
        assertEquals(QRCodeViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QRCodeViewActivity.class, intent).setup().get();
    }

    /** The share button's dialog, with its items checked and one of them chosen. */
    private static void choose(QRCodeViewActivity qr, int item, String... items) {
        // getLatestAlertDialog returns the newest dialog, so this click must come right before it
        // and nothing else may open a dialog in between.
        qr.findViewById(R.id.tvSaveQRCode).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The items are compared in order, so the index passed to clickOnItem matches the position
        // in the varargs list.
        assertEquals(Arrays.asList(items), Arrays.asList(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(item);
    }

    private static String description(QRCodeViewActivity qr) {
        return ((TextView) qr.findViewById(R.id.TAF_README)).getText().toString();
    }

    /**
     * LoginTest.logIn only clicks, so waiting for the login screen to finish is what makes the
     * session exist before the share screens open.
     */
    private void signIn(String name, String pwd) throws Exception {
        LoginActivity login = LoginTest.openLogin();
        LoginTest.logIn(login, name, pwd);
        waitFor(login::isFinishing);
    }

    @Test
    public void theSinaQrCodeIsSharedOnceSinaIsBound() throws Exception {
        // The returned id is the key that InviteEndpoints.sentBy is queried with later.
        String walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        signIn("walker", "secret1");
        QRCodeViewActivity qr = openQr(R.id.llShareSina);
        // The description is also the failure message, so a mismatch shows the text that was
        // actually displayed.
        assertTrue(description(qr), description(qr).contains("新浪官方微博"));

        // No Sina account yet: the Sina sign-in opens first, and the share follows its return.
        choose(qr, 0, StringResources.shareQrToWeibo, StringResources.shareQrToTencent, StringResources.saveQrCode);
        ShadowActivity.IntentForResult bind = shadowOf(qr).getNextStartedActivityForResult();
        assertEquals("com.zenvitia.RegisterSinaActivity", bind.intent.getAction());
        // The Sina account is set up before the sign-in screen is built, so the screen has an
        // account to bind and can finish with RESULT_OK.
        OAuthSignInTest.sinaAccount("2900002", "walker on weibo");
        // The sign-in screen is built from a copy of the recorded intent, so that intent stays
        // available for the receiveResult call below.
        Activity sina = Robolectric.buildActivity(RegisterSinaActivity.class, new Intent(bind.intent)).setup().get();
        waitFor(sina::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sina).getResultCode());
        // This delivers onActivityResult to the QR screen, as the framework would on return;
        // without it the pending share never runs.
        shadowOf(qr).receiveResult(bind.intent, Activity.RESULT_OK, null);
        InviteEndpoints invite = InviteEndpoints.of(server);
        // A Sina share shows up as one entry "1"; the Tencent test expects "2" for its share.
        waitFor(() -> invite.sentBy(walker).equals(Collections.singletonList("1")));
        waitForToast(StringResources.shareQrResult);

        // Bound now: the next share goes straight to the server.
        choose(qr, 0, StringResources.shareQrToWeibo, StringResources.shareQrToTencent, StringResources.saveQrCode);
        // The second Sina share opens no bind screen, so the list grows from ["1"] to ["1", "1"]
        // with no sign-in step.
        waitFor(() -> invite.sentBy(walker).equals(Arrays.asList("1", "1")));
    }

    @Test
    public void aTencentShareLeftUnboundFailsUntilQQIsBound() throws Exception {
        String walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        signIn("walker", "secret1");
        QRCodeViewActivity qr = openQr(R.id.llShareTecent);
        assertTrue(description(qr), description(qr).contains("腾讯官方微博"));

        // The QQ sign-in opens, but without a QQ account it comes back unbound: nothing is sent.
        choose(qr, 1, StringResources.shareQrToWeibo, StringResources.shareQrToTencent, StringResources.saveQrCode);
        Intent bind = shadowOf(qr).getNextStartedActivityForResult().intent;
        assertEquals("com.zenvitia.RegisterQQActivity", bind.getAction());
        Activity qq = Robolectric.buildActivity(RegisterQQActivity.class, new Intent(bind)).setup().get();
        waitFor(qq::isFinishing);
        // The code the QQ screen actually set is forwarded instead of being assumed; with no QQ
        // account it leads to the failure toast, and nothing is recorded.
        shadowOf(qr).receiveResult(bind, shadowOf(qq).getResultCode(), null);
        waitForToast("分享失败，请稍候重试");

        // The account is set only after the failed attempt, so the next choice opens the bind
        // screen again and this time it returns RESULT_OK.
        OAuthSignInTest.qqAccount("QQ-OPENID-7", "行者");
        choose(qr, 1, StringResources.shareQrToWeibo, StringResources.shareQrToTencent, StringResources.saveQrCode);
        bind = shadowOf(qr).getNextStartedActivityForResult().intent;
        Activity again = Robolectric.buildActivity(RegisterQQActivity.class, new Intent(bind)).setup().get();
        waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        shadowOf(qr).receiveResult(bind, Activity.RESULT_OK, null);
        InviteEndpoints invite = InviteEndpoints.of(server);
        // Exactly one "2" is expected because the unbound attempt sent nothing.
        waitFor(() -> invite.sentBy(walker).equals(Collections.singletonList("2")));
        waitForToast(StringResources.shareQrResult);
    }

    @Test
    public void signedOutTheCardCanOnlyBeSaved() throws Exception {
        // Storage has to be mounted before the album folder is created and the card saved to it.
        AppStartTest.mountStorage();
        // The device's picture folder (PhotoUtils makes its levels relative to the root, the working directory on a device).
        new File(PhotoUtils.albumDir).mkdirs();
        QRCodeViewActivity qr = openQr(R.id.llShareFriend);
        choose(qr, 0, StringResources.saveQrCode);
        String path = PhotoUtils.albumDir + "示例名片.png";
        waitForToast(StringResources.qrSavedTo + path);
        // File.length is 0 for a missing file, so a positive length shows that the image bytes
        // were written to that path.
        assertTrue(new File(path).length() > 0);

        qr.findViewById(R.id.tvQRCodeBack).performClick();
        assertTrue(qr.isFinishing());
        ShareFriendsActivity list = openShareList();
        // The list's back button sits in its topMenu bar, not in the content view.
        list.topMenu.findViewById(R.id.llLeftButton).performClick();
        assertTrue(list.isFinishing());
    }
}
