package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.models.GetPurchaseListResponse;
import com.rensadex.break_time_card.models.Purchase;

import java.util.ArrayList;

import app.adapter.PurchaseAdapter;
import app.dialog.InstallDialogFragment;
import app.network.NetworkApi;
import app.network.ParsedCallback;
import app.util.ClickGuard;
import app.util.MathUtils;

import okhttp3.Response;

/**
 * Shows the purchase history in pages of PAGE_SIZE, with scroll paging, pull to refresh and a
 * detail screen per item.
 */
public final class PurchaseListFragment extends LoadingFragment {

  /** Adapter for the list of purchases. */
  public PurchaseAdapter adapter;
  /** Currently selected purchase. */
  public Purchase selectedPurchase;
  /** Navigation mode for the fragment. */
  public int navigationMode;
  /** Current page index if paging is needed. */
  public Integer pageIndex;
  /** Content view to display when there is no data to display. */
  public TextView emptyView;

  /** Size of pages for multiple purchase list requests. */
  public static final Integer PAGE_SIZE = 10;

  /** Whether a back stack entry has been popped from this fragment. */
  public Boolean hasPopped = false;
  /** Whether paging call is still being processed or not. */
  public Boolean isLoading = false;
  /** Whether the latest page of history has been loaded or not. */
  public Boolean isLastPage = false;

  /** Spawned after beginning of fragment. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Returning here leaves adapter and pageIndex null. PurchaseListEmptyUpdater checks for a null
    // adapter.
    if (getActivity() == null) {
      return;
    }

    // Load from fragment arguments.
    Bundle args = getArguments();
    if (args != null) {
      String navigationModeString = args.getString("argNavigationMode");
      navigationMode = MathUtils.parseNavigationMode(navigationModeString);
    }

    // Initialize the list view adapter.
    adapter = new PurchaseAdapter(getActivity());
    // The list starts empty and paging starts at 1, the same values pull to refresh resets to.
    adapter.purchases = new ArrayList<>();
    // Initialize paging values.
    pageIndex = 1;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {

    // Inflate the fragment view.
    View view = inflater.inflate(R.layout.fragment_purchase_list, container, false);

    // Set up the back press handler.
    backPressHandler = navigationHandler;

    // Get UI references.
    emptyView = view.findViewById(R.id.textViewDescriptionPurchaseListEmpty);

    // Set up the list view with the adapter and click listeners.
    final ListView listView = view.findViewById(R.id.listView);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new PurchaseItemClickListener(this));
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(final AbsListView view, final int scrollState) { }

      @Override
      public void onScroll(final AbsListView view, final int firstVisibleItem,
          final int visibleItemCount, final int totalItemCount) {
        // Asks for more only when the last row is visible and at least PAGE_SIZE rows are loaded.
        // With 7 rows, paging never starts.
        if (view.getLastVisiblePosition() == totalItemCount - 1 && totalItemCount >= PAGE_SIZE
            && !isLoading && !isLastPage) {

          // Set before the request so repeated onScroll calls send nothing more while it is
          // pending. onSuccess and onFailure clear it.
          isLoading = true;
          setProgressHidden(false);
          // Initiate the paging request.
          NetworkApi.fetchPurchaseLogs(responseCallback, pageIndex, PAGE_SIZE);
        }
      }
    });

    // Set up pull to refresh mechanism.
    SwipeRefreshLayout swipeLayout = view.findViewById(R.id.swipeRefresh);
    swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Clears the list, tells the list view, and resets pageIndex and isLastPage before the
        // first page is fetched again.
        swipeLayout.setRefreshing(false);
        adapter.purchases.clear();
        adapter.notifyDataSetChanged();
        setProgressHidden(false);

        pageIndex = 1;
        isLastPage = false;
        NetworkApi.fetchPurchaseLogs(responseCallback, pageIndex, PAGE_SIZE);
      }
    });

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /** Spawned in the beginning of fragment visibility. */
  @Override
  public void onResume() {
    super.onResume();

    // Update the menu buttons.
    MainActivity activity = (MainActivity) getActivity();
    if (activity != null) {
      activity.setToolbarState(getString(R.string.title_purchase_history_list), false, true);
    }

    // Fetches the current pageIndex every time onResume runs, not only on first display.
    setProgressHidden(false);
    NetworkApi.fetchPurchaseLogs(responseCallback, pageIndex, PAGE_SIZE);
  }

