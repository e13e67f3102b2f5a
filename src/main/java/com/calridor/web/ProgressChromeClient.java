/*
 * Copies the WebView's load progress (0 to 100) onto the progress bar of the WebBrowserBase it was
 * built with, on every change.
 */
package com.calridor.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {

    final WebBrowserBase browser;

    ProgressChromeClient(WebBrowserBase tarBrowser) {
        super();

        browser = tarBrowser;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        browser.progressBar.setProgress(newProgress);

    }

}
