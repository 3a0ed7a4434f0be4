package app.ui;

import com.rensadex.break_time_card.activities.MainActivity;

/** Shows error from the QR Code call. */
public final class GoodErrorDisplay implements Runnable {
  public final PayFragment.QrCodeCallback callback;
  public final MainActivity activity;
  public final String message;

  public GoodErrorDisplay(PayFragment.QrCodeCallback callback, MainActivity activity,
      String message) {
    this.callback = callback;
    this.activity = activity;
    this.message = message;
  }

  /**
   * Same order as the user info error: log out with the message, then setProgressHidden(true) on
   * the pay fragment.
   */
  @Override
  public void run() {
    activity.logoutWithMessage(message);
    callback.getOwner().setProgressHidden(true);
  }
}
