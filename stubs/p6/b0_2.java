// Stand-in for okhttp3.Response under its short name: wraps the OkHttp one.
package p6;

import okhttp3.Response;

public final class b0_2 {
    public final Response response;
    /** body */
    public final d0_2 o;

    public b0_2(Response response) {
        this.response = response;
        o = new d0_2(response.body());
    }
}
