// Stand-in for okhttp3.Callback under its short name.
package p6;

import java.io.IOException;

public interface f_2 {
    void onFailure(x_2 call, IOException e);

    void onResponse(x_2 call, b0_2 response) throws IOException;
}
