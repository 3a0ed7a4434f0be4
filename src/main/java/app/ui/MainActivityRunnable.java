/*
 * The activity and the flag are fixed at construction, so the posted call applies the value given
 * when it was created, whatever happens in between.
 */
package app.ui;

import com.rensadex.break_time_card.activities.MainActivity;

/**
 * Carries a setModalProgressHidden call onto the UI thread for LoadingFragment.setProgressHidden.
 */
public final class MainActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean hidden;

    public MainActivityRunnable(MainActivity activity, boolean hidden) {
        this.activity = activity;
        this.hidden = hidden;
    }

    @Override
    public void run() {
        activity.setModalProgressHidden(hidden);
    }
}
