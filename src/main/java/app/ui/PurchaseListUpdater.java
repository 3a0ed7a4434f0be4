/*
 * Runs on the UI thread with a parsed page. It changes the adapter's list and the fragment's
 * pageIndex and isLastPage, which the next fetch reads.
 */
package app.ui;

import com.rensadex.break_time_card.models.GetPurchaseListResponse;
import com.rensadex.break_time_card.models.Purchase;

/** Appends a page of purchases to the purchase list and moves the paging on. */
public final class PurchaseListUpdater implements Runnable {
  public final PurchaseListFragment fragment;
  public final GetPurchaseListResponse response;

  public PurchaseListUpdater(PurchaseListFragment fragment, GetPurchaseListResponse response) {
    this.fragment = fragment;
    this.response = response;
  }

  @Override
  public void run() {
    int count = 0;
    for (Purchase purchase : response.getPurchaseList()) {
      // Items are appended, so earlier pages stay above this one.
      fragment.adapter.purchases.add(purchase);
      count++;
    }

    // The next request asks for the following page. A page shorter than PAGE_SIZE is the last,
    // and scrolling asks for no more.
    fragment.pageIndex += 1;
    // An empty page also counts as the last one, and pageIndex is still advanced.
    if (count < PurchaseListFragment.PAGE_SIZE) {
      fragment.isLastPage = true;
    }

    // Refresh the list.
    fragment.adapter.notifyDataSetChanged();

    // Refresh the empty view.
    PurchaseListFragment.refreshEmptyView(fragment);
    // Re-enable the buttons.
    fragment.setProgressHidden(true);
  }
}
