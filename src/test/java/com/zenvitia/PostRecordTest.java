/*
 * Robolectric tests that drive the record add screen from photo choice to upload, post and share
 * against the stub server, and also check its empty-input refusal and face panel. Gallery answers
 * MediaStore queries from the static photos list, and takePhoto writes real JPEGs to external
 * storage and appends their paths there, so a content address's id is the photo's 1-based position
 * in that list. start mounts storage, resets the process and empties the list before registering
 * Gallery. stop winds down any app startSignedIn launched and resets the static ThreesAndFours
 * fields a post or share sets, so no state carries into the next test.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.calridor.AppResources;
import com.calridor.common.AppConfig;
import com.calridor.deal.BeautifyMainActivity;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.RecordAddActivity;
import com.zenvitia.stubserver.PostEndpoints;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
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

/** Posting a record (RecordAddActivity) with a photo from the gallery, sent and shared by ThreesAndFours. */
@RunWith(RobolectricTestRunner.class)
public class PostRecordTest extends SignInTestBase {
    /**
     * The id server.addUser returned for "lin", compared with the posted record's colid.
     */
    String lin;
    /**
     * Set only by startSignedIn; stop checks it for null before winding the activity down.
     */
    ActivityController<ThreesAndFours> app;

    /** The device's picture store: the photos a test puts on external storage, by row id; the whole store newest first. */
    public static final class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the static takePhoto see the
         * same list; entry i answers to row id i + 1.
         */
        static final List<String> photos = new ArrayList<String>();

        /**
         * Returning true reports the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("thumbnails".equals(uri.getLastPathSegment())) {
                return cursor; // it keeps no thumbnails
            }
            boolean all = "media".equals(uri.getLastPathSegment());
            // A single-item address sets the lower bound and the loop's start to its id, so it
            // yields just that row; the collection address runs from the newest id down to 1. With
            // three photos, ".../media" yields ids 3, 2, 1 and ".../media/2" yields only id 2.
            int last = all ? 1 : (int) ContentUris.parseId(uri);
            for (int id = all ? photos.size() : last; id >= last; id--) {
                // Only the first selection argument is used, compared with the stored path; the
                // selection text itself is not parsed.
                if (args != null && !photos.get(id - 1).equals(args[0])) {
                    continue; // selection: _data = ?
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (MediaStore.Images.Media.DATA.equals(projection[i])) {
                        row[i] = photos.get(id - 1);
                    } else if (MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[i])) {
                        // The folder name serves as the album name, "Camera" for every photo
                        // takePhoto writes.
                        row[i] = new File(photos.get(id - 1)).getParentFile().getName();
                    } else if (MediaStore.Images.Media._ID.equals(projection[i])) {
                        // The row id is the 1-based list position, the same number takePhoto put
                        // into the address.
                        row[i] = id;
                    } else {
                        // A column the store does not serve fails the query outright rather than
                        // returning null.
                        throw new IllegalArgumentException(projection[i]);
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every address reports the JPEG type, thumbnails and the whole collection included.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The store is read-only to the app: inserts give no address, and deletes and updates
            // below change no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void start() throws Exception {
        // Storage must be mounted before takePhoto writes into the public DCIM folder.
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        // Emptied before registering, so row ids restart at 1 in each test.
        Gallery.photos.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        lin = server.addUser("lin", "secret", "lin@example.com", "1");
    }

    @After
    public void stop() {
        if (app != null) {
            // Runs the launched app through pause, stop and destroy before the static fields below
            // are reset.
            app.pause().stop().destroy();
        }
        // These static fields outlive the activity within the test JVM.
        ThreesAndFours.recordId = -1;
        ThreesAndFours.sinaShared = false;
        ThreesAndFours.tencentShared = false;
    }

    /** A photo's quarters from the top left, clockwise: red, green, blue, white. */
    static final int[] QUARTERS = { 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF };

    static Uri takePhoto(String name) throws Exception {
        // 64 by 48 keeps the 4:3 shape of the larger photo used for the upload test.
        return takePhoto(name, 64, 48);
    }

