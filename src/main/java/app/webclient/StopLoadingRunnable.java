/*
 * Wraps WebView.stopLoading so a background WebView callback can post it through runOnUiThread.
 */
package app.webclient;

import android.webkit.WebView;

public final class StopLoadingRunnable implements Runnable {
    public final WebView webView;

    public StopLoadingRunnable(final WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        this.webView.stopLoading();
    }
}
