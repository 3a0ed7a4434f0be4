package app.ui;

import com.rensadex.break_time_card.activities.MainActivity;

/**
 * Carries a setModalProgressVisible call onto the UI thread for LoadingFragment.setLoading.
 */
public final class MainActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean loading;

    public MainActivityRunnable(MainActivity activity, boolean loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void run() {
        activity.setModalProgressVisible(loading);
    }
}
