package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridor.bean.NetImage;
import com.calridor.common.AppConfig;
import com.calridor.common.PhotoUtils;
import com.calridor.ui.XListView;
import com.zenvitia.deal.UserDataActivity;
import com.zenvitia.deal.UserDetailDataActivity;
import com.zenvitia.deal.UserInfoActivity;
import com.zenvitia.deal.UserPicView;
import com.zenvitia.guide.GuideUserPicViewDialog;
import com.zenvitia.stubserver.StubServer;
import com.zenvitia.ui.AvatarTypeDialog;
import com.zenvitia.ui.UserFaceView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The avatar (from the user space and from the profile screen), a user's detail data, and my album. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest extends SignInTestBase {
    private ActivityController<ThreesAndFours> main;
    private String walker, lin;

    @Before
    public void start() throws Exception {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        // The photo list is emptied before the provider is registered, so photos taken in an
        // earlier test do not appear in the gallery.
        PostRecordTest.Gallery.photos.clear();
        Robolectric.setupContentProvider(PostRecordTest.Gallery.class, MediaStore.AUTHORITY);
        // The folder the cropped face is saved in, as on a device (PhotoUtils.createDirectories
        // makes its folders relative to the working directory, which on a device is "/").
        new File(PhotoUtils.albumDir + "temp/").mkdirs();
        // Sex "1" for walker and "0" for lin; the detail test shows lin, with the "0" displayed as
        // 女.
        walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        lin = server.addUser("lin", "secret", "lin@example.com", "0");
    }

    @After
    public void stop() {
        // The app is closed before the statics are reset, so its timers do not run again with the
        // values of a new process.
        closeApp(main);
        AppStartTest.newProcess();
    }

    /** Walker signed in, the coach marks seen. */
    private ThreesAndFours startSignedIn() throws Exception {
        main = launchSignedIn("walker", "secret1");
        ThreesAndFours activity = main.get();
        // guide_skip = 1 hides the coach marks on later screens; the album test sets it back to 0
        // so that its guide appears.
        activity.getSharedPreferences("guide_mark", 0).edit().putInt("guide_skip", 1).commit();
        return activity;
    }

    /** In the open face dialog: "from the album", the gallery's photo, then the crop's square picture. */
    private static void pickAndCrop(Activity host) throws Exception {
        // The caller must already have opened the face dialog; the latest dialog has to be the
        // avatar choice and be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AvatarTypeDialog && dialog.isShowing());
        dialog.findViewById(R.id.llFaceAlbumView).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PostRecordTest.takePhoto("me.jpg")));
        // Idling runs the result handling, which starts the crop intent read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadowOf(host).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(118, crop.getIntExtra("outputX", 0));
        // The crop returns a 118 x 118 bitmap in "data", the size asked for by outputX.
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(118, 118, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String face() {
        // Callers must wait until the user info has a face, or this throws; the first test waits
        // for getFaceInfo() before its first call.
        return AppConfig.userInfo.getFaceInfo().getPath();
    }

    @Test
    public void aFaceChosenInTheUserSpaceIsSentAndComesBackInTheProfile() throws Exception {
        ThreesAndFours activity = startSignedIn();
        activity.showView(1);
        View page = activity.findViewById(R.id.llMainContent);
        SignInTestBase.waitFor(() -> page.findViewById(R.id.ufvFace) != null && AppConfig.userInfo.getFaceInfo() != null);
        String before = face();

        // A gallery left without a choice sends nothing.
        page.findViewById(R.id.ufvFace).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llFaceAlbumView).performClick();
        // A cancelled pick is delivered with no data, and the check after it shows that no crop
        // was started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        page.findViewById(R.id.ufvFace).performClick();
        pickAndCrop(activity);
        SignInTestBase.waitForToast("头像修改成功");
        String after = face();
        // The new face path is on the stub image host under walker's id and differs from the one
        // before the change.
        assertTrue(after, after.startsWith(StubServer.IMAGE_HOST + "/face/" + walker + "_") && !after.equals(before));
        ImageView shown = ((UserFaceView) page.findViewById(R.id.ufvFace)).faceView;
        // The header shows the face getuserinfo.php handed back.
        assertEquals(after, ((NetImage) shown.getTag()).getPath());
    }

    @Test
    public void aFaceChosenOnTheProfileScreenIsSentWithTheSave() throws Exception {
        ThreesAndFours activity = startSignedIn();
        activity.showView(1);
        View page = activity.findViewById(R.id.llMainContent);
        SignInTestBase.waitFor(() -> page.findViewById(R.id.tvDeclare) != null);
        page.findViewById(R.id.tvDeclare).performClick();
        // The profile screen is built from the intent that the declare click started, as the
        // system would start it.
        UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class, SignInTestBase.nextStarted(activity)).setup().get();
        String before = face();

        profile.findViewById(R.id.llFace).performClick();
        // The close mark shuts the dialog without a choice.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivFaceViewClose).performClick();
        assertFalse(dialog.isShowing());

        profile.findViewById(R.id.ivCamera).performClick();
        pickAndCrop(profile);
        // The cropped face is written to temp/face.jpg, the folder that @Before creates.
        assertTrue(new File(PhotoUtils.albumDir + "temp/face.jpg").length() > 0);
        // Lets pending work run before the save is pressed.
        SignInTestBase.runFor(450);
        profile.findViewById(R.id.llRightButton).performClick();
        // With the profile screen, the face is sent only with the save, so the face path changes
        // only after llRightButton is clicked.
        SignInTestBase.waitFor(() -> !face().equals(before));
        assertTrue(face().startsWith(StubServer.IMAGE_HOST + "/face/" + walker + "_"));
    }

    @Test
    public void anotherUsersDetailDataShowsNameSexAndMotto() throws Exception {
        startSignedIn();
        // "u" carries lin's id and "n" lin's name, the extras the user space reads.
        UserInfoActivity space = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent("com.zenvitia.deal.UserInfoActivity").putExtra("u", lin).putExtra("n", "lin")).setup().get();
        XListView list = (XListView) space.findViewById(R.id.phlv);
        SignInTestBase.waitFor(() -> space.footprintList != null);
        // The first row after the list's header views is the user's own header, which holds the
        // declare link.
        View header = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        header.findViewById(R.id.tvDeclare).performClick();
        Intent open = SignInTestBase.nextStarted(space);
        assertEquals("com.zenvitia.deal.UserDetailDataActivity", open.getAction());
        // Exactly one activity answers the detail action, so the intent cannot open a chooser or
        // nothing.
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(open, 0).size());

        UserDetailDataActivity detail = Robolectric.buildActivity(UserDetailDataActivity.class, open).setup().get();
        assertEquals("lin", ((TextView) detail.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("女", ((TextView) detail.findViewById(R.id.tvSex)).getText().toString());
        // No motto: the placeholder; no badge: the "none" line instead of the marks.
        assertEquals("这个家伙不是一般的懒.....", ((TextView) detail.findViewById(R.id.tvDeclare)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llNoMark).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.llMark).getVisibility());
        detail.findViewById(R.id.llLeftButton).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void myAlbumListsTheCameraAndAlbumFoldersAndOpensAPicture() throws Exception {
        new File(PhotoUtils.albumDir).mkdirs();
        // The album and camera folders outlive other tests (their paths are fixed when PhotoUtils loads): empty them.
        for (String folder : new String[] { PhotoUtils.albumDir, PhotoUtils.cameraAlbumDir }) {
            File[] saved = new File(folder).listFiles();
            for (int i = 0; saved != null && i < saved.length; i++) {
                saved[i].delete();
            }
        }
        // A real 64 x 48 JPEG is written with the JVM's ImageIO, so the grid has a decodable file
        // in the album folder.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", new File(PhotoUtils.albumDir + "walk.jpg"));
        startSignedIn().getSharedPreferences("guide_mark", 0).edit().putInt("guide_skip", 0).commit();
        Intent intent = new Intent("com.zenvitia.deal.UserPicView");
        assertEquals(UserPicView.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        UserPicView album = Robolectric.buildActivity(UserPicView.class, intent).setup().get();
        // The guide first, under the scan's progress dialog.
        Dialog guide = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GuideUserPicViewDialog).findFirst().get();
        guide.findViewById(R.id.llRecordAddMain).performClick();

        // The camera folder is empty: the "no picture" mark instead of the grid.
        SignInTestBase.waitFor(() -> album.findViewById(R.id.ivNoImage).getVisibility() == View.VISIBLE);
        album.findViewById(R.id.btCopy).performClick();
        ClipboardManager clip = (ClipboardManager) album.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the camera folder's path on the clipboard.
        assertEquals(PhotoUtils.cameraAlbumDir, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // tvSave switches to the album folder, which holds the one JPEG written above.
        album.findViewById(R.id.tvSave).performClick();
        GridView grid = (GridView) album.findViewById(R.id.gvPicList);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        // Not a GIF: no GIF badge.
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.user_pic_view_gic_icon).getVisibility());
        grid.performItemClick(cell, 0, 0);
        Intent viewer = SignInTestBase.nextStarted(album);
        assertEquals("com.zenvitia.deal.PictureViewerActivity", viewer.getAction());
        // The viewer gets the picture list with the clicked file's full path first.
        assertEquals(PhotoUtils.albumDir + "walk.jpg", viewer.getStringArrayExtra("picList")[0]);
    }
}
