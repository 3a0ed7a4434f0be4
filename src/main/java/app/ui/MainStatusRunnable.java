/*
 * When run, passes the stored message to the MainActivity's logoutWithMessage and then calls
 * setProgressHidden(true) on the LoadingFragment; all three values are fixed at construction.
 */
package app.ui;

import com.rensadex.break_time_card.activities.MainActivity;

public final class MainStatusRunnable implements Runnable {
    public final LoadingFragment fragment;
    public final MainActivity activity;
    public final String message;

    public MainStatusRunnable(LoadingFragment fragment, MainActivity activity, String message) {
        this.fragment = fragment;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        activity.logoutWithMessage(message);
        fragment.setProgressHidden(true);
    }
}
