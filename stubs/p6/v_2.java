// Stand-in for okhttp3.OkHttpClient under its short name: wraps the OkHttp one.
package p6;

import okhttp3.OkHttpClient;

public final class v_2 {
    public final OkHttpClient client;

    public v_2(OkHttpClient client) {
        this.client = client;
    }
}
