/*
 * Runs on the UI thread like SessionExpiredTask, but keeps the stored token and doesn't finish the
 * capture activity, so leaving the terms screen returns to the scanner.
 */
package app.task;

import android.content.Intent;
import android.widget.Toast;

import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.activities.TermsOfUseActivity;

/**
 * Toasts the terms-of-use message on the capture screen and opens TermsOfUseActivity, as
 * MainActivity.showTermsOfUse does.
 */
public final class TermsOfUseTask implements Runnable {
    public final QRCodeCaptureActivity activity;
    public final String message;

    public TermsOfUseTask(QRCodeCaptureActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        // The capture screen stays below the terms screen in the back stack.
        Intent intent = new Intent(activity, TermsOfUseActivity.class);
        // No flags are added, so the terms screen opens in the capture screen's own task.
        activity.startActivity(intent);
    }
}
