/*
 * Runnable that PayFragment.BalanceCallback posts to the UI thread when a response flags terms of
 * use. It passes the server's error to the activity's showTermsOfUse, then hides the loading
 * indicator through the callback's owner fragment.
 */
package app.ui;

import com.rensadex.break_time_card.activities.MainActivity;

public final class ShowTermsOfUseErrorTask implements Runnable {

    public final PayFragment.BalanceCallback balanceCallback;
    public final MainActivity activity;
    public final String error;

    public ShowTermsOfUseErrorTask(final PayFragment.BalanceCallback balanceCallback,
                            final MainActivity activity,
                            final String error) {
        this.balanceCallback = balanceCallback;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        activity.showTermsOfUse(error);
        balanceCallback.owner.setProgressHidden(true);
    }
}
