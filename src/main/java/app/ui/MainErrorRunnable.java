/*
 * When run, passes the stored message to the MainActivity's showTermsOfUse and then calls
 * setProgressHidden(true) on the NewsFragment; all three values are fixed at construction.
 */
package app.ui;

import com.rensadex.break_time_card.activities.MainActivity;

public final class MainErrorRunnable implements Runnable {
    public final NewsFragment fragment;
    public final MainActivity activity;
    public final String message;

    public MainErrorRunnable(NewsFragment fragment, MainActivity activity, String message) {
        this.fragment = fragment;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        activity.showTermsOfUse(message);
        fragment.setProgressHidden(true);
    }
}
