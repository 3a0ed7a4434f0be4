/*
 * Pairs a WebViewFragment with one progress value, so another thread can post the bar update; it
 * works like TermsProgressRunnable.
 */
package app.ui;

/**
 * Carries the page's load progress onto the UI thread for ProgressChromeClient.
 */
public final class ProgressUpdateRunnable implements Runnable {
    public final WebViewFragment fragment;
    public final int progress;

    public ProgressUpdateRunnable(WebViewFragment fragment, int progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void run() {
        fragment.progressBar.setProgress(progress);
    }
}
