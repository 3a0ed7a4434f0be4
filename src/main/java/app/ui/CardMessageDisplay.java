package app.ui;

import com.rensadex.break_time_card.activities.MainActivity;

/** Shows a dialog message from the user info call. */
public final class CardMessageDisplay implements Runnable {
  public final UserInfoFragment.UserInfoCallback callback;
  public final MainActivity activity;
  public final String message;

  public CardMessageDisplay(UserInfoFragment.UserInfoCallback callback, MainActivity activity,
      String message) {
    this.callback = callback;
    this.activity = activity;
    this.message = message;
  }

  /**
   * The message goes to showTermsOfUse and no logout happens; setProgressHidden(true) follows.
   */
  @Override
  public void run() {
    activity.showTermsOfUse(message);
    callback.getOwner().setProgressHidden(true);
  }
}
