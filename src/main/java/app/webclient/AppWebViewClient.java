package app.webclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.MyApplication;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.activities.TermsOfUseActivity;

import app.ui.WebViewFragment;
import app.util.NetworkChecker;

public final class AppWebViewClient extends WebViewClient {
    /**
     * Set only by the fragment constructor; the WebViewFragment branches act only when it is that
     * type, and showNetworkError uses its activity.
     */
    public Fragment host = null;
    /**
     * Set only by the activity constructor; getTermsActivity and the dismiss command act only when
     * it is a TermsOfUseActivity.
     */
    public Activity activity = null;

    public AppWebViewClient(final Fragment host) {
        this.host = host;
    }

    public AppWebViewClient(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void doUpdateVisitedHistory(final WebView webView, final String url, final boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public final void onPageFinished(final WebView webView, final String url) {
        super.onPageFinished(webView, url);

        // Only a WebViewFragment host has a progress bar and title to refresh; other fragments and
        // an activity-built client skip this.
        final WebViewFragment screenHost = this.host instanceof WebViewFragment ? (WebViewFragment) this.host : null;

        if (screenHost != null) {
            screenHost.setProgressHidden(true);
            screenHost.updateTitle();
        }

        final TermsOfUseActivity termsOfUseActivity = this.getTermsActivity();
        if (termsOfUseActivity != null) {
            termsOfUseActivity.setProgressHidden(true);
        }
    }

    @Override
    public final void onPageStarted(final WebView webView, final String url, final Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);

        final WebViewFragment screenHost = this.host instanceof WebViewFragment ? (WebViewFragment) this.host : null;

        if (screenHost != null) {
            screenHost.setProgressHidden(false);
        }

        final TermsOfUseActivity termsOfUseActivity = this.getTermsActivity();
        if (termsOfUseActivity != null) {
            termsOfUseActivity.setProgressHidden(false);
        }
    }

    @Override
    public final void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
        final WebViewFragment screenHost = this.host instanceof WebViewFragment ? (WebViewFragment) this.host : null;

        if (screenHost != null) {
            screenHost.setProgressHidden(true);
        }

        final TermsOfUseActivity termsOfUseActivity = this.getTermsActivity();
        if (termsOfUseActivity != null) {
            termsOfUseActivity.setProgressHidden(true);
        }

        // Negative codes are WebViewClient.ERROR_* failures; show the bundled error page
        if (errorCode < 0) {
            webView.loadUrl("file:///android_asset/network_error.html");
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
        // Every challenge, whatever the host or realm, is answered with the same fixed credential
        // pair.
        handler.proceed("YOUR_HTTP_AUTH_USERNAME", "YOUR_HTTP_AUTH_PASSWORD");
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView webView, final WebResourceRequest request) {
        // WebView calls this off the UI thread for each resource, so when offline each request
        // triggers showNetworkError, which posts its UI work; returning null leaves the request to
        // the normal loader, and the posted stopLoading then cancels the page.
        if (!NetworkChecker.isConnected(webView.getContext())) {
            this.showNetworkError(webView);
            return null;
        } else {
            return super.shouldInterceptRequest(webView, request);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView webView, final String request) {
        // Same offline check for the older String-based overload.
        if (!NetworkChecker.isConnected(webView.getContext())) {
            this.showNetworkError(webView);
            return null;
        } else {
            return super.shouldInterceptRequest(webView, request);
        }
    }

    /**
     * Posts a stopLoading and a long toast to whichever screen is attached: the fragment's
     * activity if the fragment still has one, otherwise the terms activity; with neither, nothing
     * happens. Both steps go through runOnUiThread because callers may be on a WebView background
     * thread.
     */
    public final void showNetworkError(final WebView webView) {
        final String errorMessage = MyApplication.instance.getString(R.string.message_check_network_status);
        final FragmentActivity hostActivity = this.host != null ? this.host.getActivity() : null;
        final Activity activity = this.host != null ? this.host.getActivity() : null;
        final TermsOfUseActivity termsOfUseActivity;

        if (activity != null) {
            activity.runOnUiThread(new StopLoadingRunnable(webView));
        } else if ((termsOfUseActivity = this.getTermsActivity()) != null) {
            termsOfUseActivity.runOnUiThread(new TermsStopLoadingRunnable(webView));
        }

        if (hostActivity != null) {
            hostActivity.runOnUiThread(new ToastRunnable(hostActivity, errorMessage));
        } else {
            final TermsOfUseActivity termsActivity = this.getTermsActivity();
            if (termsActivity != null) {
                termsActivity.runOnUiThread(new TermsToastRunnable(termsActivity, errorMessage));
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        final Activity activity = this.host != null ? this.host.getActivity() : null;
        final TermsOfUseActivity termsActivity = this.getTermsActivity();

        // No screen is attached any more: just stop loading
        if (activity == null && termsActivity == null) {
            // Returning true on either path keeps the WebView from loading the URL.
            final Activity hostActivity = this.host != null ? this.host.getActivity() : null;
            if (hostActivity != null) {
                hostActivity.runOnUiThread(new StopLoadingRunnable(webView));
                return true;
            } else {
                final TermsOfUseActivity termsOfUseActivity = this.getTermsActivity();

                if (termsOfUseActivity != null) {
                    termsOfUseActivity.runOnUiThread(new TermsStopLoadingRunnable(webView));
                }

                return true;
            }
        } else if (!NetworkChecker.isConnected(webView.getContext())) {
            this.showNetworkError(webView);
            return true;
        } else {
            // Uri.parse gives a null scheme for relative strings, so the null check sends those to
            // the ordinary-link branch.
            final String scheme = Uri.parse(url).getScheme();
            MainActivity mainActivity;

            // App commands arrive as break-time-card-app://<command>?...
            if (scheme != null && scheme.equals("break-time-card-app")) {
                // The command is the URI's host part; a command link with no host is handed back
                // to the WebView by returning false.
                final String command = Uri.parse(url).getHost();
                if (command == null) return false;

                // Unknown commands match no case and are still consumed by the return true below.
                switch (command) {
                    case "return":
                        // Assumes a WebViewFragment host sits inside MainActivity; the cast throws
                        // ClassCastException under any other activity, and yields null once the
                        // fragment is detached.
                        mainActivity = this.host instanceof WebViewFragment ? (MainActivity) this.host.getActivity() : null;

                        if (mainActivity != null) {
                            final String target = Uri.parse(url).getQueryParameter("target");
                            if (target != null && target.equals("pay")) {
                                mainActivity.selectTab(R.id.linearLayoutButtonPay);
                                final String message = Uri.parse(url).getQueryParameter("msg");

                                if (message != null) {
                                    Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    case "error":
                        mainActivity = this.host instanceof WebViewFragment ? (MainActivity) this.host.getActivity() : null;

                        if (mainActivity != null) {
                            // The msg parameter is null when absent and is passed on as is.
                            mainActivity.logoutWithMessage(Uri.parse(url).getQueryParameter("msg"));
                        }
                        break;
                    case "dismiss":
                        // Only the terms activity can be closed, and only with target=terms.
                        if (this.activity instanceof TermsOfUseActivity) {
                            final String target = Uri.parse(url).getQueryParameter("target");

                            if (target != null && target.equals("terms")) {
                                this.activity.finish();
                            }
                        }
                }

                return true;
            } else if (url.contains("/charge/complete")) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        MainActivity mainActivity = host instanceof WebViewFragment ? (MainActivity) host.getActivity() : null;

                        if (mainActivity != null) {
                            final MediaPlayer mediaPlayer = MediaPlayer.create(mainActivity, R.raw.payment);
                            mediaPlayer.start();
                            // Releasing on completion frees each player once its sound ends, so
                            // repeated charges do not accumulate players.
                            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                        }
                    }
                }, 300);
            }

            // Any non-command link is left for the WebView to load itself.
            return false;
        }
    }

    /**
     * Null unless the client was built from a TermsOfUseActivity.
     */
    public final TermsOfUseActivity getTermsActivity() {
        return this.activity instanceof TermsOfUseActivity ? (TermsOfUseActivity) this.activity : null;
    }
}
