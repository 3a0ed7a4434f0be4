package app.ui;

import com.rensadex.break_time_card.activities.MainActivity;

/**
 * Auth-error step for the news list: logs out with the server's message, then calls
 * setProgressHidden(true) on the fragment.
 */
public final class ErrorMessageRunnable implements Runnable {
    public final NewsFragment.NewsListCallback callback;
    public final MainActivity activity;
    public final String message;

    public ErrorMessageRunnable(NewsFragment.NewsListCallback callback, MainActivity activity, String message) {
        this.callback = callback;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.logoutWithMessage(message);
        callback.fragment.setProgressHidden(true);
    }
}
