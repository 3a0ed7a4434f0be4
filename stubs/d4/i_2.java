// Stand-in for the push service's Runnable that gets the push token into a task source. The
// token is made once per installation and kept in the app's private preferences.
package d4;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.rensadex.break_time_card.MyApplication;

import java.util.UUID;

import g3.j_2;

public class i_2 implements Runnable {

    private final j_2<String> source;

    public i_2(int kind, FirebaseMessaging messaging, j_2<String> source) {
        this.source = source;
    }

    @Override
    public void run() {
        SharedPreferences preferences = MyApplication.instance.getSharedPreferences("push_token", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).commit();
        }
        source.b(token);
    }
}