    /** A real JPEG with QUARTERS in the camera folder, listed in the picture store; returns its content address. */
    static Uri takePhoto(String name, int width, int height) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The Camera folder may not exist on fresh storage.
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage photo = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The top half gives index 0 on the left and 1 on the right, the bottom half 3 on
                // the left and 2 on the right, so indices run clockwise. At 64x48, pixel (40, 10)
                // is top right: green.
                photo.setRGB(x, y, QUARTERS[y < height / 2 ? (x < width / 2 ? 0 : 1) : (x < width / 2 ? 3 : 2)]);
            }
        }
        // JPEG is lossy, so colour checks on the uploaded copy allow a tolerance.
        ImageIO.write(photo, "jpg", file);
        Gallery.photos.add(file.getPath());
        // The size after the add is the new photo's 1-based id, the one Gallery.query expects.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Gallery.photos.size());
    }

    /** Signs in as on an earlier run, then starts the app, which signs in again from what it stored. */
    ThreesAndFours startSignedIn(String name, String pwd) throws Exception {
        return startSignedIn(name, pwd, null);
    }

    /** sinaToken: the token a Sina sign-in on that run left in the stored user, or null. */
    ThreesAndFours startSignedIn(String name, String pwd, String sinaToken) throws Exception {
        LoginActivity login = LoginTest.openLogin();
        LoginTest.logIn(login, name, pwd);
        // The login screen finishing marks the sign-in as done and stored.
        SignInTestBase.waitFor(login::isFinishing);
        if (sinaToken != null) {
            AppConfig.userInfo.setSinaCode(sinaToken);
            // Saved through the login screen's context so the restarted app reads the token with
            // the rest of the stored user.
            AppConfig.userInfo.saveAll(login);
        }
        // A fresh process drops in-memory state, so the launch signs in only from storage.
        AppStartTest.newProcess();
        app = launchWithStoredLogin();
        // The controller stays in app so stop can wind it down.
        return app.get();
    }

    /** The add screen as a journey's records screen opens it with its create button (RecordActivity: type 3, jId). */
    static RecordAddActivity openAdd(String journeyId) {
        // Built from the action string, as the records screen sends it, rather than naming the
        // class.
        Intent intent = new Intent("com.zenvitia.deal.RecordAddActivity").putExtra("type", 3).putExtra("jId", journeyId);
        Context context = RuntimeEnvironment.getApplication();
        // Fails if the manifest stops routing that action to RecordAddActivity.
        assertEquals(RecordAddActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup runs create, start and resume, so the returned screen is ready for taps.
        return Robolectric.buildActivity(RecordAddActivity.class, intent).setup().get();
    }

    /** Taps the photo, picks "from the gallery" and returns the gallery's choice. */
    static void pickPhoto(RecordAddActivity add, Uri photo) throws Exception {
        add.findViewById(R.id.ivPicDefault).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the photo dialog is the gallery choice.
        shadowOf(dialog).clickOnItem(1);
        // Robolectric records the pick intent instead of opening a gallery; the test answers it
        // itself.
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The photo's content address comes back as the result data, which the app resolves
        // through Gallery.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The picture view turns visible only once the app has shown the picked photo, which may
        // happen after the result returns.
        SignInTestBase.waitFor(() -> add.findViewById(R.id.ivPic).getVisibility() == View.VISIBLE);
    }

    static void send(RecordAddActivity add) {
        // The send button is the right button of the screen's top menu.
        add.findViewById(R.id.tmvSettingMenu).findViewById(R.id.llRightButton).performClick();
    }

    static boolean hasDrafts(Context context) {
        FootprintDatabase db = new FootprintDatabase(context);
        db.open();
        // True when the draft list under key "1" for the signed-in user is not empty; the database
        // is closed before returning.
        boolean any = !db.loadDraftLists(AppConfig.userInfo.getUserIdOrDefault(), "-1").get("1").isEmpty();
        db.close();
        return any;
    }

    @Test
    public void aPhotoWithTextIsUploadedPostedAndSharedToSina() throws Exception {
        // Links lin's account to Sina on the stub server so the record can be shared there.
        PostEndpoints.of(server).bindSina(lin, "5501");
        ThreesAndFours main = startSignedIn("lin", "secret", "2.00sinatoken");
        RecordAddActivity add = openAdd("0");
        pickPhoto(add, takePhoto("lake.jpg", 1600, 1200));

        // The photo's menu opens beautify; one clockwise turn comes back as the record's photo.
        add.findViewById(R.id.ivPic).performClick();
        // Item 2 of the photo's menu opens beautify.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowActivity.IntentForResult beautify = shadowOf(add).getNextStartedActivityForResult();
        BeautifyMainActivity turn = EditRecordTest.open(BeautifyMainActivity.class, beautify.intent);
        // Rotating before the image is drawn would have nothing to turn.
        SignInTestBase.waitFor(() -> ((ImageView) turn.findViewById(AppResources.Ids.imageViewId)).getDrawable() != null);
        turn.findViewById(AppResources.Ids.rotateId).performClick();
        turn.findViewById(AppResources.Ids.clockwiseId).performClick();
        turn.findViewById(AppResources.Ids.saveId).performClick();
        SignInTestBase.waitFor(turn::isFinishing);
        // The beautify screen's result intent is handed back to the add screen under request code
        // 1414.
        shadowOf(add).receiveResult(beautify.intent, 1414, shadowOf(turn).getResultIntent());
        ((EditText) add.findViewById(R.id.tvRecord)).setText("断桥残雪");
        send(add);
        // The screen closes right after send; upload, post and share carry on afterwards.
        assertTrue(add.isFinishing());

        // The app uploads the picture, posts the record with its id, then shares it to Sina.
        SignInTestBase.waitFor(() -> PostEndpoints.of(server).shares().size() == 1);
        // The upload is at most 1100 px on its longer side, turned: upright, and each quarter
        // moved on clockwise.
        BufferedImage upload = ImageIO.read(new URL(server.address() + "/travelrecord/1.jpg"));
        // Turned upright the 1600x1200 photo is 3:4; scaled to 1100 px tall it is 825 wide, and 4
        // x 825 = 3 x 1100 = 3300. The delta of 8 absorbs rounding.
        int width = upload.getWidth(), height = upload.getHeight();
        assertTrue(height <= 1100);
        assertEquals(4 * width, 3 * height, 8);
        for (int q = 0; q < 4; q++) {
            // q samples each quarter's centre clockwise from the top left: q0 (w/4, h/4), q1
            // (3w/4, h/4), q2 (3w/4, 3h/4), q3 (w/4, 3h/4).
            int rgb = upload.getRGB(q == 1 || q == 2 ? 3 * width / 4 : width / 4, q < 2 ? height / 4 : 3 * height / 4);
            for (int shift = 0; shift < 24; shift += 8) {
                // A clockwise turn brings the bottom-left quarter to the top left, so q0 expects
                // QUARTERS[3], white; each 8-bit channel may be off by 24 for JPEG loss.
                assertEquals(QUARTERS[(q + 3) % 4] >> shift & 255, rgb >> shift & 255, 24);
            }
        }
        JSONObject posted = PostEndpoints.of(server).details("1");
        // The record points at upload 1, the same number as 1.jpg.
        assertEquals("1", posted.getString("pid"));
        assertEquals(lin, posted.getString("colid"));
        assertEquals("1:1", PostEndpoints.of(server).shares().get(0));
        // The app publishes the new record's id in a static field; stop resets it.
        assertEquals(1, ThreesAndFours.recordId);
        // After a successful post no draft is left behind.
        assertFalse(hasDrafts(main));
    }

    @Test
    public void aRecordNeedsAPhotoOrText() throws Exception {
        startSignedIn("lin", "secret");
        RecordAddActivity add = openAdd("0");
        ((EditText) add.findViewById(R.id.tvRecord)).setText("   ");
        send(add);
        SignInTestBase.waitForToast("请添加图片或填写记录内容");
        // Text of spaces alone counts as empty: the screen stays open and nothing is uploaded.
        assertFalse(add.isFinishing());
        assertEquals(0, PostEndpoints.of(server).uploads());
    }

    @Test
    public void aFaceTappedInARecycledCellIsTheOneItShows() throws Exception {
        startSignedIn("lin", "secret");
        RecordAddActivity add = openAdd("0");
        shadowOf(add).setCurrentFocus(add.findViewById(R.id.tvRecord)); // the text being written has the focus
        add.findViewById(R.id.ivFace).performClick();
        // The face grid has no adapter until the panel lays out its first page.
        SignInTestBase.runFor(100); // the face panel lays out its first page
        GridView grid = (GridView) add.findViewById(R.id.fvFace).findViewById(R.id.face_gv);
        ListAdapter faces = grid.getAdapter();
        // The grid hands position 0's cell back for position 5, as when it scrolls; tapping it gives face 6.
        View cell = faces.getView(5, faces.getView(0, null, grid), grid);
        // A cell built for position 0 and handed back for position 5, as a scrolling grid recycles
        // it, must act as position 5.
        grid.performItemClick(cell, 5, 5);
        // Position 5 is the sixth face, so its token names 6; the field was empty, so the token is
        // all it holds.
        assertEquals("[$p6$]", ((EditText) add.findViewById(R.id.tvRecord)).getText().toString());
    }
}
