// Stand-in for okhttp3.Call (a call made by an OkHttpClient) under its short name.
package p6;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class x_2 {
    public final Call call;

    public x_2(Call call) {
        this.call = call;
    }

    /** newCall; the app always passes false (not a web socket). */
    public static x_2 c(v_2 client, y_2 request, boolean forWebSocket) {
        return new x_2(client.client.newCall(request.request));
    }

    /** enqueue */
    public void a(final f_2 callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(x_2.this, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onResponse(x_2.this, new b0_2(response));
            }
        });
    }
}
