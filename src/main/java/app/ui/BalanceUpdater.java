/*
 * Built by PayFragment's BalanceCallback with the parsed user-info reply, then posted to the UI
 * thread. It reaches the fragment through balanceCallback.owner, so that fragment's views must
 * still exist when it runs.
 */
package app.ui;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.models.GetUserInfoResponse;
import com.rensadex.break_time_card.models.User;

import java.text.DecimalFormat;

/**
 * Applies a successful balance response on the UI thread. It ends the loading state, stores the
 * user in MainActivity, then fills the update, card number and balance labels.
 */
public final class BalanceUpdater implements Runnable {
    public final PayFragment.BalanceCallback balanceCallback;
    public final GetUserInfoResponse response;
    public final MainActivity activity;

    public BalanceUpdater(final PayFragment.BalanceCallback balanceCallback,
                    final GetUserInfoResponse response,
                    final MainActivity activity) {
        this.balanceCallback = balanceCallback;
        this.response = response;
        this.activity = activity;
    }


    @Override
    public void run() {
        PayFragment fragment = balanceCallback.owner;
        fragment.setProgressHidden(true);
        // The response must carry a user, because every step below reads it.
        User user = response.getUser();
        // UserInfoFragment and the scan button read activity.user, so they see this newer balance.
        activity.user = user;
        StringBuilder title = new StringBuilder();
        // The update label is the response date followed by the title_update string.
        title.append(user.getResponseDate());
        title.append(fragment.getString(R.string.title_update));
        fragment.updatedView.setText(title.toString());

        title = new StringBuilder();
        // The card label is the title_card_no text followed directly by the card number, with no
        // separator added here.
        title.append(fragment.getString(R.string.title_card_no));
        title.append(user.getCardNo());
        fragment.cardNoView.setText(title.toString());

        //Format point
        DecimalFormat numFormat = new DecimalFormat("#,###");
        // For example, 50000 shows as 50,000; fractions are rounded away.
        String balance = numFormat.format(user.getPoint());
        // The point is grouped and shown without decimals, the same format PurchaseAdapter and
        // ScanErrorFragment use.
        fragment.balanceView.setText(balance);
    }

}
