/*
 * Run on the UI thread by refreshEmptyView, it shows the fragment's empty view only while the
 * adapter holds no purchases.
 */
package app.ui;

import android.view.View;

/** Shows/hides the list view's empty view as needed. */
public final class PurchaseListEmptyUpdater implements Runnable {
  public final PurchaseListFragment fragment;

  public PurchaseListEmptyUpdater(PurchaseListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Skips the update while either the adapter or the empty view is still null.
    if (fragment.adapter != null && fragment.emptyView != null) {
      fragment.emptyView
          .setVisibility(fragment.adapter.getCount() == 0 ? View.VISIBLE : View.INVISIBLE);
    }
  }
}
