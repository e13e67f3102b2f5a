/*
 * Drives three flows against the stub server with a user signed in through the login screen before
 * each test. A picture arrives by ACTION_SEND, goes through the beautify screen's gray filter and
 * is posted with an upload. A share with no picture and empty text is refused, and the back key
 * asks for confirmation before leaving. A record is forwarded from a journey list and then appears
 * as a reply in the original's discussion. The share() and shown() helpers build the incoming
 * intent and read back the displayed bitmap, and the inherited open, text and openRecord helpers
 * start the screens.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.AppResources;
import com.calridor.common.AppConfig;
import com.calridor.connection.NetStateManager;
import com.calridor.deal.BeautifyMainActivity;
import com.zenvitia.deal.DiscussActivity;
import com.zenvitia.deal.RecordActivity;
import com.zenvitia.deal.RecordRetransmissionActivity;
import com.zenvitia.deal.RecordShareActivity;
import com.zenvitia.stubserver.PostEndpoints;
import com.zenvitia.stubserver.ProfileEndpoints;
import com.zenvitia.stubserver.StubServer;
import com.zenvitia.ui.RecordLinearLayout;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** A picture shared into the app from another one (with its beautify screen), and forwarding a record. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndForwardTest extends EditRecordTest {

    @Before
    public void signedIn() throws Exception {
        // Signs in through the real login screen rather than presetting statics, and waits until
        // that screen finishes so each test starts with the session in place.
        LoginActivity login = LoginTest.openLogin();
        LoginTest.logIn(login, "walker", "secret1");
        SignInTestBase.waitFor(login::isFinishing);
    }

    @After
    public void noPicture() {
        // The static picture id outlives the activities, so it is reset after every test to keep
        // the next test from seeing this one's picture.
        ThreesAndFours.photoId = "";
    }

    /**
     * The empty body replaces the inherited test, so this class checks nothing under that name.
     */
    @Override
    public void theOwnerEditsTheTextAndMovesTheRecordToAnotherJourney() {
        // covered by EditRecordTest
    }

    /** What another app sends: ACTION_SEND with the picture's Uri. */
    static RecordShareActivity share(String picture) {
        // Uri.fromFile gives a file: Uri, and setType marks it as a PNG, which is what the share
        // screen reads from EXTRA_STREAM.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picture)));
        return open(RecordShareActivity.class, send);
    }

    static Bitmap shown(ImageView view) {
        // Returns null until the view holds a BitmapDrawable, so waitFor can poll it while the
        // picture is still loading.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void aSharedPictureIsBeautifiedThenPosted() throws Exception {
        // A 40 by 30 picture of one colour (200, 80, 40), so every pixel, including the centre
        // (20, 15) read below, starts with those values.
        String photo = PictureViewerTest.picture("sunset.png", Color.rgb(200, 80, 40), 40, 30);
        RecordShareActivity share = share(photo);
        ImageView picture = (ImageView) share.findViewById(R.id.ivPic);
        SignInTestBase.waitFor(() -> shown(picture) != null);

        // The picture's menu offers the beautify screen, which gets the shared picture's path.
        picture.performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        // The picture menu has three items, and position 2 is the one that starts the beautify
        // screen for a result.
        assertEquals(3, items.getCount());
        items.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult beautify = shadowOf(share).getNextStartedActivityForResult();
        assertEquals("com.calridor.deal.BeautifyMainActivity", beautify.intent.getAction());
        assertEquals(photo, beautify.intent.getStringExtra("path"));
        BeautifyMainActivity filters = open(BeautifyMainActivity.class, beautify.intent);
        ImageView image = (ImageView) filters.findViewById(AppResources.Ids.imageViewId);
        SignInTestBase.waitFor(() -> shown(image) != null);
        // The beautify screen shows the picture at its full width of 40, not scaled.
        assertEquals(40, shown(image).getWidth());

        // The gray filter (item 5) works on the picture's pixels.
        Gallery gallery = (Gallery) filters.findViewById(AppResources.Ids.galleryId);
        // The adapter's view for position 5 is passed as the clicked view, because the gallery's
        // item listener may read it.
        gallery.performItemClick(gallery.getAdapter().getView(5, null, gallery), 5, 5);
        // Filtering runs off the main looper, so this polls until the centre pixel has equal red,
        // green and blue.
        SignInTestBase.waitFor(() -> {
            int pixel = shown(image).getPixel(20, 15);
            return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
        });
        int gray = shown(image).getPixel(20, 15);
        // Luma weights on the source colour give 0.299*200 + 0.587*80 + 0.114*40 = 111.32, cast to
        // 111, and rounding is allowed a tolerance of 2.
        assertEquals((int) (0.299 * 200 + 0.587 * 80 + 0.114 * 40), Color.red(gray), 2);

        // Save: the result goes back to the share screen with the new picture's path.
        filters.findViewById(AppResources.Ids.saveId).performClick();
        SignInTestBase.waitFor(filters::isFinishing);
        // 1414 is the result code the beautify screen finishes with, and the saved file's path
        // travels in the key_for_photo_address extra.
        assertEquals(1414, shadowOf(filters).getResultCode());
        Intent result = shadowOf(filters).getResultIntent();
        String saved = result.getStringExtra("key_for_photo_address");
        assertTrue(saved, new File(saved).length() > 0);
        // Hands the result to the share screen as its onActivityResult, after which its preview
        // must show the gray picture, with red and blue within 2.
        shadowOf(share).receiveResult(beautify.intent, 1414, result);
        int shownPixel = shown(picture).getPixel(20, 15);
        assertEquals(Color.red(shownPixel), Color.blue(shownPixel), 2);

        // Post: the picture is uploaded and the record sent with it.
        SignInTestBase.type(share.findViewById(R.id.tvRecord), "落日");
        // The right button of the title menu is the post action on this screen.
        share.findViewById(R.id.tmvSettingMenu).findViewById(R.id.llRightButton).performClick();
        PostEndpoints posts = PostEndpoints.of(server);
        // The stub server records the post under id "1", and this waits for it. The upload count
        // of 1 and a pid other than "0" show that the record went out with the uploaded picture.
        SignInTestBase.waitFor(() -> posts.details("1") != null);
        assertEquals(1, posts.uploads());
        assertFalse("0".equals(posts.details("1").getString("pid")));
    }

    @Test
    public void anEmptyShareIsNotSent() throws Exception {
        // A text share with empty text, so there is neither a picture nor record content to post.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "");
        RecordShareActivity share = open(RecordShareActivity.class, send);
        share.findViewById(R.id.tmvSettingMenu).findViewById(R.id.llRightButton).performClick();
        // The app reuses one toast, so waitForToast steps the looper one task at a time until the
        // text matches.
        SignInTestBase.waitForToast("请添加图片或填写记录内容");
        assertFalse(share.isFinishing());
        // Back asks first; the screen stays until the user gives it up.
        share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves of the key press are sent, and the screen still stays open because back only
        // raises the confirmation dialog.
        share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(share.isFinishing());
        // Only the dialog's positive button finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignInTestBase.waitFor(share::isFinishing);
    }

    @Test
    public void anotherUsersRecordIsForwardedAndItsDiscussionListsTheForward() throws Exception {
        // walker reads lin's record, then forwards it from lin's journey (as a square journey row opens it), whose
        // rows offer forwarding in the small-picture mode chosen before.
        String record = server.addRecord(lin, "西湖一日", "断桥残雪", "杭州");
        String trip = ProfileEndpoints.of(server).addJourney(lin, "江南行", false, record);
        // "1" selects small-picture mode, under which journey rows offer the forward button used
        // below.
        RuntimeEnvironment.getApplication().getSharedPreferences("save_setting", 0).edit()
                .putString("save_setting_sina_notice", "1").commit();
        startApp();
        // The discussion is opened first and kept, so that its reply list can later be watched for
        // the forward.
        DiscussActivity discuss = openRecord(record, R.id.llOtherView);
        RecordActivity journey = open(RecordActivity.class, new Intent("com.zenvitia.deal.RecordActivity")
                .putExtra("type", 2).putExtra("u", lin).putExtra("journey_id", trip));
        RecordLinearLayout records = (RecordLinearLayout) journey.findViewById(R.id.rllList);
        // Journey records load asynchronously, and the list holds exactly the one record added
        // above.
        SignInTestBase.waitFor(() -> records.records.size() == 1);
        // Each tap on the record's text opens its discussion, the second one too.
        TextView recordText = (TextView) records.recordAdapter.getView(0, null, records.listView).findViewById(R.id.tvTitle);
        // getNextStartedActivity consumes each started intent, so the second pass proves that a
        // second tap starts the discussion again.
        for (int tap = 0; tap < 2; tap++) {
            recordText.performClick();
            assertEquals(record, shadowOf(journey).getNextStartedActivity().getStringExtra("id"));
        }
        records.recordAdapter.getView(0, null, records.listView).findViewById(R.id.llRetransmissionContainer).performClick();
        // Forwarding starts its screen for a result, with the forward action string.
        Intent forward = shadowOf(journey).getNextStartedActivityForResult().intent;
        assertEquals("com.zenvitia.deal.RecordRetransmissionActivity", forward.getAction());
        RecordRetransmissionActivity relay = open(RecordRetransmissionActivity.class, forward);
        assertEquals("断桥残雪", text(relay, R.id.tvOldContent));

        SignInTestBase.type(relay.findViewById(R.id.tvRecord), "一起去");
        relay.findViewById(R.id.tmvSettingMenu).findViewById(R.id.llRightButton).performClick();
        // Posting a forward finishes the screen at once, before any reply arrives.
        assertTrue(relay.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the app's record notice: type "add" with the new record's id.
        Intent stored = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.Zenvitia_Record", stored.getAction());
        assertEquals("add", stored.getStringExtra("type"));
        assertNotNull(stored.getStringExtra("record_id"));

        // Once the app has sent it, the original's discussion lists walker's forward.
        SignInTestBase.waitFor(() -> discuss.replyItems.size() == 2);
        // Reply 1 is the forward, after the entry already at position 0.
        assertEquals("walker", discuss.replyItems.get(1).getData().getUserName());
        assertTrue(discuss.replyItems.get(1).getData().getContent().startsWith("一起去"));
    }
}
