/*
 * Builds the shared OkHttpClient once, with one interceptor that rewrites every outgoing request.
 * The interceptor reads the base-URL property, the stored token and the app version again on each
 * call, so a change to any of them affects the next request without rebuilding the client.
 */
package app.network;

import com.rensadex.break_time_card.MyApplication;

import java.io.IOException;

import app.util.AccessTokenStore;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one HTTP client every server call runs on. Each request carries the stored token and the
 * app's version. When the system property breaktimecard.baseUrl is set (e.g.
 * http://127.0.0.1:8080), every request goes to its scheme, host and port instead of the one the
 * code names; path and query are kept.
 */
public final class HttpClients {

    public static final String BASE_URL_PROPERTY = "breaktimecard.baseUrl";
    public static final String TOKEN_HEADER = "X-Api-Token";
    public static final String VERSION_HEADER = "X-App-Version";
    /** Sent when the installed package's version can't be read. */
    public static final String DEFAULT_APP_VERSION = "1.0.0";

    /**
     * Created when the class loads; callers reach the client through instance.client.
     */
    public static final HttpClients instance = new HttpClients();

    public final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url();
                    String baseUrl = System.getProperty(BASE_URL_PROPERTY);
                    if (baseUrl != null && !baseUrl.isEmpty()) {
                        // HttpUrl.get throws IllegalArgumentException for a value that isn't an
                        // http or https URL, and the interceptor doesn't catch it.
                        HttpUrl base = HttpUrl.get(baseUrl);
                        url = url.newBuilder().scheme(base.scheme()).host(base.host())
                                .port(base.port()).build();
                    }
                    // header() replaces any value already set under that name instead of adding a
                    // second one.
                    Request.Builder builder = request.newBuilder().url(url)
                            .header(VERSION_HEADER, appVersion());
                    String token = AccessTokenStore.getToken();
                    // Without a stored token the header is left off entirely, not sent empty.
                    if (token != null) {
                        builder.header(TOKEN_HEADER, token);
                    }
                    return chain.proceed(builder.build());
                }
            })
            .build();

    /**
     * The installed package's versionName, or DEFAULT_APP_VERSION without an application or a
     * versionName.
     */
    public static String appVersion() {
        // Any failure, including a null MyApplication.instance or an unknown package name, falls
        // through to the default.
        try {
            String versionName = MyApplication.instance.getPackageManager()
                    .getPackageInfo(MyApplication.instance.getPackageName(), 0).versionName;
            if (versionName != null) {
                return versionName;
            }
        } catch (Exception e) {
        }
        return DEFAULT_APP_VERSION;
    }
}
