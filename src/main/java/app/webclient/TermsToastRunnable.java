/*
 * Shows the stored message as a long toast on the terms-of-use activity; it is built off the UI
 * thread and run through runOnUiThread so the toast appears on the main thread.
 */
package app.webclient;

import android.widget.Toast;

import com.rensadex.break_time_card.activities.TermsOfUseActivity;

public final class TermsToastRunnable implements Runnable {
    public final TermsOfUseActivity activity;
    public final String message;

    public TermsToastRunnable(final TermsOfUseActivity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
    }
}
