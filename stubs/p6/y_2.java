// Stand-in for okhttp3.Request under its short name: wraps the OkHttp one.
package p6;

import okhttp3.Request;

public final class y_2 {
    public final Request request;

    public y_2(Request request) {
        this.request = request;
    }

    /** Stand-in for okhttp3.Request.Builder. */
    public static final class a_2 {
        public final Request.Builder builder = new Request.Builder();

        /** url(String) */
        public a_2 f(String url) {
            builder.url(url);
            return this;
        }

        /** url(HttpUrl) */
        public a_2 g(s_2 url) {
            builder.url(url.url);
            return this;
        }

        /** get */
        public a_2 b() {
            builder.get();
            return this;
        }

        /** method */
        public a_2 d(String method, a0_2 body) {
            builder.method(method, body.body);
            return this;
        }

        /** build */
        public y_2 a() {
            return new y_2(builder.build());
        }
    }
}
