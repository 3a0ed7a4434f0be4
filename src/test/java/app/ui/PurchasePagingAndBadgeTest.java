/*
 * Checks how the purchase list moves its paging state and how the news badge and pull to refresh
 * behave. page builds a reply holding a given number of purchases, ids only, parsed with the app's
 * shared Gson, so PurchaseListUpdater can run directly on a fragment that was never attached. The
 * second test runs the list inside the activity and reads the refresh listener out of
 * SwipeRefreshLayout by reflection.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.models.GetPurchaseListResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;

import app.AppTestBase;
import app.adapter.PurchaseAdapter;
import app.network.NetworkApi;

public class PurchasePagingAndBadgeTest extends AppTestBase {

  /**
   * Builds JSON such as {"purchase_list":[{"id":0},{"id":1}]} for a size of 2; a size of 0 gives
   * an empty array.
   */
  private static GetPurchaseListResponse page(int size) {
    StringBuilder json = new StringBuilder("{\"purchase_list\":[");
    for (int i = 0; i < size; i++) {
      json.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append("}");
    }
    return NetworkApi.gson.fromJson(json.append("]}").toString(), GetPurchaseListResponse.class);
  }

  @Test
  public void fullPageAdvancesShortPageEndsPaging() {
    PurchaseListFragment fragment = new PurchaseListFragment();
    // Only the adapter and its backing list are set up, with a null argument to the adapter,
    // because the updater runs here without any view.
    fragment.adapter = new PurchaseAdapter(null);
    fragment.adapter.purchases = new ArrayList<>();
    fragment.pageIndex = 1;

    // A full page of PAGE_SIZE moves pageIndex from 1 to 2 and leaves paging open; the short page
    // of 3 after it moves it to 3, sets isLastPage and leaves PAGE_SIZE + 3 rows.
    new PurchaseListUpdater(fragment, page(PurchaseListFragment.PAGE_SIZE)).run();
    assertEquals(2, (int) fragment.pageIndex);
    assertFalse(fragment.isLastPage);

    new PurchaseListUpdater(fragment, page(3)).run();
    assertEquals(3, (int) fragment.pageIndex);
    assertTrue(fragment.isLastPage);
    assertEquals(PurchaseListFragment.PAGE_SIZE + 3, fragment.adapter.getCount());
  }

  @Test
  public void badgeCountsUnreadNewsAndRefreshRestartsAtFirstPage() throws Exception {
    MainActivity activity = startMain();

    // The seeded news has two unread items of three.
    await(() -> "2".equals(activity.noticeBadgeView.getText().toString()));
    assertEquals(View.VISIBLE, activity.noticeBadgeView.getVisibility());

    PurchaseListFragment fragment = new PurchaseListFragment();
    activity.getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment_container, fragment).commit();
    // Page 1 holds the two seeded purchases: a short page.
    await(() -> fragment.adapter.getCount() == 2 && fragment.isLastPage);
    assertEquals(2, (int) fragment.pageIndex);

    // Pull to refresh asks for page 1 again: asking for page 2 would leave the list empty.
    SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipeRefresh);
    // The listener is held in a private field, so it is read by reflection under
    // SwipeRefreshLayout's own field name.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    // onRefresh resets pageIndex to 1 and clears isLastPage before any reply arrives; once the
    // short page 1 comes back, pageIndex is 2 again with the same two rows.
    assertEquals(1, (int) fragment.pageIndex);
    assertFalse(fragment.isLastPage);
    await(() -> fragment.isLastPage);
    assertEquals(2, fragment.adapter.getCount());
    assertEquals(2, (int) fragment.pageIndex);
  }
}
