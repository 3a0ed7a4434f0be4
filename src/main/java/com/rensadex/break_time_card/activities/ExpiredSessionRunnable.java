package com.rensadex.break_time_card.activities;

import android.widget.Toast;

import com.rensadex.app.break_time_card.R;

import app.util.AccessTokenStore;

/**
 * The splash screen's auth error: toasts the message and clears the stored token. SplashActivity's
 * proceedIfReady then opens LoginActivity.
 */
public final class ExpiredSessionRunnable implements Runnable {
    public final SplashActivity activity;
    public final String message;

    public ExpiredSessionRunnable(SplashActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        String errorMessage = message;
        // A null or empty message falls back to the default expired-session text.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = activity.getString(R.string.message_expired_login_session);
        }

        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        AccessTokenStore.clear();
    }
}
