package app.ui;

import com.rensadex.break_time_card.activities.MainActivity;

/** Shows error from the purchase history call. */
public final class ShowErrorForPurchaseTask implements Runnable {
  public final UserInfoFragment.PurchaseListCallback callback;
  public final MainActivity activity;
  public final String message;

  public ShowErrorForPurchaseTask(UserInfoFragment.PurchaseListCallback callback,
      MainActivity activity, String message) {
    this.callback = callback;
    this.activity = activity;
    this.message = message;
  }

  /**
   * Logs out with the message first, then calls setProgressHidden(true) on the user info fragment,
   * like the other error displays.
   */
  @Override
  public void run() {
    activity.logoutWithMessage(message);
    callback.getOwner().setProgressHidden(true);
  }
}
