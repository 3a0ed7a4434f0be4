/*
 * Shows a session-expired message from the capture screen. It uses the server's message, or a
 * stored text when that message is null or empty. The text goes to SessionExpiredTask on the UI
 * thread, and then the capture fragment's progress is hidden.
 */
package app.ui;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import app.task.SessionExpiredTask;

/**
 * Shows a session-expired message from the capture screen, then calls setProgressHidden(true).
 */
public final class SessionExpiredRunnable implements Runnable {
    public final CaptureCallback callback;
    public final String message;
    public final QRCodeCaptureActivity activity;

    public SessionExpiredRunnable(CaptureCallback callback, QRCodeCaptureActivity activity, String message) {
        this.callback = callback;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        String errorMessage;
        // An empty server message counts as missing, just like null.
        if(message != null && !message.isEmpty()) {
            errorMessage = message;
        } else {
            errorMessage = activity.getString(R.string.message_expired_login_session);
        }

        Runnable runnable = new SessionExpiredTask(activity, errorMessage);
        // runOnUiThread runs the task at once when already on the UI thread and otherwise only
        // queues it. In the queued case the progress can be hidden before the task runs.
        activity.runOnUiThread(runnable);
        callback.captureFragment.setProgressHidden(true);
    }
}
