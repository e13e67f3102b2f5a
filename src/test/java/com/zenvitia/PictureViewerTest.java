package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.AppResources;
import com.calridor.common.ApiConstants;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.common.UiStrings;
import com.calridor.gif.GifImageViewSec;
import com.calridor.ui.MyGallery;
import com.calridor.ui.ZoomImageView;
import com.zenvitia.deal.DiscussActivity;
import com.zenvitia.deal.PictureViewerActivity;
import com.zenvitia.deal.RecordActivity;
import com.zenvitia.deal.ScenicPhotoActivity;
import com.zenvitia.stubserver.PostEndpoints;
import com.zenvitia.stubserver.ProfileEndpoints;
import com.zenvitia.stubserver.StubServer;
import com.zenvitia.ui.RecordLinearLayout;
import com.zenvitia.ui.RecordPhotosLinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

/** A scenic spot's and a record's photos (ScenicPhotoActivity, DiscussActivity) and the picture viewer they open: swipe, zoom, save. */
@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest extends SignInTestBase {
    private ActivityController<ThreesAndFours> app;

    @Before
    public void storage() {
        AppStartTest.mountStorage();
    }

    @After
    public void stop() {
        closeApp(app);
    }

    /** Writes a one-colour PNG picture into the device's storage and returns its path. */
    static String picture(String name, int colour, int width, int height) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aScenicPhotoOpensInTheViewerToSwipeZoomAndSave() throws Exception {
        String[] pictures = { picture("bridge.png", Color.BLUE, 64, 48), picture("lake.png", Color.GREEN, 48, 64) };
        // What ScenicDetailActivity hands on: the thumbnails and the full pictures, paired by index.
        ScenicPhotoActivity photos = EditRecordTest.open(ScenicPhotoActivity.class,
                new Intent("com.zenvitia.deal.ScenicPhotoActivity").putExtra("picList", pictures)
                        .putExtra("smallPicList", pictures));
        GridView grid = (GridView) photos.findViewById(R.id.gvPhotoList);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent shown = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals("com.zenvitia.deal.PictureViewerActivity", shown.getAction());

        PictureViewerActivity viewer = EditRecordTest.open(PictureViewerActivity.class, shown);
        View top = viewer.findViewById(AppResources.id.top_bar);
        SignInTestBase.waitFor(() -> "2 of 2".equals(text(top, AppResources.id.count_text)));
        SignInTestBase.waitFor(() -> viewer.pictureState.get(1) == 100);
        ZoomImageView lake = (ZoomImageView) viewer.gallery.getSelectedView();
        assertEquals(48, lake.getImageWidth());
        assertTrue(viewer.findViewById(AppResources.id.prev_button).isEnabled());

        // Zoom: a double tap takes the picture from its fit scale to 1.
        float fit = scale(lake);
        long now = SystemClock.uptimeMillis();
        tap(viewer.gallery, now);
        tap(viewer.gallery, now + 150);
        SignInTestBase.runFor(600);
        assertNotEquals(fit, scale(lake), 0.001f);

        // Swipe back to the first picture.
        viewer.findViewById(AppResources.id.prev_button).performClick();
        SignInTestBase.waitFor(() -> "1 of 2".equals(text(top, AppResources.id.count_text)));
        SignInTestBase.waitFor(() -> viewer.pictureState.get(0) == 100);

        // Save it into the user's album.
        viewer.findViewById(AppResources.id.save_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInTestBase.waitForToast(UiStrings.saveSuccess);
        assertTrue(new File(PhotoUtils.albumDir + "bridge.png").length() > 0);
    }

    @Test
    public void aRecordsTwoPhotosLoadFromTheServerIntoTheViewerToPageAndSave() throws Exception {
        String record = server.addRecord(server.addUser("lin", "secret", "lin@example.com", "1"), "西湖", "断桥", "杭州");
        byte[] boat = Files.readAllBytes(new File(picture("boat.png", Color.RED, 40, 30)).toPath());
        PostEndpoints.of(server).addPicture(record, boat);
        // lin's record has its cover and one more photo; the first opens the viewer, which loads both from the server.
        app = launchApp();
        DiscussActivity discuss = EditRecordTest.openRecord(record, R.id.llOtherView);
        ListView list = (ListView) discuss.findViewById(R.id.xlvDiscuss);
        View header = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        // The picture cache emptied, the viewer has to load the photos from the stand-in.
        StringUtils.deleteRecursively(new File(PhotoUtils.appMediaDir), Collections.emptyList());
        ((RecordPhotosLinearLayout) header.findViewById(R.id.rpPhotos)).photoViews.get(0).performClick();
        PictureViewerActivity viewer = EditRecordTest.open(PictureViewerActivity.class,
                shadowOf(discuss).getNextStartedActivityForResult().intent);
        View top = viewer.findViewById(AppResources.id.top_bar);
        SignInTestBase.waitFor(() -> "1 of 2".equals(text(top, AppResources.id.count_text)) && viewer.pictureState.get(0) == 100);
        assertEquals(320, ((ZoomImageView) viewer.gallery.getSelectedView()).getImageWidth());
        // Saved, the cover (/record/<n>.png on the stand-in) is in the album under its own name.
        viewer.findViewById(AppResources.id.save_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInTestBase.waitForToast(UiStrings.saveSuccess);
        String cover = viewer.pictures.get(0).getPath();
        assertTrue(cover, new File(PhotoUtils.albumDir + cover.replaceAll(".*/(\\w+)[.]png", "$1.jpg")).length() > 0);

        viewer.findViewById(AppResources.id.next_button).performClick();
        SignInTestBase.waitFor(() -> "2 of 2".equals(text(top, AppResources.id.count_text)) && viewer.pictureState.get(1) == 100);
        assertEquals(40, ((ZoomImageView) viewer.gallery.getAdapter().getView(1, null, viewer.gallery)).getImageWidth());
        viewer.findViewById(AppResources.id.save_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second photo, on the image host as /travelrecord/<n>.jpg, is saved as <n>.jpg.
        String second = viewer.pictures.get(1).getPath();
        assertTrue(second, second.matches("http://uimg[.]acme[.]example/travelrecord/\\d+[.]jpg"));
        File saved = new File(PhotoUtils.albumDir + second.replaceAll(".*/", ""));
        SignInTestBase.waitFor(() -> saved.length() == boat.length);
    }

    @Test
    public void inAJourneyARowThatWasScrolledToOpensItsOwnPhotoInTheViewer() throws Exception {
        String lin = server.addUser("lin", "secret", "lin@example.com", "1");
        String west = server.addRecord(lin, "西湖", "断桥", "杭州");
        String east = server.addRecord(lin, "东湖", "磨山", "武汉");
        byte[] boat = Files.readAllBytes(new File(picture("boat.png", Color.RED, 40, 30)).toPath());
        PostEndpoints.of(server).addPicture(west, boat);
        PostEndpoints.of(server).addPicture(east, boat);
        String trip = ProfileEndpoints.of(server).addJourney(lin, "两湖", false, west, east);
        // The small-picture mode, whose rows show each record's photos in a grid.
        RuntimeEnvironment.getApplication().getSharedPreferences("save_setting", 0).edit()
                .putString("save_setting_sina_notice", "1").commit();
        app = launchApp();
        RecordActivity journey = EditRecordTest.open(RecordActivity.class, new Intent("com.zenvitia.deal.RecordActivity")
                .putExtra("type", 2).putExtra("u", lin).putExtra("journey_id", trip));
        RecordLinearLayout records = (RecordLinearLayout) journey.findViewById(R.id.rllList);
        SignInTestBase.waitFor(() -> records.records.size() == 2);
        // The first row's view, scrolled away, shows the second record; its first photo opens that record's picture.
        View row = records.recordAdapter.getView(0, null, records.listView);
        row = records.recordAdapter.getView(1, row, records.listView);
        ((RecordPhotosLinearLayout) row.findViewById(R.id.rpPhotos)).photoViews.get(0).performClick();
        Intent viewer = shadowOf(journey).getNextStartedActivity();
        int index = viewer.getIntExtra("index", -1);
        assertEquals(records.records.get(0).getPhotos().size(), index);
        assertEquals(records.records.get(1).getSubtitle(), viewer.getStringArrayExtra("descs")[index]);
    }

    @Test
    public void aPictureThatCannotBeReadIsNotSavedAndAGuestIsAskedToSignInToComment() throws Exception {
        String missing = new File(Environment.getExternalStorageDirectory(), "DCIM/gone.png").getPath();
        PictureViewerActivity viewer = EditRecordTest.open(PictureViewerActivity.class,
                new Intent("com.zenvitia.deal.PictureViewerActivity").putExtra("picList", new String[] { missing })
                        .putExtra("index", 0));
        SignInTestBase.waitFor(() -> viewer.pictureState.get(0) == 100);
        viewer.findViewById(AppResources.id.save_button).performClick();
        SignInTestBase.waitForToast(UiStrings.saveUnavailable);

        viewer.findViewById(AppResources.id.post_button).performClick();
        assertEquals("com.zenvitia.LoginActivity", shadowOf(viewer).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * A GIF download that fails the header check: the failure icon is set on the view's own thread (not in
     * doInBackground) and the file is removed.
     */
    @Test
    public void aDownloadedGifThatIsNoPictureShowsTheFailureIconAndIsRemoved() throws Exception {
        // Robolectric's decoder otherwise sizes any file 100x100, so that no file fails the header check.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ApiConstants.gifEnabled = true;
        try {
            // The stand-in serves plain text as a record's picture; the viewer, with GIFs on, asks for it as a
            // GIF (a URL ending in .gif; the stand-in answers by path).
            String record = server.addRecord(server.addUser("lin", "secret", "lin@example.com", "1"), "西湖", "断桥", "杭州");
            PostEndpoints.of(server).addPicture(record, "not a picture".getBytes());
            String id = PostEndpoints.of(server).details(record).getString("othpids").replace(",", "");
            String gif = StubServer.IMAGE_HOST + "/travelrecord/" + id + ".jpg?as=" + id + ".gif";
            PictureViewerActivity viewer;
            // The stand-in answers under its lock: held, the download waits until the viewer has been laid out,
            // so that setting the icon asks the window itself for a layout, and the window checks the thread.
            synchronized (server) {
                viewer = EditRecordTest.open(PictureViewerActivity.class,
                        new Intent("com.zenvitia.deal.PictureViewerActivity").putExtra("picList", new String[] { gif })
                                .putExtra("index", 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Had the task set the icon itself, it would have thrown and ended cancelled, short of 100.
            SignInTestBase.waitFor(() -> viewer.pictureState.get(0) == 100);
            ImageView shown = (ImageView) viewer.gallery.getSelectedView();
            assertTrue(shown instanceof GifImageViewSec);
            assertEquals(AppResources.DrawableIcons.imageLoadFailed, shadowOf(shown.getDrawable()).getCreatedFromResId());
            assertFalse(new File(PhotoUtils.appMediaDir + "travelrecord/" + id + ".gif.555").exists());
        } finally {
            ApiConstants.gifEnabled = false;
        }
    }

    private static float scale(ZoomImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static void tap(MyGallery gallery, long now) {
        float x = gallery.getWidth() / 2f;
        float y = gallery.getHeight() / 2f;
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
