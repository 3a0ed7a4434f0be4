/*
 * Shows news items from the server in a list. Every resume and every swipe clears the list and
 * requests it again through NetworkApi.fetchNews, and a tap sends an OkHttp GET for one item's
 * detail. Results arrive off the UI thread in two inner callbacks. Each parses the JSON with Gson
 * and sorts it into success, auth error, terms-of-use error, version error or plain error. Each
 * case is handed to a runnable, a dialog or a toast posted to the host MainActivity. The adapter's
 * item list is the shared state: it is cleared before each list request and filled afterwards by
 * UnreadBadgeRunnable.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.models.GetNewsDetailResponse;
import com.rensadex.break_time_card.models.GetNewsListResponse;
import com.rensadex.break_time_card.models.News;
import app.adapter.NewsAdapter;
import app.dialog.InstallDialogFragment;
import app.network.HttpClients;
import app.network.NetworkApi;
import app.network.ParsedCallback;
import app.util.ClickGuard;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lists news items and refetches the list on every onResume call and on pull-to-refresh. Tapping an
 * item loads its detail.
 */
public final class NewsFragment extends LoadingFragment {

    /**
     * Created in onCreate with an empty item list. It is shared by the list view, both refresh
     * paths and UnreadBadgeRunnable through the callback's fragment field.
     */
    public NewsAdapter adapter;
    /**
     * Stays null until onCreateView runs; updateEmptyView checks for that.
     */
    public TextView emptyView;
    /**
     * The last tapped item; its id becomes the final path segment of the detail request.
     */
    public News selectedNews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a host there is no Context to build the adapter with, so adapter is left null.
        if (getActivity() == null) return;
        this.adapter = new NewsAdapter(getActivity());
        // Starting with an empty list gives the first clear() in onResume a list to work on.
        adapter.items = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // When ClickGuard.isRepeatedClick() is true the tap is ignored, before selectedNews
                // changes or any request is sent.
                if(ClickGuard.isRepeatedClick()) return;

                ListView listView = (ListView) parent;
                News news = (News) listView.getItemAtPosition(position);
                selectedNews = news;

