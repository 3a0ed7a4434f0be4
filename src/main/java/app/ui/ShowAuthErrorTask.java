/*
 * Runnable that PayFragment.BalanceCallback posts to the UI thread on an auth error. It calls
 * logoutWithMessage on the activity with the server's error, then hides the loading indicator
 * through the callback's owner fragment.
 */
package app.ui;

import com.rensadex.break_time_card.activities.MainActivity;

public final class ShowAuthErrorTask implements Runnable {
    public final PayFragment.BalanceCallback balanceCallback;
    public final MainActivity activity;
    public final String error;

    public ShowAuthErrorTask(final PayFragment.BalanceCallback balanceCallback,
                      final MainActivity activity,
                      final String error) {
        this.balanceCallback = balanceCallback;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        activity.logoutWithMessage(error);
        balanceCallback.owner.setProgressHidden(true);
    }
}
