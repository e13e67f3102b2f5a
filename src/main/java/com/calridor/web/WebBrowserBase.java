/*
 * Activity that shows one web page in an embedded WebView, with back, forward and refresh/stop
 * buttons and a top menu that closes it. onCreate binds the views and normalises the "url" extra.
 * When a passcode is stored, it also appends the user id and passcode as query parameters, then
 * loads the page and installs BrowserWebViewClient and ProgressChromeClient. Those clients write
 * this activity's package-private fields. JavaScript is switched back on in onRestart and onResume
 * because the client turns it off on the app scheme. The hardware back key closes the screen
 * rather than stepping back through history.
 */
package com.calridor.web;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calridor.AppResources;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.UiStrings;
import com.calridor.ui.TopMenuView;

public class WebBrowserBase extends Activity implements TopMenuView.MenuClickListener {

    private final String logTag = "srz-WebBrowserBase:";

    public WebBrowserBase() {
        super();
        // Starts true, so the refresh button stops rather than reloads until the first page
        // finishes.
        loading = true;
    }

    public TopMenuView topMenu;
    /**
     * Package-private so BrowserWebViewClient and ProgressChromeClient, in the same package, can
     * update these views directly.
     */
    WebView webView;

    ImageView backButton;
    ImageView forwardButton;
    ImageView refreshButton;

    ProgressBar progressBar;

    /**
     * True from onPageStarted to onPageFinished; NavigationClickListener reads it to choose stop
     * or reload.
     */
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.webBrowser);

        // Callers must supply the "url" extra; without it url is null and the startsWith call
        // below throws a NullPointerException.
        String url = getIntent().getStringExtra("url");
        topMenu = (TopMenuView) findViewById(AppResources.Id.topMenu);

        webView = (WebView) findViewById(AppResources.Id.webView);

        backButton = (ImageView) findViewById(AppResources.Id.ivBack);
        forwardButton = (ImageView) findViewById(AppResources.Id.ivForward);
        refreshButton = (ImageView) findViewById(AppResources.Id.ivRefresh);

        progressBar = (ProgressBar) findViewById(AppResources.Id.pbLoading);

        progressBar.setVisibility(View.VISIBLE);

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        topMenu.initView(this);
        topMenu.showMode(84);
        topMenu.setMenuListener(this);

        DebugUtil.printWithTag(logTag, "onCreate");

        topMenu.setCenterText(UiStrings.browserTitle);
        NavigationClickListener navigationClick = new NavigationClickListener();
        backButton.setOnClickListener(navigationClick);
        forwardButton.setOnClickListener(navigationClick);
        refreshButton.setOnClickListener(navigationClick);

        // User parameters are added only for a non-null, non-empty passcode.
        if (AppConfig.userInfo != null && AppConfig.userInfo.getPasscode() != null
                && !"".equals(AppConfig.userInfo.getPasscode())) {
            DebugUtil.logError("url");
            if (url.indexOf("?") > 0) {
                url = url + "&uid=" + AppConfig.userInfo.getUserIdOrDefault() + "&pcode="
                        + AppConfig.userInfo.getPasscode() + "&fromapp=1";
            } else {
                url = url + "?uid=" + AppConfig.userInfo.getUserIdOrDefault() + "&pcode="
                        + AppConfig.userInfo.getPasscode() + "&fromapp=1";
            }
        }
        // the passcode is not written to the log
        DebugUtil.logError(url.replaceAll("pcode=[^&]*", "pcode=***"));
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Both clients hold this activity and update its views and loading flag from WebView
        // events.
        webView.setWebViewClient(new BrowserWebViewClient(this));

        webView.setWebChromeClient(new ProgressChromeClient(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the activity even when the WebView has history; stepping back within
        // pages is only through the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.stopLoading();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when the page navigates to the app's own scheme; does nothing here.
     */
    public static void onJsReturn() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugUtil.logError("WebBrowser-onRestart");
        // Undoes the JavaScript switch-off that BrowserWebViewClient applies when the app scheme
        // URL is intercepted.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugUtil.logError("WebBrowser-onResume");
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public final void onMenuClick(final int mode, View menuView) {
        // Every top-menu click closes the browser, whatever the mode or view reported.
        finish();
    }

    /**
     * One instance serves all three buttons and dispatches on the clicked view's id.
     */
    final class NavigationClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View targetView) {
            int clickId = targetView.getId();
            if (clickId == AppResources.Id.ivBack) { // 后腿

                DebugUtil.printWithTag(logTag, "上一页");
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            } else if (clickId == AppResources.Id.ivForward) { // 前进

                DebugUtil.printWithTag(logTag, "下一页");
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            } else if (clickId == AppResources.Id.ivRefresh) { // 刷新/停止刷新

                // The same button stops a load in progress or reloads a finished page.
                if (loading) {
                    webView.stopLoading();
                } else {
                    webView.reload();
                }
            }
        }
    }

}