  /**
   * Handles back presses while this fragment is shown.
   */
  public final LoadingFragment.Callback navigationHandler =
      new LoadingFragment.Callback() {
        @Override
        public void onComplete() {
          // Pop the back stack and restore the toolbar of the screen below.
          if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            hasPopped = true;
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
              Fragment mainFragment =
                  activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
              // The toolbar is changed only when this fragment is still in
              // layout_fragment_container.
              if (mainFragment == PurchaseListFragment.this) {
                String currentTitle = activity.titleView.getText().toString();
                if (navigationMode == 1) {
                  activity.setToolbarState(currentTitle, false, false);
                }
                if (navigationMode == 3) {
                  if (!hasPopped) {
                    activity.setToolbarState(currentTitle, false, true);
                  } else {
                    activity.setToolbarState(getString(R.string.title_edit_user), false, false);
                  }
                }
                // Mode 4 clears the title and passes true as the first flag. Unlisted modes leave
                // the toolbar as it is.
                if (navigationMode == 4) {
                  activity.setToolbarState("", true, false);
                }
              }
            }
          } else {
            if (getActivity() != null) {
              getActivity().finish();
            }
          }
        }
      };

  /**
   * A handler for the notification of the purchase list parsed response.
   */
  public final ParsedCallback responseCallback = new ParsedCallback() {
    @Override
    public void onSuccess(Object resObj) {
      // A null response is reported with the network-status message.
      GetPurchaseListResponse response = (GetPurchaseListResponse) resObj;

      // At this point in time, the paging request has been loaded regardless of success or failure.
      isLoading = false;

      String errorMessage;
      // Checks run in this order. Only the null and generic-error cases reach the toast and
      // empty-view refresh at the end.
      if (response == null) {
        errorMessage = getString(R.string.message_check_network_status);
      }
      else if (!response.isError()) {
        Activity activity = (MainActivity) getActivity();
        // A successful response with a null purchase list changes nothing, and the empty view is
        // not refreshed.
        if (response.getPurchaseList() != null && activity != null) {
          activity.runOnUiThread(new PurchaseListUpdater(PurchaseListFragment.this, response));
        }
        return;
      }
      else if (response.isAuthError()) {
        String errorDescription = response.getError();
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
          return;
        }

        activity.runOnUiThread(
            new MainStatusRunnable(PurchaseListFragment.this, activity, errorDescription));
        return;
      }
      else if (response.isTermsOfUse()) {
        String errorDescription = response.getError();
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
          return;
        }

        activity.runOnUiThread(
            new MainMessageRunnable(PurchaseListFragment.this, activity, errorDescription));
        return;
      }
      else if (response.isVersionError()) {
        // A version error shows an install dialog with the response's install URL and uses the
        // error text as its message.
        String errorDescription = response.getError();
        String url = response.getAppInstallUrl();

        showInstallDialog(InstallDialogFragment.newInstance(url, errorDescription));
        return;
      }
      else {
        errorMessage = response.getError();
      }

      showErrorToast(errorMessage);
      refreshEmptyView(PurchaseListFragment.this);
    }

    @Override
    public Object parse(Response response) {
      Gson gson = new Gson();
      try {
        // Any failure reading or parsing the body yields null instead of an exception.
        String jsonBody = response.body().string();
        return gson.fromJson(jsonBody, GetPurchaseListResponse.class);
      } catch (Exception e) {
        return null;
      }
    }

    @Override
    public void onFailure() {
      // Both clearing isLoading and the toast are skipped when getActivity() returns null.
      if (getActivity() != null) {
        // At this point in time, the paging request has been loaded regardless of success or
        // failure.
        isLoading = false;

        showErrorToast(getString(R.string.message_check_network_status));
      }
    }

    // Posts to the UI thread, so it can be called from the network callbacks.
    // setProgressHidden(true) follows the toast.
    public void showErrorToast(final String message) {
      final MainActivity activity = (MainActivity) getActivity();
      if (activity == null) {
        return;
      }
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
          setProgressHidden(true);
        }
      });
    }
  };

  /**
   * Shows/hides the list view's empty view as needed.
   *
   * @param listFragment The list fragment to operate on.
   */
  public static void refreshEmptyView(PurchaseListFragment listFragment) {
    // instanceof is false for null, so nothing is posted then.
    if (listFragment.getActivity() instanceof MainActivity) {
      ((MainActivity) listFragment.getActivity()).runOnUiThread(new PurchaseListEmptyUpdater(listFragment));
    }
  }

  /**
   * Click listener for the individual items in the user's purchase history.
   */
  public static final class PurchaseItemClickListener
      implements AdapterView.OnItemClickListener {

    public final PurchaseListFragment owner;

    public PurchaseItemClickListener(PurchaseListFragment owner) {
      this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Drops repeated clicks so the detail screen is not opened twice.
      if (ClickGuard.isRepeatedClick()) {
        // Ignore repeated clicks.
        return;
      }
      ListView listView = (ListView) parent;
      Purchase item = (Purchase) listView.getItemAtPosition(position);

      // Stored on the fragment because the posted task reads it later, not at click time.
      owner.selectedPurchase = item;
      Activity activity = (MainActivity) owner.getActivity();
      if (activity != null) {
        // Call the purchase detail fragment.
        activity.runOnUiThread(new OpenPurchaseDetailTask(this));
      }
    }

    /**
     * Marks the selected purchase read, refreshes its row and opens PurchaseDetailFragment, all on
     * the UI thread.
     */
    public static final class OpenPurchaseDetailTask implements Runnable {
      public final PurchaseItemClickListener listener;

      public OpenPurchaseDetailTask(PurchaseItemClickListener listener) {
        this.listener = listener;
      }

      @Override
      public void run() {
        // Mark the purchase read.

        listener.owner.selectedPurchase.setRead();
        // indexOf matches by equals, so the entry is replaced by the selected object, and
        // notifying redraws the row as read.
        PurchaseAdapter adapter = listener.owner.adapter;
        Purchase selectedPurchase = listener.owner.selectedPurchase;

        // Only refresh if the purchase is in the list.
        if (adapter.purchases.indexOf(selectedPurchase) != -1) {
          adapter.purchases.set(adapter.purchases.indexOf(selectedPurchase), selectedPurchase);
          adapter.notifyDataSetChanged();
        }

        // Fetch a handle to the fragment manager to load the fragment that shows details of the
        // purchase.
        FragmentManager fragmentManager = listener.owner.getFragmentManager();

        // Spawn the purchase detail fragment.
        Fragment detailFragment = new PurchaseDetailFragment();

        // Initialize the purchase detail fragment's arguments.
        Bundle args = new Bundle();
        args.putParcelable("argPurchase", selectedPurchase);
        // Mode 3 tells the detail screen's back handler which toolbar title to restore.
        args.putString("argNavigationMode",
            MathUtils.formatNavigationMode(3));
        detailFragment.setArguments(args);

        // Load the purchase detail fragment.
        if (fragmentManager != null) {
          // Runs only with a fragment manager. Without one, the click just marks the purchase
          // read.
          FragmentTransaction fragmentTx = fragmentManager.beginTransaction();
          fragmentTx.add(R.id.layout_fragment_container, detailFragment, null);
          fragmentTx.addToBackStack(null);
          fragmentTx.commit();
        }
      }
    }
  }
}
