// Stand-in for okhttp3.RequestBody under its short name: wraps the OkHttp one.
package p6;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class a0_2 {
    public final RequestBody body;

    public a0_2(RequestBody body) {
        this.body = body;
    }

    /** RequestBody.create */
    public static a0_2 a(MediaType mediaType, String content) {
        return new a0_2(RequestBody.create(content, mediaType));
    }
}
