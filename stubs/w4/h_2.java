// Stand-in for com.google.gson.Gson under its short name: hands on to Gson.
package w4;

import com.google.gson.Gson;

public final class h_2 {
    private final Gson gson = new Gson();

    /** fromJson */
    public Object b(Class<?> type, String json) {
        return gson.fromJson(json, type);
    }

    /** toJson */
    public String f(Object src) {
        return gson.toJson(src);
    }
}
