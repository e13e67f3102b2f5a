package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.deal.AboutUsActivity;
import com.zenvitia.deal.FootPrint;
import com.zenvitia.deal.GuideActivity;
import com.zenvitia.guide.GuideController;
import com.zenvitia.guide.GuideLeftDialog;
import com.zenvitia.guide.GuideUserInfoDialog;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideTest extends SignInTestBase {

    @Before
    @After
    public void noAccount() throws Exception {
        AppConfig.userInfo = null;
        new FootprintRecordingTest().restoreSandboxFlags();
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
    }

    /** The about screen's row opens the guide pages for a result (request code 2). */
    private static GuideActivity openGuide(int row, int type) {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(row).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(2, sent.requestCode);
        assertEquals(type, sent.intent.getIntExtra("type", 0));
        assertEquals(GuideActivity.class.getName(),
                about.getPackageManager().resolveActivity(sent.intent, 0).activityInfo.name);
        return Robolectric.buildActivity(GuideActivity.class, sent.intent).setup().get();
    }

    /** One page of the gallery, as its adapter builds it. */
    private static View page(Gallery gallery, int position) {
        return gallery.getAdapter().getView(position, null, gallery);
    }

    @Test
    public void featureGuideShowsFivePagesAndItsLastPageCloses() {
        GuideActivity guide = openGuide(R.id.llGuide, 2);
        Gallery gallery = (Gallery) guide.findViewById(R.id.ugGuide);
        assertEquals(5, gallery.getAdapter().getCount());
        assertEquals(0xFF000000, ((ColorDrawable) gallery.getBackground()).getColor());
        View last = page(gallery, 4);
        assertNotNull(((ImageView) last.findViewById(R.id.ivGuideImg)).getDrawable());
        // No close button here: a tap on an earlier page does nothing, a tap on the last one closes.
        assertEquals(View.GONE, last.findViewById(R.id.ivGuideClose).getVisibility());
        gallery.performItemClick(page(gallery, 3), 3, 3);
        assertFalse(guide.isFinishing());
        gallery.performItemClick(last, 4, 4);
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
    }

    @Test
    public void welcomePagesCloseFromTheLastPageAndPostOnlyForAnAccountThatKeepsTheBox() {
        // No account: three pages, the last one with its close button but no post box.
        GuideActivity guide = openGuide(R.id.llWelcome, 3);
        Gallery gallery = (Gallery) guide.findViewById(R.id.ugGuide);
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(View.GONE, page(gallery, 1).findViewById(R.id.ivGuideClose).getVisibility());
        View last = page(gallery, 2);
        assertEquals(View.GONE, last.findViewById(R.id.llGuidePost).getVisibility());
        last.findViewById(R.id.ivGuideClose).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());

        // A signed-in user sees the box, checked; unchecked it closes without posting.
        AppConfig.userInfo = new UserInfoBean(RuntimeEnvironment.getApplication(), "walker", "secret1", "7", "pc", "行者", "", "");
        guide = openGuide(R.id.llWelcome, 3);
        gallery = (Gallery) guide.findViewById(R.id.ugGuide);
        last = page(gallery, 2);
        View box = last.findViewById(R.id.llGuidePost);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        assertEquals(R.drawable.guide_post_no,
                shadowOf(((ImageView) last.findViewById(R.id.ivGuideSelect)).getDrawable()).getCreatedFromResId());
        box.performClick();
        last.findViewById(R.id.ivGuideClose).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent login = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.Zenvitia_Login", login.getAction());
        assertEquals(1, login.getIntExtra("isPost", 0));
    }

    /** The coach mark on the left menu: shown the first time it opens, then kept as seen. */
    @Test
    public void leftMenuCoachMarkShowsOnceAndLeadsToTheUserPage() throws Exception {
        ActivityController<ThreesAndFours> main = launchApp();
        ThreesAndFours activity = main.get();
        View menu = activity.findViewById(R.id.llMenuBg);
        activity.onItemClick(menu);
        GuideLeftDialog mark = activity.guideDialog;
        assertTrue(mark.isShowing());
        // Its top area points at the user header: the user page opens, with that page's own coach mark.
        mark.findViewById(R.id.llTop).performClick();
        assertFalse(mark.isShowing());
        assertEquals(1, FootprintUtils.getGuideMark(activity, "guide_open_user_info"));
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next instanceof GuideUserInfoDialog && next.isShowing());
        next.findViewById(R.id.llGuideUserInfoMain_new).performClick();

        activity.onItemClick(menu);
        activity.onItemClick(menu);
        assertSame(mark, activity.guideDialog);
        assertFalse(mark.isShowing());
        main.pause().stop().destroy();
    }

    /** Skip on one coach mark silences all of them: the user page opens without its own. */
    @Test
    public void skippingACoachMarkSkipsTheOthers() throws Exception {
        ActivityController<ThreesAndFours> main = launchApp();
        ThreesAndFours activity = main.get();
        activity.onItemClick(activity.findViewById(R.id.llMenuBg));
        GuideLeftDialog mark = activity.guideDialog;
        mark.findViewById(R.id.tvSkip).performClick();
        assertFalse(mark.isShowing());
        activity.showView(1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof GuideUserInfoDialog);
        main.pause().stop().destroy();
    }

    /** The recorder as the bottom menu's footprint item opens it, at rest (line state 0). */
    private static ActivityController<FootPrint> openRecorder(ThreesAndFours activity) {
        activity.onItemClick(activity.findViewById(R.id.llFootprint));
        return Robolectric.buildActivity(FootPrint.class, nextStarted(activity)).setup();
    }

    /** A guide dialog of the recorder that is showing now, or null. */
    private static Dialog recorderGuide() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getClass().getName().startsWith("com.zenvitia.guide.")) {
                return dialog;
            }
        }
        return null;
    }

    /** The recorder's coach marks lead from one to the next, then stay away once seen. */
    @Test
    public void recorderCoachMarksRunOnceInTurn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Play services are there, so the start guide offers the map choice.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
        FootprintUtils.putLineState(app, "0");
        ActivityController<ThreesAndFours> main = launchApp();
        runFor(3500);
        FootprintRecordingTest.hostEmbeddedActivities();
        ActivityController<FootPrint> recorder = openRecorder(main.get());
        runFor(500);
        // The start guide (here the one with the map choice), then the photo and the settings guides.
        Dialog guide = recorderGuide();
        assertTrue(guide instanceof GuideController.GuideStartGoogleDialog);
        guide.findViewById(R.id.llMainView).performClick();
        guide = recorderGuide();
        assertTrue(guide instanceof GuideController.GuidePhotoDialog);
        guide.findViewById(R.id.llMainView).performClick();
        guide = recorderGuide();
        assertTrue(guide instanceof GuideController.GuideSettingDialog);
        assertEquals("如果您是长途旅行，您可在设置里对“足迹记录间隔”进行调整相对节省电量。",
                ((TextView) guide.findViewById(R.id.tvNotice)).getText().toString());
        guide.findViewById(R.id.llMainView).performClick();
        assertFalse(guide.isShowing());
        // Past the start guide: the one-time notice about the map needing the network.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("第一次使用谷歌地图需要联网", shadowOf(notice).getMessage().toString());
        notice.dismiss();
        recorder.pause().stop().destroy();

        ActivityController<FootPrint> again = openRecorder(main.get());
        runFor(500);
        assertEquals(null, recorderGuide());
        again.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}
