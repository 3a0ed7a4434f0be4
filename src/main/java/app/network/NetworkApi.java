package app.network;

import java.io.IOException;

import okhttp3.MediaType;

/**
 * The server's GET calls that several screens share, and the pieces the screens use to make their
 * own calls: the Gson instance, the JSON media type and CallbackAdapter.
 */
public final class NetworkApi {

    public static final w4.h_2 gson = new w4.h_2();

    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * Hands a call's outcome to a ParsedCallback on the network thread: a failed call gives
     * onFailure(), a response gives onSuccess(parse(response)).
     */
    public static class CallbackAdapter<T extends ParsedCallback> implements p6.f_2 {
        public final T callback;

        public CallbackAdapter(T callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(p6.x_2 call, IOException e) {
            callback.onFailure();
        }

        @Override
        public void onResponse(p6.x_2 call, p6.b0_2 response) throws IOException {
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
        p6.s_2.a_2 urlBuilder = p6.s_2.j(url).i();
        p6.y_2.a_2 requestBuilder = new p6.y_2.a_2();
        requestBuilder.g(urlBuilder.a());
        requestBuilder.b();
        p6.y_2 request = requestBuilder.a();
        p6.x_2.c(HttpClients.instance.client, request, false).a(new CallbackAdapter<>(callback));
    }
}
