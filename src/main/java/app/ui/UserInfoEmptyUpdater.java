/*
 * Shows the user info fragment's empty list view only while its purchase adapter holds no
 * purchases.
 */
package app.ui;

import android.view.View;

/** Shows/hides the list view's empty view as needed. */
public final class UserInfoEmptyUpdater implements Runnable {
  public final UserInfoFragment fragment;

  public UserInfoEmptyUpdater(UserInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Skips the update while either reference is still null.
    if (fragment.purchaseAdapter != null && fragment.emptyListView != null) {
      // A non-empty list uses INVISIBLE rather than GONE, so the view keeps its layout space.
      fragment.emptyListView
          .setVisibility(fragment.purchaseAdapter.getCount() == 0 ? View.VISIBLE : View.INVISIBLE);
    }
  }
}
