/*
 * Drives the about screen and the app's update offers through Robolectric, with the update agent's
 * static state set to an UpdateResponse the test supplies. One test checks the about text and the
 * manual check's dialog with its cancel and download buttons; one checks that a check with no
 * update toasts once and then ignores taps for a pause; and one checks that the start-up check
 * offers the update only once Wi-Fi is connected.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.AboutUsActivity;
import com.zenvitia.discuss.VersionConfig;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUpdateTest extends SignInTestBase {

    @After
    public void resetUpdateAgent() {
        // The agent's state is static, so an offered update, Wi-Fi setting, listener or started
        // download from one test would otherwise reach the next.
        UmengUpdateAgent.setAvailableUpdate(null);
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.startDownload(null, null);
    }

    /** What the update service offers: version 2.1, 3.5 MB in all, a 586 KB patch. */
    private static UpdateResponse newVersion() {
        UpdateResponse update = new UpdateResponse();
        update.version = "2.1";
        // Sizes are bytes: size 600000 / 1024 = 585.9375, shown as 585.94K to download, and
        // target_size 3670016 / 1048576 = 3.5, shown as 3.5M in all.
        update.size = "600000";
        update.target_size = "3670016";
        // The CR LF in the log shows up as a single line break in the dialog text.
        update.updateLog = "足迹更省电\r\n新的引导页";
        return update;
    }

    /** The about screen as the settings page's about row opens it (left menu, showView(7)). */
    private AboutUsActivity openAbout() throws Exception {
        // Goes through the settings row rather than starting the activity directly, and checks the
        // row's intent resolves to AboutUsActivity first.
        ThreesAndFours activity = launchApp().get();
        Intent about = SettingScreensTest.openRow(activity, R.id.list2, StringResources.aboutApp).intent;
        assertEquals(AboutUsActivity.class.getName(),
                activity.getPackageManager().resolveActivity(about, 0).activityInfo.name);
        return Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionAndSiteAndItsCheckOffersTheUpdateToDownload() throws Exception {
        AboutUsActivity about = openAbout();
        TextView intro = (TextView) about.findViewById(R.id.tvIntroduce);
        assertTrue(intro.getText().toString().contains("当前版本号：v" + VersionConfig.version));
        Spanned spanned = (Spanned) intro.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly one clickable span, covering the site address.
        assertEquals(1, links.length);
        assertEquals("http://www.yunyou.example",
                spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        assertEquals("Copyright 2014-" + Calendar.getInstance().get(Calendar.YEAR) + " yunyou.example All rights reserved",
                ((TextView) about.findViewById(R.id.textView1)).getText().toString());

        UpdateResponse update = newVersion();
        UmengUpdateAgent.setAvailableUpdate(update);
        about.findViewById(R.id.llUpdate).performClick();
        // The check from this screen shows its dialog at once, which ShadowDialog hands back as
        // the latest.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(StringResources.newVersionHint, text(offer, R.id.tvTitle));
        // Sizes as worked out in newVersion, then a blank line and the log, one line per entry.
        assertEquals("最新版本：2.1\n新版本大小：3.5M\n仅需要下载：585.94K\n\n更新内容\n足迹更省电\n新的引导页",
                text(offer, R.id.ivNotice).trim());
        // A check from this screen runs on any network; off Wi-Fi the dialog says so.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.llWifiDisable).getVisibility());

        // "Later" closes it without a download; the next check offers it again, and "update now" downloads it.
        offer.findViewById(R.id.tvCancel).performClick();
        assertFalse(offer.isShowing());
        // Nothing is downloaded on Later.
        assertNull(UmengUpdateAgent.getStartedDownload());
        about.findViewById(R.id.llUpdate).performClick();
        // The same dialog object is shown again by the second check.
        assertTrue(offer.isShowing());
        assertEquals(StringResources.updateNow, text(offer, R.id.tvDefine));
        offer.findViewById(R.id.tvDefine).performClick();
        // The download gets the very response the agent offered.
        assertSame(update, UmengUpdateAgent.getStartedDownload());
        assertFalse(offer.isShowing());
    }

    @Test
    public void withNoUpdateTheCheckSaysLatestOnceUntilItsPauseHasPassed() throws Exception {
        AboutUsActivity about = openAbout();
        about.findViewById(R.id.llUpdate).performClick();
        waitForToast("该版本为最新");
        int shown = ShadowToast.shownToastCount();
        // A second tap straight away answers nothing; two seconds on, a tap answers again.
        about.findViewById(R.id.llUpdate).performClick();
        runFor(200);
        // The toast count stays put, so the tap during the pause showed nothing.
        assertEquals(shown, ShadowToast.shownToastCount());
        runFor(2500);
        about.findViewById(R.id.llUpdate).performClick();
        runFor(200);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        // The return button finishes the activity.
        about.findViewById(R.id.ivReturn).performClick();
        assertTrue(about.isFinishing());
    }

    /** The app's own check, made when the square page has loaded: Wi-Fi only, its dialog downloads. */
    @Test
    public void theAppStartOffersAnUpdateOnlyOnWifi() throws Exception {
        UpdateResponse update = newVersion();
        UmengUpdateAgent.setAvailableUpdate(update);
        // Seeds one user and record so the square page has content to load, since the start-up
        // check follows that load.
        server.addRecord(server.addUser("lin", "secret", "lin@example.com", "1"), "西湖一日", "断桥", "杭州");
        ActivityController<ThreesAndFours> offWifi = launchApp();
        ThreesAndFours activity = offWifi.get();
        waitFor(() -> activity.findViewById(R.id.llMainContent).findViewById(R.id.tvSquareTitle) != null);
        runFor(500);
        // On the default network of this test environment, treated here as off Wi-Fi, no update
        // dialog appears.
        assertNull(activity.updateDialog);
        offWifi.pause().stop().destroy();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected Wi-Fi network for the second launch.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A fresh process and launch repeat start-up with Wi-Fi connected.
        AppStartTest.newProcess();
        ActivityController<ThreesAndFours> onWifi = AppStartTest.launch();
        ThreesAndFours main = onWifi.get();
        waitFor(() -> main.updateDialog != null && main.updateDialog.isShowing());
        Dialog offer = main.updateDialog;
        assertTrue(text(offer, R.id.ivNotice).startsWith("最新版本：2.1"));
        // On Wi-Fi the dialog's off-Wi-Fi notice is hidden.
        assertEquals(View.GONE, offer.findViewById(R.id.llWifiDisable).getVisibility());
        offer.findViewById(R.id.tvDefine).performClick();
        assertSame(update, UmengUpdateAgent.getStartedDownload());
        assertFalse(offer.isShowing());
        onWifi.pause().stop().destroy();
    }
}
