/*
 * Builds the message for an expired session, hands it to a SessionExpiredTask on the activity's UI
 * thread, and then hides the fragment's progress indicator. The constructor sets the three fields
 * once, and only run reads them.
 */
package app.ui;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;

import app.task.SessionExpiredTask;

/**
 * Starts the expired-session flow and ends the loading state.
 */
public final class ScanResultSessionExpiredRunnable implements Runnable {
    public final ScanResultFragment fragment;
    public final QRCodeCaptureActivity activity;
    public final String message;

    public ScanResultSessionExpiredRunnable(ScanResultFragment fragment, QRCodeCaptureActivity activity, String message) {
        this.fragment = fragment;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        String errorMessage;
        // A null or empty message falls back to the default expired-session text.
        if (message != null) {
            errorMessage = message;
            if (errorMessage.isEmpty()) {
                errorMessage = activity.getString(R.string.message_expired_login_session);
            }
        } else {
            errorMessage = activity.getString(R.string.message_expired_login_session);
        }

        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it. Either way, the next line hides the progress on the current thread.
        activity.runOnUiThread(new SessionExpiredTask(activity, errorMessage));
        fragment.setProgressHidden(true);
    }
}
