package app.ui;

import com.rensadex.break_time_card.activities.MainActivity;

/** Shows error from the user info call. */
public final class CardErrorDisplay implements Runnable {
  public final UserInfoFragment.UserInfoCallback callback;
  public final MainActivity activity;
  public final String message;

  public CardErrorDisplay(UserInfoFragment.UserInfoCallback callback, MainActivity activity,
      String message) {
    this.callback = callback;
    this.activity = activity;
    this.message = message;
  }

  /**
   * Logs out with the message first, then calls setProgressHidden(true) on the callback's fragment.
   * PurchaseListAppender makes the same call to re-enable buttons.
   */
  @Override
  public void run() {
    activity.logoutWithMessage(message);
    callback.getOwner().setProgressHidden(true);
  }
}
