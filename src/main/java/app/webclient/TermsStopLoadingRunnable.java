/*
 * Same stopLoading task as StopLoadingRunnable, posted for a WebView hosted by the terms-of-use
 * activity.
 */
package app.webclient;

import android.webkit.WebView;

public final class TermsStopLoadingRunnable implements Runnable {
    public final WebView webView;

    public TermsStopLoadingRunnable(final WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        this.webView.stopLoading();
    }
}
