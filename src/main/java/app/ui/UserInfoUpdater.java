package app.ui;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.models.GetUserInfoResponse;
import com.rensadex.break_time_card.models.User;

import java.text.DecimalFormat;

import app.network.NetworkApi;

/** Updates the user info screen with data from the {@link GetUserInfoResponse}. */
public final class UserInfoUpdater implements Runnable {

  public final UserInfoFragment.UserInfoCallback callback;
  public final GetUserInfoResponse response;
  public final MainActivity activity;

  public UserInfoUpdater(UserInfoFragment.UserInfoCallback callback,
      GetUserInfoResponse response, MainActivity activity) {
    this.callback = callback;
    this.response = response;
    this.activity = activity;
  }

  /**
   * Stores the user on the activity before touching any view, fills the views, and only then
   * requests purchases.
   */
  @Override
  public void run() {
    // Get the fragment that owns the callback.
    UserInfoFragment fragment = callback.getOwner();

    // Get the user data from the response.
    User user = response.getUser();
    // Save the user data to the activity.
    activity.user = user;

    // Load the text views with user data.
    String cardNoLabel = fragment.getString(R.string.title_card_no);
    // No separator is added between the label and the card number.
    String cardNo = cardNoLabel + user.getCardNo();
    fragment.cardNoView.setText(cardNo);
    fragment.userNameView.setText(user.getUserName());
    // Groups thousands by the default locale. With comma grouping, 1234567 shows as "1,234,567".
    DecimalFormat formatter = new DecimalFormat("#,###");
    fragment.balanceView.setText(formatter.format(user.getPoint()));

    // Load the purchases.
    NetworkApi.fetchPurchaseLogs(fragment.purchaseListCallback, fragment.pageIndex,
        UserInfoFragment.PAGE_SIZE);
  }
}
