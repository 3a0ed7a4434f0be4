/*
 * Forwards WebView load progress to whichever screen built the client, a WebViewFragment or a
 * TermsOfUseActivity, each of which owns a progressBar.
 */
package app.webclient;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.rensadex.break_time_card.activities.TermsOfUseActivity;

import app.activity.TermsProgressRunnable;
import app.ui.ProgressUpdateRunnable;
import app.ui.WebViewFragment;

public final class ProgressChromeClient extends WebChromeClient {
    public Activity activity = null;
    public Fragment host = null;

    public ProgressChromeClient(final Fragment host) {
        this.host = host;
    }

    public ProgressChromeClient(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(final WebView webView, final int newProgress) {
        super.onProgressChanged(webView, newProgress);

        final WebViewFragment webViewFragment = this.host instanceof WebViewFragment ? (WebViewFragment) this.host : null;

        if (webViewFragment != null) {
            final Activity activity = webViewFragment.getActivity();
            // Updates are posted to the UI thread and skipped while the fragment has no progress
            // bar or is detached from its activity.
            if (webViewFragment.progressBar != null && activity != null) {
                final ProgressUpdateRunnable progressUpdateRunnable = new ProgressUpdateRunnable(webViewFragment, newProgress);
                activity.runOnUiThread(progressUpdateRunnable);
            }
        }

        // Independent of the fragment branch; with the activity constructor only this branch can
        // fire, since host stays null.
        final TermsOfUseActivity termsOfUseActivity = this.activity instanceof TermsOfUseActivity ? (TermsOfUseActivity) this.activity : null;
        if (termsOfUseActivity != null && termsOfUseActivity.progressBar != null) {
            final TermsProgressRunnable termsProgressRunnable = new TermsProgressRunnable(termsOfUseActivity, newProgress);
            termsOfUseActivity.runOnUiThread(termsProgressRunnable);
        }
    }
}
