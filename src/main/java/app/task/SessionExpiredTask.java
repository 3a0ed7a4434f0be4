/*
 * Meant to be run on the UI thread, because the Toast it shows needs a thread with a Looper.
 */
package app.task;

import android.content.Intent;
import android.widget.Toast;

import com.rensadex.break_time_card.activities.LoginActivity;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;

import app.util.AccessTokenStore;

/**
 * Logs out from the capture screen: clears the token, toasts the message, opens LoginActivity as a
 * new task and finishes, as MainActivity.logoutWithMessage does.
 */
public final class SessionExpiredTask implements Runnable {
    public final QRCodeCaptureActivity activity;
    public final String message;

    public SessionExpiredTask(QRCodeCaptureActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // The token is cleared first, so any request sent after this carries no X-Api-Token
        // header.
        AccessTokenStore.clear();

        // LENGTH_LONG keeps the message on screen while the login screen opens.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        // CLEAR_TASK with NEW_TASK drops this screen and everything under it from the back stack.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        activity.finish();
    }
}
