package app.ui;

import com.rensadex.break_time_card.activities.MainActivity;

/** Shows a dialog message from the QR Code call. */
public final class GoodMessageDisplay implements Runnable {
  public final PayFragment.QrCodeCallback callback;
  public final MainActivity activity;
  public final String message;

  public GoodMessageDisplay(PayFragment.QrCodeCallback callback, MainActivity activity,
      String message) {
    this.callback = callback;
    this.activity = activity;
    this.message = message;
  }

  /**
   * As in the user info case: showTermsOfUse with the message, no logout, then
   * setProgressHidden(true) on the pay fragment.
   */
  @Override
  public void run() {
    activity.showTermsOfUse(message);
    callback.getOwner().setProgressHidden(true);
  }
}
