/*
 * Tests posting a record with several photos into a journey. It hands server startup, sign-in and
 * photo files to a PostRecordTest instance it owns, and calls that instance's setup and teardown
 * from its own JUnit hooks. Each test writes camera photos, opens the add screen for a journey id
 * and picks photos in the multi-select picker. Every result from a started screen is handed back
 * by hand through returnResult. The first test also picks a place from a simulated network
 * location fix and checks the record the server got; the second checks that overlong text is
 * refused before any upload.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.common.PhotoUtils;
import com.zenvitia.deal.MultiSelectPicActivity;
import com.zenvitia.deal.RecordAddNewActivity;
import com.zenvitia.deal.RecordAmapActivity;
import com.zenvitia.stubserver.PostEndpoints;
import com.zenvitia.stubserver.ProfileEndpoints;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Posting several photos (RecordAddNewActivity): picked in MultiSelectPicActivity from the device's
 * pictures, a place from the spots near the location fix (RecordAmapActivity), into a journey;
 * ThreesAndFours uploads each photo (message 323) and then sends the record.
 */
@RunWith(RobolectricTestRunner.class)
public class PostManyPhotosTest {
    /**
     * JUnit runs hooks only on the test class itself, so this instance's lifecycle is driven from
     * start and stop below.
     */
    private final PostRecordTest post = new PostRecordTest();

    @Before
    public void start() throws Exception {
        // The server is started before start().
        post.startServer();
        post.start();
    }

    @After
    public void stop() {
        // stop runs before resetHooks.
        post.stop();
        post.resetHooks();
    }

