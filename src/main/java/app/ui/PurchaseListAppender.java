package app.ui;

import com.rensadex.break_time_card.models.GetPurchaseListResponse;
import com.rensadex.break_time_card.models.Purchase;

/** Appends list purchase data into the purchase list adapter. */
public final class PurchaseListAppender implements Runnable {
  public final UserInfoFragment.PurchaseListCallback owner;
  public final GetPurchaseListResponse response;

  public PurchaseListAppender(UserInfoFragment.PurchaseListCallback owner,
      GetPurchaseListResponse response) {
    this.owner = owner;
    this.response = response;
  }

  @Override
  public void run() {
    // Appends rather than replaces, so pages accumulate. The adapter is notified once after the
    // loop, and the empty view is refreshed after that.
    for (Purchase purchase : response.getPurchaseList()) {
      owner.getOwner().purchaseAdapter.purchases.add(purchase);
    }
    // Refresh the list.
    owner.getOwner().purchaseAdapter.notifyDataSetChanged();

    // Refresh the empty view.
    UserInfoFragment.refreshEmptyView(owner.getOwner());
    // Re-enable the buttons.
    owner.getOwner().setProgressHidden(true);
  }
}
