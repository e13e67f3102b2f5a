package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calridor.common.AppConfig;
import com.calridor.common.UiStrings;
import com.calridor.web.WebBrowserBase;
import com.zenvitia.deal.DiscussActivity;
import com.zenvitia.deal.DiscussPostActivity;
import com.zenvitia.deal.PictureViewerActivity;
import com.zenvitia.web.WebBrowser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser (WebBrowser) and the site's links in the app's texts, routed to their screens or to the browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends SignInTestBase {
    private String lin;
    private ActivityController<ThreesAndFours> app;

    @Before
    public void start() throws Exception {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        DiscussTest.resetPostController();
        lin = server.addUser("lin", "secret", "lin@example.com", "1");
        server.addUser("walker", "secret1", "walker@example.com", "1");
    }

    @After
    public void stop() throws Exception {
        if (app != null) {
            app.pause().stop().destroy();
        }
        DiscussTest.resetPostController();
    }

    /** Signs walker in and starts the app. */
    private void signIn() throws Exception {
        LoginActivity login = LoginTest.openLogin();
        LoginTest.logIn(login, "walker", "secret1");
        SignInTestBase.waitFor(login::isFinishing);
        AppStartTest.newProcess();
        app = launchWithStoredLogin();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return EditRecordTest.open(type, intent);
    }

    /** Opens a record's discussion as a square row does, and waits for its comments. */
    private static DiscussActivity openRecord(String id) throws Exception {
        DiscussActivity discuss = open(DiscussActivity.class, new Intent("com.zenvitia.deal.DiscussActivity")
                .putExtra("id", id).putExtra("type", "4").putExtra("position", 0));
        SignInTestBase.waitFor(() -> discuss.discussItems.size() > 0
                && discuss.findViewById(R.id.llUserMain).getVisibility() == View.VISIBLE);
        return discuss;
    }

    /** The comment's text as its discussion row shows it. */
    private static TextView commentText(DiscussActivity discuss, int n) {
        ListView list = (ListView) discuss.findViewById(R.id.xlvDiscuss);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ViewGroup row = (ViewGroup) adapter.getView(n, null, list);
        return (TextView) row.findViewById(R.id.tvContent);
    }

    /** Taps the link over the given words, as the text view's movement method does, then the view's own click follows. */
    static void tapLink(TextView text, String words) {
        Spanned shown = (Spanned) text.getText();
        for (ClickableSpan span : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
            if (shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString().contains(words)) {
                span.onClick(text);
                text.performClick();
                return;
            }
        }
        throw new AssertionError("no link over " + words + " in " + shown);
    }

    /** Posts a comment on a record's discussion, as walker does from its comment button, and waits for it in the list. */
    private static TextView comment(DiscussActivity discuss, String text) throws Exception {
        discuss.findViewById(R.id.llOtherDiscuss).performClick();
        DiscussPostActivity post = open(DiscussPostActivity.class, nextStarted(discuss));
        SignInTestBase.type(post.findViewById(R.id.etDiscussContent), text);
        post.topMenu.findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitFor(() -> discuss.discussItems.size() == 2);
        return commentText(discuss, 1);
    }

    private static int shownImage(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String title(WebBrowserBase browser) {
        return ((TextView) browser.findViewById(R.id.tvCenterText)).getText().toString();
    }

    private static String signedInQuery() {
        return "uid=" + AppConfig.userInfo.getUserIdOrDefault() + "&pcode=" + AppConfig.userInfo.getPasscode()
                + "&fromapp=1";
    }

    @Test
    public void aCommentsLinksOpenTheirRecordAndASitePageWhoseAppLinkLeadsBack() throws Exception {
        String lake = server.addRecord(lin, "西湖", "断桥", "杭州");
        String temple = server.addRecord(lin, "灵隐寺", "飞来峰", "杭州");
        signIn();
        DiscussActivity discuss = openRecord(lake);
        String recordLink = "http://u.travelsite.example/" + lin + "/record/" + temple;
        String page = "http://www.travelsite.example/hangzhou/guide.html";
        TextView text = comment(discuss, "还有 " + recordLink + " 攻略 " + page);

        // The record's link opens its discussion.
        tapLink(text, recordLink);
        Intent opened = nextStarted(discuss);
        assertEquals(temple, opened.getStringExtra("id"));
        DiscussActivity other = open(DiscussActivity.class, opened);
        SignInTestBase.waitFor(() -> other.discussItems.size() > 0);
        assertTrue(EditRecordTest.text(other, R.id.tvContent).contains("飞来峰"));

        // Another page of the site opens in the browser, signed in as walker.
        tapLink(text, page);
        WebBrowser browser = open(WebBrowser.class, nextStarted(discuss));
        WebView web = (WebView) browser.findViewById(R.id.webView);
        ShadowWebView engine = shadowOf(web);
        assertEquals(page + "?" + signedInQuery(), engine.getLastLoadedUrl());
        assertEquals(UiStrings.browserTitle, title(browser));

        // A link on the page loads in the browser: progress, then the page's title and a way back. The WebView
        // is Robolectric's stand-in, so the test plays the engine: its history and its client callbacks.
        engine.performSuccessfulPageLoadClientCallbacks();
        engine.pushEntryToHistory(page);
        String next = "http://www.travelsite.example/hangzhou/food.html";
        engine.pushEntryToHistory(next);
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, next));
        ProgressBar progress = (ProgressBar) browser.findViewById(R.id.webViewLoadProgress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next, engine.getLastLoadedUrl());
        assertEquals(100, progress.getProgress());
        assertEquals(web.getTitle(), title(browser));
        assertEquals(R.drawable.browser_refresh, shownImage(browser, R.id.Refresh_Stop));
        assertEquals(R.drawable.browser_back, shownImage(browser, R.id.ivBack));
        assertEquals(R.drawable.browser_next_disable, shownImage(browser, R.id.ivForward));
        browser.findViewById(R.id.ivBack).performClick();
        assertEquals(1, engine.getGoBackInvocations());

        // The page's link back into the app opens the record it names.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, "sanwuchengxing://record=" + lake));
        Intent back = nextStarted(browser);
        assertEquals("com.zenvitia.deal.DiscussActivity", back.getAction());
        assertEquals(lake, back.getStringExtra("id"));
        assertEquals("4", back.getStringExtra("type"));
    }

    @Test
    public void aPagesAppLinksOpenTheScreenOfTheirTypeAndAnUnknownTypeOpensNothing() throws Exception {
        // Signed out, a bare address gets its scheme and no user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowser.class).putExtra("url",
                "www.travelsite.example/help.html");
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, intent).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.webView);
        assertEquals("http://www.travelsite.example/help.html", shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sanwuchengxing://note=5"));
        assertFalse(web.getSettings().getJavaScriptEnabled());
        Intent note = nextStarted(browser);
        assertEquals("com.zenvitia.deal.DiscussActivity", note.getAction());
        assertEquals("5", note.getStringExtra("id"));
        assertEquals(1, note.getIntExtra("showList", 0));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sanwuchengxing://scene=12;xihu");
        Intent scene = nextStarted(browser);
        assertEquals("com.zenvitia.deal.ScenicDetailActivity", scene.getAction());
        assertEquals("12", scene.getStringExtra("id"));
        assertEquals("xihu", scene.getStringExtra("en_name"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sanwuchengxing://city=3");
        assertNull(nextStarted(browser));

        // A link with no type and id leads to the main screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sanwuchengxing://home");
        assertEquals(ThreesAndFours.class.getName(), nextStarted(browser).getComponent().getClassName());

        // The back key leaves the page.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void mentionsOpenUserSpacesAndSiteLinksWithoutAScreenOpenTheBrowserOrNothing() throws Exception {
        String lake = server.addRecord(lin, "西湖", "断桥", "杭州");
        signIn();
        DiscussActivity discuss = openRecord(lake);
        String routes = "http://route.travelsite.example/index.shtml";
        String track = "http://www.travelsite.example/track/abc";
        TextView text = comment(discuss, "@lin：路线 " + routes + " 轨迹 " + track + " 外站 http://www.example.org/x");

        tapLink(text, "@lin");
        Intent space = nextStarted(discuss);
        assertEquals("com.zenvitia.deal.UserInfoActivity", space.getAction());
        assertEquals("lin", space.getStringExtra("n"));

        // The route host's index page opens in the browser.
        tapLink(text, routes);
        Intent page = nextStarted(discuss);
        assertEquals(WebBrowser.class.getName(), page.getComponent().getClassName());
        assertEquals(routes, page.getStringExtra("url"));

        // A site link naming a track without its ids opens nothing; another site's address is no link.
        tapLink(text, track);
        assertNull(nextStarted(discuss));
        Spanned shown = (Spanned) text.getText();
        int foreign = shown.toString().indexOf("example.org");
        assertEquals(0, shown.getSpans(foreign, foreign + 1, ClickableSpan.class).length);

        // In the picture viewer's caption, one's own name opens one's own space by id.
        String picture = PictureViewerTest.picture("lake.png", 0xff2266aa, 32, 24);
        Activity viewer = open(PictureViewerActivity.class,
                new Intent("com.zenvitia.deal.PictureViewerActivity").putExtra("picList", new String[] { picture })
                        .putExtra("descs", new String[] { "@walker 拍的西湖" }).putExtra("index", 0));
        tapLink((TextView) viewer.findViewById(R.id.caption_text), "@walker");
        Intent own = nextStarted(viewer);
        assertEquals("com.zenvitia.deal.UserInfoActivity", own.getAction());
        assertEquals(AppConfig.userInfo.getUserIdOrDefault(), own.getStringExtra("u"));
    }
}
