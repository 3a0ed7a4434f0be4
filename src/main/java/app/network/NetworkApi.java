/*
 * Sends the shared screens' fetches, and any request a caller builds, through
 * HttpClients.instance.client. The fetch methods only choose the URL. get builds a GET request and
 * enqueues it, so it returns at once and the ParsedCallback runs later on OkHttp's thread.
 */
package app.network;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server's GET calls that several screens share, and the pieces the screens use to make their
 * own calls: the Gson instance, the JSON media type and CallbackAdapter.
 */
public final class NetworkApi {

    public static final Gson gson = new Gson();

    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * Hands a call's outcome to a ParsedCallback on the network thread: a failed call gives
     * onFailure(), a response gives onSuccess(parse(response)).
     */
    public static class CallbackAdapter<T extends ParsedCallback> implements Callback {
        public final T callback;

        public CallbackAdapter(T callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            callback.onFailure();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // OkHttp calls onResponse for every HTTP status, error codes included, so parse and
            // the parsed result decide what an error reply means.
            callback.onSuccess(callback.parse(response));
        }
    }

    public static void fetchNews(ParsedCallback callback) {
        get("https://api.example/api/v1/news", callback);
    }

    public static void fetchUserInfo(ParsedCallback callback) {
        get("https://paycard.example/api/v1/userinfo", callback);
    }

    public static void fetchPurchaseLogs(ParsedCallback callback, int page, int pageSize) {
        get("https://paycard.example/api/v1/purchases?page=" + page + "&page_size=" + pageSize,
                callback);
    }

    private static void get(String url, ParsedCallback callback) {
        // HttpUrl.parse returns null for a URL it can't parse; the fixed URLs here all parse.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(urlBuilder.build());
        requestBuilder.get();
        Request request = requestBuilder.build();
        // Each call gets its own CallbackAdapter wrapping the caller's ParsedCallback.
        HttpClients.instance.client.newCall(request).enqueue(new CallbackAdapter<>(callback));
    }
}