                // Progress is shown before the request goes out. The detail callback's failure and
                // plain-error paths hide it again through showMessage.
                setProgressHidden(false);
                String newsId = selectedNews.getId();
                HttpUrl.Builder urlBuilder = HttpUrl.parse("https://api.example/api/v1/news/" + newsId).newBuilder();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urlBuilder.build());
                requestBuilder.get();
                Request request = requestBuilder.build();
                // Uses the shared client from HttpClients, not a new client per tap.
                OkHttpClient client = HttpClients.instance.client;
                // enqueue returns at once and OkHttp delivers the result on a background thread.
                // That is why every path in newsDetailCallback posts its UI work to the activity.
                client.newCall(request).enqueue(new NetworkApi.CallbackAdapter<>(newsDetailCallback));
            }
        });

        emptyView = view.findViewById(R.id.textViewDescriptionInfoListEmpty);

        final SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; progress is shown through setProgressHidden
                // instead.
                swipeRefresh.setRefreshing(false);

                // Clearing and notifying before the fetch empties the screen at once, so old items
                // never mix with the new ones that UnreadBadgeRunnable appends.
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                setProgressHidden(false);
                NetworkApi.fetchNews(newsListCallback);
            }
        });

        return view;
    }

    /**
     * Does nothing until both adapter and emptyView exist, so it is a no-op before onCreateView has run.
     * INVISIBLE keeps the text's layout space while items are present.
     */
    public static void updateEmptyView(NewsFragment fragment) {
        if (fragment.adapter != null && fragment.emptyView != null) {
            int itemCount = fragment.adapter.getCount();
            // Example: with 0 items the text is shown; with 3 items it is hidden.
            fragment.emptyView.setVisibility(itemCount == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host must be a MainActivity or null; any other activity makes this cast throw.
        MainActivity activity = (MainActivity)getActivity();
        if(activity != null)
            activity.setToolbarState(getString(R.string.title_news), false, false);

        // Runs on every resume, including a return from another screen, so the list and the unread
        // badge are rebuilt from a fresh response each time.
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        setProgressHidden(false);
        NetworkApi.fetchNews(newsListCallback);
    }
    /**
     * One instance serves every detail request. It keeps no per-request state, so overlapping taps
     * share it.
     */
    public final NewsDetailCallback newsDetailCallback = new NewsDetailCallback();

    public final class NewsDetailCallback implements ParsedCallback {
        /**
         * Held so that runnables built here can reach the outer fragment.
         */
        final NewsFragment fragment = NewsFragment.this;

        @Override
        public Object parse(Response response) {
            // Any exception while reading or parsing, including a missing body, is swallowed and
            // leaves this null. onSuccess reports a null result as a network problem.
            GetNewsDetailResponse responseData = null;
            try {
                Gson gson = new Gson();
                ResponseBody body = response.body();
                // A null body is turned into an exception so it takes the same null-result path as
                // bad JSON.
                if(body == null) throw new NullPointerException();
                // OkHttp's string() reads the whole body and closes it, so the body can be read
                // only once.
                String json = body.string();
                responseData = gson.fromJson(json, GetNewsDetailResponse.class);
                return  responseData;
            } catch (Exception e) {

            }
            return responseData;
        }

        @Override
        public void onFailure() {
            // getString needs an attached fragment, so a failure that arrives after detaching is
            // dropped without a message.
            if(getActivity() != null) {
                String message = getString(R.string.message_check_network_status);
                showMessage(message);
            }
        }

        @Override
        public void onSuccess(Object result) {
            GetNewsDetailResponse responseData = (GetNewsDetailResponse) result;

            String message;
            // The checks run in order: null result, success, then auth, terms-of-use and version
            // errors. Only the first match acts.
            if (responseData == null) {
                message = getString(R.string.message_check_network_status);
            } else if (!responseData.isError()) {
                final MainActivity activity = (MainActivity) getActivity();
                // On success NewsReadRunnable is posted only when a detail is present and the host
                // still exists.
                if(responseData.getNewsDetail() != null && activity != null) {
                    Runnable runnable = new NewsReadRunnable(fragment, activity, responseData);
                    activity.runOnUiThread(runnable);
                }
                return;
            }
            else {
                if (responseData.isAuthError()) {

                    // The server's error text is passed unchanged to MainStatusRunnable together
                    // with the fragment and the host.
                    final String error = responseData.getError();

                    final MainActivity activity = (MainActivity) getActivity();
                    // A detached fragment drops the auth error here.
                    if(activity == null) return;
                    Runnable runnable = new MainStatusRunnable(fragment, activity, error);
                    activity.runOnUiThread(runnable);

                    return;
                } else if (responseData.isTermsOfUse()) {
                    final String error = responseData.getError();

                    final MainActivity activity = (MainActivity) getActivity();
                    if(activity == null) return;
                    Runnable runnable = new MainErrorRunnable(fragment, activity, error);
                    activity.runOnUiThread(runnable);

                    return;
                } else if (responseData.isVersionError()) {
                    // showInstallDialog does its own host check and UI-thread posting, so no
                    // activity lookup is needed on this path.
                    showInstallDialog(InstallDialogFragment
                            .newInstance(responseData.getAppInstallUrl(), responseData.getError()));
                    return;
                }
                // Any other error uses the server's text for the toast.
                message = responseData.getError();
            }

            // Reached only for a null result or a generic error.
            showMessage(message);
        }

        /**
         * Does nothing without a MainActivity host. Otherwise the toast and setProgressHidden(true)
         * both run on the UI thread.
         */
        private void showMessage(final String message) {
            final MainActivity activity = (MainActivity) getActivity();
            if(activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_LONG).show();
                    setProgressHidden(true);
                }
            });
        }
    }

    /**
     * Handles the list response; onResume and the refresh listener both use it.
     */
    public final NewsListCallback newsListCallback = new NewsListCallback();

    /**
     * Follows NewsDetailCallback's parsing and branch order. On success it fills the adapter
     * through UnreadBadgeRunnable, and on an auth error it posts ErrorMessageRunnable.
     */
    public final class NewsListCallback implements ParsedCallback {
        final NewsFragment fragment = NewsFragment.this;

        @Override
        public Object parse(Response response) {GetNewsListResponse responseData = null;
            try {
                Gson gson = new Gson();
                ResponseBody body = response.body();
                if(body == null) throw new NullPointerException();
                String json = body.string();
                responseData = gson.fromJson(json, GetNewsListResponse.class);
                return  responseData;
            } catch (Exception e) {

            }
            return responseData;
        }

        @Override
        public void onFailure() {
            // A failure after detaching is dropped, because getString needs an attached fragment.
            if(getActivity() != null) {
                String message = getString(R.string.message_check_network_status);
                showMessage(message);
            }
        }

        @Override
        public void onSuccess(Object result) {
            GetNewsListResponse responseData = (GetNewsListResponse) result;

            String message;
            if (responseData == null) {
                message = getString(R.string.message_check_network_status);
            } else if (!responseData.isError()) {
                final MainActivity activity = (MainActivity) getActivity();
                // Posting happens only when both the list and the host exist. The runnable appends
                // to the items already cleared before the request.
                if(responseData.getNewsList() != null && activity != null) {
                    GetNewsListResponse listResponse = responseData;
                    Runnable runnable = new UnreadBadgeRunnable(this, listResponse, activity);
                    activity.runOnUiThread(runnable);
                }
                return;
            }
            else {
                if (responseData.isAuthError()) {
                    final String error = responseData.getError();

                    final MainActivity activity = (MainActivity) getActivity();
                    if(activity == null) return;
                    // Passes this callback rather than the fragment; ErrorMessageRunnable reaches
                    // the fragment through the callback's fragment field.
                    Runnable runnable = new ErrorMessageRunnable(this, activity, error);
                    activity.runOnUiThread(runnable);

                    return;
                } else if (responseData.isTermsOfUse()) {
                    final String error = responseData.getError();

                    final MainActivity activity = (MainActivity) getActivity();
                    if(activity == null) return;
                    // MainMessageRunnable receives the fragment, the host and the server's error
                    // text.
                    Runnable runnable = new MainMessageRunnable(fragment, activity, error);
                    activity.runOnUiThread(runnable);

                    return;
                } else if (responseData.isVersionError()) {
                    showInstallDialog(InstallDialogFragment
                            .newInstance(responseData.getAppInstallUrl(), responseData.getError()));
                    return;
                }
                message = responseData.getError();
            }

            // Only the null and generic-error paths reach this point. The list and the empty view
            // are then refreshed on the UI thread so a cleared list shows its text.
            showMessage(message);
            // The host is looked up again here; if it is gone, the list refresh is skipped even
            // though showMessage may already have returned early.
            final MainActivity activity = (MainActivity) getActivity();
            if(activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The items were cleared before the request, so after an error this shows zero
                    // rows and updateEmptyView makes the empty text visible.
                    adapter.notifyDataSetChanged();
                    updateEmptyView(NewsFragment.this);
                }
            });
        }

        private void showMessage(final String message) {
            final MainActivity activity = (MainActivity) getActivity();
            if(activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_LONG).show();
                    setProgressHidden(true);
                }
            });
        }
    }
}
