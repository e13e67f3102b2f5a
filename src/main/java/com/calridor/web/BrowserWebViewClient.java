/*
 * Keeps the browser screen in step with WebView navigation. Ordinary links load inside the same
 * view with the progress bar shown. Links that contain the app's own scheme have JavaScript turned
 * off and the text after the scheme passed to WebBrowser.handleUrl. Page start and finish toggle
 * the shared loading flag and the refresh/stop icon, set the top-menu title, and switch
 * back/forward to disabled icons when history has no entry in that direction. All of this state
 * lives on the WebBrowserBase passed in, whose fields are written directly.
 */
package com.calridor.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calridor.AppResources;
import com.calridor.common.DebugUtil;
import com.calridor.common.UiStrings;
import com.zenvitia.web.WebBrowser;

final class BrowserWebViewClient extends WebViewClient {

    /**
     * Views and flags are read from this activity on every callback, so its onCreate must have
     * bound them before the WebView fires any event.
     */
    final WebBrowserBase browser;

    BrowserWebViewClient(WebBrowserBase tarBrowser) {
        super();

        browser = tarBrowser;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean returnValue = false;
        DebugUtil.printWithTag("srz-WebBrowserBase:", url);
        // The scheme is matched anywhere in the URL, not only at its start.
        if (url.indexOf("sanwuchengxing://") != -1) { // 返回时候调用

            String result = url.substring(url.lastIndexOf("//") + 2);
            // JavaScript stays off until WebBrowserBase turns it back on in onRestart or onResume.
            browser.webView.getSettings().setJavaScriptEnabled(false);
            DebugUtil.logError("返回了");
            DebugUtil.printWithTag("srz-WebBrowserBase:", result);
            WebBrowserBase.onJsReturn();
            WebBrowser.handleUrl(browser, result);
            returnValue = true;
        } else {
            browser.progressBar.setVisibility(View.VISIBLE);
            // Loading the URL here and returning true keeps navigation inside this WebView, with
            // the progress bar visible for it.
            view.loadUrl(url);
            returnValue = true;
        }
        return returnValue;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        browser.loading = false;
        browser.refreshButton.setImageResource(AppResources.DrawableBackgrounds.webRefresh);
        browser.topMenu.setCenterText(view.getTitle());
        if (view.canGoBack()) {
            browser.backButton.setImageResource(AppResources.DrawableBackgrounds.webBack);
        } else {
            browser.backButton.setImageResource(AppResources.DrawableIcons.webBackDisabled);
        }
        if (view.canGoForward()) {
            browser.forwardButton.setImageResource(AppResources.DrawableBackgrounds.webForward);
        } else {
            browser.forwardButton.setImageResource(AppResources.DrawableIcons.webForwardDisabled);
        }
        // The progress bar hides only once the page has some content height, so a page of height 0
        // leaves it showing.
        if (view.getContentHeight() != 0) {
            browser.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The stop icon and loading=true make the shared refresh button stop this load instead of
        // reloading.
        browser.refreshButton.setImageResource(AppResources.DrawableBackgrounds.webStop);
        browser.loading = true;
        browser.topMenu.setCenterText(UiStrings.browserTitle);
    }

}
