// Stand-in for okhttp3.ResponseBody under its short name: wraps the OkHttp one.
package p6;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class d0_2 {
    public final ResponseBody body;

    public d0_2(ResponseBody body) {
        this.body = body;
    }

    /** string */
    public String w() throws IOException {
        return body.string();
    }
}
