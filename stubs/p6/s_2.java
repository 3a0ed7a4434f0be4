// Stand-in for okhttp3.HttpUrl under its short name: wraps the OkHttp one.
package p6;

import okhttp3.HttpUrl;

public final class s_2 {
    public final HttpUrl url;

    public s_2(HttpUrl url) {
        this.url = url;
    }

    /** HttpUrl.parse: null when the text is no http(s) URL */
    public static s_2 j(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? null : new s_2(parsed);
    }

    /** newBuilder */
    public a_2 i() {
        return new a_2(url.newBuilder());
    }

    /** Stand-in for okhttp3.HttpUrl.Builder. */
    public static final class a_2 {
        public final HttpUrl.Builder builder;

        public a_2(HttpUrl.Builder builder) {
            this.builder = builder;
        }

        /** build */
        public s_2 a() {
            return new s_2(builder.build());
        }
    }
}
