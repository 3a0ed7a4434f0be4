// Stand-in for the push service's Runnable that gets the push token into a task source. The
// token is made once per installation and kept in the app's private preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.rensadex.break_time_card.MyApplication;

import java.util.UUID;

public class TokenRunnable implements Runnable {

    private final TaskCompletionSource<String> source;

    public TokenRunnable(int kind, FirebaseMessaging messaging, TaskCompletionSource<String> source) {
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
        source.setResult(token);
    }
}
