/*
 * Builds the message for the terms-of-use prompt, hands it to a TermsOfUseTask on the activity's
 * UI thread, and hides the fragment's progress indicator. It has the same shape as the
 * expired-session runnable and differs only in its default string and its task.
 */
package app.ui;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;

import app.task.TermsOfUseTask;

/**
 * Starts the terms-of-use flow and ends the loading state.
 */
public final class ScanResultTermsOfUseRunnable implements Runnable {
    public final ScanResultFragment fragment;
    public final QRCodeCaptureActivity activity;
    public final String message;

    public ScanResultTermsOfUseRunnable(ScanResultFragment fragment, QRCodeCaptureActivity activity, String message) {
        this.fragment = fragment;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        String errorMessage;
        // A null or empty message falls back to the default terms-of-use text.
        if (message != null) {
            errorMessage = message;
            if (errorMessage.isEmpty()) {
                errorMessage = activity.getString(R.string.message_set_terms_of_uses);
            }
        } else {
            errorMessage = activity.getString(R.string.message_set_terms_of_uses);
        }

        // The task may run now or later, depending on the calling thread. The progress is hidden
        // right after posting, without waiting for the task.
        activity.runOnUiThread(new TermsOfUseTask(activity, errorMessage));
        fragment.setProgressHidden(true);
    }
}
