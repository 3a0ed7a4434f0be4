/*
 * Captures one progress value together with the activity, so a thread that reports progress can
 * post the bar update and have it applied later on the UI thread.
 */
package app.activity;

import com.rensadex.break_time_card.activities.TermsOfUseActivity;

/**
 * Carries the page's load progress onto the UI thread for ProgressChromeClient.
 */
public final class TermsProgressRunnable implements Runnable {
    public final TermsOfUseActivity activity;
    public final int progress;

    public TermsProgressRunnable(TermsOfUseActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        activity.progressBar.setProgress(progress);
    }
}
