/*
 * Hosts one WebView that loads the url passed to newInstance. onCreate reads the mode and url back
 * from the arguments, and onCreateView installs the back handler and two web clients that are
 * given this fragment. Back presses go through backAction, which walks the page history, then the
 * fragment back stack in mode 3, and otherwise finishes the activity. Both backAction and
 * updateTitle cast the host activity to MainActivity to set its toolbar.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;

import app.webclient.AppWebViewClient;
import app.webclient.ProgressChromeClient;


/**
 * Shows a server page. Mode 2 is the charge tab; mode 3 is a page pushed over the user tab, with
 * the page's title and the back button in the toolbar.
 */
public final class WebViewFragment extends LoadingFragment {
    /**
     * Read from the arguments in onCreate. It stays 0 when no arguments were set, and neither
     * backAction nor updateTitle treats 0 as mode 3.
     */
    public int navigationMode;
    /**
     * Null when no arguments were set. onCreateView passes it straight to loadUrl.
     */
    public String url;
    public WebView webView;
    public ProgressBar progressBar;

    /**
     * Mode and url travel in the arguments bundle so they survive recreation.
     */
    public static WebViewFragment newInstance(int navigationMode, String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt("argNavigationMode", navigationMode);
        args.putString("argUrl", url);
        fragment.setArguments(args);
        return fragment;
    }

    // Reads the mode and url from the arguments
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            navigationMode = getArguments().getInt("argNavigationMode");
            url = getArguments().getString("argUrl");
        }
    }

    /**
     * Goes back in the page's history first. Past its start, mode 3 pops this page and restores
     * the user tab's toolbar; otherwise the activity closes as it does without a listener.
     */
    public final Callback backAction = new Callback() {
        @Override
        public void onComplete() {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }

            // The back stack check keeps popBackStack from running when nothing was pushed. A
            // mode-3 page with an empty stack falls through to finishing the activity.
            if (navigationMode == 3 && getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();

                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    // Puts back the user-edit title with the last flag false, whereas updateTitle
                    // passes true while a page is shown.
                    activity.setToolbarState(getString(R.string.title_edit_user), false, false);
                }
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };

    // Builds the web view and starts loading the url
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited backPressHandler is set each time the view is created, so a recreated view
        // still routes back presses through backAction.
        backPressHandler = backAction;
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        progressBar = view.findViewById(R.id.progressBar);

        webView = view.findViewById(R.id.webView);
        webView.setWebViewClient(new AppWebViewClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        // Both clients are set before loadUrl, so the first page's progress and finish already
        // reach them.
        webView.loadUrl(url);

        return view;
    }

    /**
     * Called when a page has finished. Only a page over the user tab (mode 3) puts its title in
     * the toolbar; the charge tab keeps its own title.
     */
    public final void updateTitle() {
        MainActivity activity = (MainActivity) getActivity();
        // webView is null before onCreateView. In modes other than 3, the toolbar is left
        // untouched.
        if (navigationMode == 3 && activity != null && webView != null) {
            activity.setToolbarState(webView.getTitle(), false, true);
        }
    }
}