    /** The add screen as a journey's create button opens it (type 3 and the journey's id). */
    private static RecordAddNewActivity openAdd(String journeyId) {
        // jId "0" is used in the second test for a journey-less post.
        Intent intent = new Intent("com.zenvitia.deal.RecordAddNewActivity").putExtra("type", 3).putExtra("jId", journeyId);
        Context context = RuntimeEnvironment.getApplication();
        // Checks that the manifest resolves the intent's action to RecordAddNewActivity.
        assertEquals(RecordAddNewActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(RecordAddNewActivity.class, intent).setup().get();
    }

    /** Hands the result a started screen set back to the screen that started it. */
    private static void returnResult(Activity from, Intent started, Activity to) {
        ShadowActivity shadow = shadowOf(from);
        // Requires the started screen to have finished, since its result code and data are read
        // from it.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Taps the add slot, "from the gallery", and ticks the newest pictures of the camera row. */
    private static void pickPhotos(RecordAddNewActivity add, int count) throws Exception {
        add.findViewById(R.id.ivPic).performClick();
        // Dialog item 1 is the gallery choice.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(MultiSelectPicActivity.class.getName(),
                add.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        // The picker gets a copy of the intent, so pick stays unchanged for returnResult.
        MultiSelectPicActivity picker = Robolectric.buildActivity(MultiSelectPicActivity.class, new Intent(pick)).setup().get();
        ListView folders = (ListView) picker.findViewById(R.id.GridViewList);
        SignInTestBase.waitFor(() -> folders.getAdapter() != null);
        // populateItems lays out the list's rows, so getChildAt(0) returns the first folder row
        // and not null.
        shadowOf(folders).populateItems();
        ViewGroup cameraRow = (ViewGroup) folders.getChildAt(0);
        int[] pics = { R.id.MultiSelect_Pic1, R.id.MultiSelect_Pic2, R.id.MultiSelect_Pic3 };
        // At most three pictures can be ticked; a count above 3 indexes past pics.
        for (int i = 0; i < count; i++) {
            ImageView pic = (ImageView) cameraRow.findViewById(pics[i]);
            // Each thumbnail must be past its loading drawable before it is clicked.
            SignInTestBase.waitFor(() -> !PhotoUtils.hasDrawableResource(picker, pic, R.drawable.multi_select_loading));
            pic.performClick();
        }
        // The counter reads picked over 9, e.g. "确认(3/9)" after three picks.
        assertEquals("确认(" + count + "/9)", ((TextView) picker.findViewById(R.id.Multi_Select_OkText)).getText().toString());
        picker.findViewById(R.id.Multi_Select_OkButton).performClick();
        returnResult(picker, pick, add);
    }

    private static void send(RecordAddNewActivity add) {
        // The send button is the right-hand button inside the title menu view.
        add.findViewById(R.id.tmvSettingMenu).findViewById(R.id.llRightButton).performClick();
    }

    /** A fix on the device's network location with its address, as the location service gives it. */
    private static void fixAt(double lng, double lat, String address) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        Bundle extras = new Bundle();
        extras.putString("desc", address);
        // The address goes into the fix's extras under "desc".
        fix.setExtras(extras);
        // simulateLocation hands the fix to the shadow LocationManager.
        shadowOf(manager).simulateLocation(fix);
    }

    @Test
    public void severalPhotosArePostedIntoAJourneyWithANearbyPlace() throws Exception {
        // The journey is created empty.
        String journey = ProfileEndpoints.of(post.server).addJourney(post.lin, "杭州三日", false);
        // The fix at 120.150, 30.260 lies about 0.009 degrees of longitude from 西湖 but about 2
        // degrees from 黄山.
        String lake = PostEndpoints.of(post.server).addScenic("西湖", 120.141, 30.259, "湖");
        PostEndpoints.of(post.server).addScenic("黄山", 118.167, 30.133, "山");
        post.startSignedIn("lin", "secret");
        for (String name : Arrays.asList("a.jpg", "b.jpg", "c.jpg")) {
            PostRecordTest.takePhoto(name);
        }
        RecordAddNewActivity add = openAdd(journey);

        pickPhotos(add, 3);
        // With three photos, ivPic2 and ivPic31 show while ivPic3 is hidden.
        SignInTestBase.waitFor(() -> add.findViewById(R.id.ivPic2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, add.findViewById(R.id.ivPic31).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.ivPic3).getVisibility());

        // The place: the map screen lists the spots near the fix; the nearest is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        add.findViewById(R.id.tvLocation).performClick();
        Intent where = shadowOf(add).getNextStartedActivity();
        RecordAmapActivity map = Robolectric.buildActivity(RecordAmapActivity.class, new Intent(where)).setup().get();
        fixAt(120.150, 30.260, "杭州市北山街");
        ListView spots = (ListView) map.findViewById(R.id.lvScenicList);
        SignInTestBase.waitFor(() -> spots.getAdapter().getCount() == 2);
        // The row at position 1 must be 西湖; the click below chooses it.
        View row = spots.getAdapter().getView(1, null, spots);
        assertEquals("西湖", ((TextView) row.findViewById(R.id.tvScenic)).getText().toString());
        spots.performItemClick(row, 1, 1);
        returnResult(map, where, add);
        // After the choice, the location label reads "查看位置".
        assertEquals("查看位置", ((TextView) add.findViewById(R.id.tvLocation)).getText().toString());

        ((EditText) add.findViewById(R.id.tvRecord)).setText("湖边三张");
        send(add);
        // Sending finishes the add screen at once; the uploads and the record follow afterwards.
        assertTrue(add.isFinishing());

        // Each photo is uploaded in turn, then the record with the cover as pid and the others as othpids.
        SignInTestBase.waitFor(() -> ThreesAndFours.recordId == 1);
        // One upload per photo, numbered 1 to 3.
        assertEquals(3, PostEndpoints.of(post.server).uploads());
        JSONObject posted = PostEndpoints.of(post.server).details("1");
        assertEquals(journey, posted.getString("colid"));
        assertEquals("1", posted.getString("pid"));
        // The cover is pid "1"; the others are joined with commas around each, giving ",2,3,".
        assertEquals(",2,3,", posted.getString("othpids"));
        assertEquals(lake, posted.getString("sid"));
        assertEquals("西湖", posted.getString("sname"));
    }

    @Test
    public void textOverTheLimitIsRefusedBeforeAnythingIsUploaded() throws Exception {
        post.startSignedIn("lin", "secret");
        PostRecordTest.takePhoto("a.jpg");
        PostRecordTest.takePhoto("b.jpg");
        RecordAddNewActivity add = openAdd("0");
        pickPhotos(add, 2);
        // 129 characters, one over the limit, so the remaining count shows 128 − 129 = −1.
        char[] text = new char[129];
        Arrays.fill(text, '湖');
        ((EditText) add.findViewById(R.id.tvRecord)).setText(new String(text));
        assertEquals("-1", ((TextView) add.findViewById(R.id.tvTextSize)).getText().toString());
        send(add);
        SignInTestBase.waitForToast("内容超过128个字，请修改后重试！");
        assertFalse(add.isFinishing());
        // Runs the clock for 300 ms before the upload count is checked, so a late upload would be
        // counted.
        SignInTestBase.runFor(300);
        assertEquals(0, PostEndpoints.of(post.server).uploads());
    }
}
