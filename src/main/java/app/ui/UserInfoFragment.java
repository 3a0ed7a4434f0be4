/*
 * Loads the card holder's page in two steps. onResume() empties the purchase list, shows loading
 * and asks for user info with userInfoCallback. On success, UserInfoUpdater stores the user in the
 * activity, fills the labels, then requests page pageIndex of PAGE_SIZE purchases with
 * purchaseListCallback. Both callbacks parse with Gson, turn null into the network message, split
 * errors into auth, version, terms-of-use and toast cases, and post UI work through runOnUiThread.
 * purchaseAdapter, pageIndex and selectedPurchase are shared by the view setup, the callbacks and
 * the list click handler.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.adapter.PurchaseAdapter;
import app.dialog.InstallDialogFragment;
import app.network.NetworkApi;
import app.network.ParsedCallback;
import app.util.ClickGuard;
import com.google.gson.Gson;
import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.models.GetPurchaseListResponse;
import com.rensadex.break_time_card.models.GetUserInfoResponse;
import com.rensadex.break_time_card.models.Purchase;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Response;

/**
 * Shows the card holder's details and recent purchases. Each onResume() empties the purchase list
 * and asks for user info again, and every callback result is applied on the UI thread through
 * runOnUiThread.
 */
public final class UserInfoFragment extends LoadingFragment {

    //Page Size
    public static final Integer PAGE_SIZE = 5;

    //Update information
    public TextView cardNoView;
    /**
     * Written only by UserInfoUpdater; onCreateView leaves it as laid out.
     */
    public TextView userNameView;
    /**
     * Prefilled in onCreateView from the activity's cached user; UserInfoUpdater writes
     * cardNoView, not this view.
     */
    public TextView cardNoDetailView;
    /**
     * Set twice: from the cached user in onCreateView, then from the fresh response in
     * UserInfoUpdater.
     */
    public TextView balanceView;
    /**
     * Bound here but never written by this class.
     */
    public TextView emptyListView;

    //Page of purchases to fetch
    public Integer pageIndex;

    //Purchases adapter
    public PurchaseAdapter purchaseAdapter;

    //Selected purchase
    public Purchase selectedPurchase;

    /**
     * Callback
     */
    public final View.OnClickListener userInfoClickListener = v -> {
        // Drops taps that ClickGuard flags as repeated, so a double tap doesn't stack two web
        // pages.
        if (ClickGuard.isRepeatedClick()) {
            return;
        }
        // The user-info button and the user icon share this one listener.
        WebViewFragment fragment = WebViewFragment.newInstance(3, "https://paycard.example/userinfo");
        FragmentManager manager = this.getFragmentManager();
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            // add keeps this fragment resumed underneath, so coming back doesn't run onResume()
            // and doesn't refetch.
            transaction.add(R.id.layout_fragment_container, fragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };

    /**
     * The same instance serves every onResume() fetch; it holds no state for a single request.
     */
    public final UserInfoCallback userInfoCallback = new UserInfoCallback();

    /**
     * Turns the user-info body into a GetUserInfoResponse and routes it. Null means the body
     * couldn't be read or parsed. An error response splits into auth, version, terms of use or a
     * plain message. Success is handed to UserInfoUpdater.
     */
    public final class UserInfoCallback implements ParsedCallback {
        //Owning fragment, used by the runnables posted from this callback
        public final UserInfoFragment owner = UserInfoFragment.this;

        /**
         * UserInfoUpdater uses this to reach the fragment's views, pageIndex and
         * purchaseListCallback.
         */
        public UserInfoFragment getOwner() {
            return owner;
        }

        @Override
        public Object parse(Response response) {
            Gson gson = new Gson();
            GetUserInfoResponse userInfoResponse = null;
            // Any exception while reading or parsing the body yields null, which onSuccess
            // reports with the same message as a network problem.
            try {
                // body().string() reads the whole body; the catch covers both that read and Gson's
                // parse.
                userInfoResponse = gson.fromJson(response.body().string(), GetUserInfoResponse.class);
            } catch (Exception e) {
                userInfoResponse = null;
            }

            return userInfoResponse;
        }

        @Override
        public void onSuccess(Object result) {
            // parse() returns only a GetUserInfoResponse or null, so the cast holds.
            GetUserInfoResponse getUserInfoResponse = (GetUserInfoResponse) result;
            if (getUserInfoResponse == null) {
                // A parse failure gets the same message as onFailure().
                showErrorToast(getString(R.string.message_check_network_status));
                return;
            }
            if (getUserInfoResponse.isError()) {
                if (getUserInfoResponse.isAuthError()) {
                    final String error = getUserInfoResponse.getError();
                    final MainActivity activity = (MainActivity) getActivity();
                    // When getActivity() gives null the response is dropped with no feedback at
                    // all.
                    if (activity == null) {
                        return;
                    }
                    // Auth errors post CardErrorDisplay with the activity and the server's
                    // message.
                    activity.runOnUiThread(new CardErrorDisplay(this,activity,error));
                    return;
                } else if (getUserInfoResponse.isVersionError()) {
                    // Version errors open the install dialog with the response's install URL and
                    // message, without going through runOnUiThread here.
                    InstallDialogFragment install = InstallDialogFragment.newInstance(getUserInfoResponse.getAppInstallUrl(),getUserInfoResponse.getError());
                    showInstallDialog(install);
                    return;
                } else if (getUserInfoResponse.isTermsOfUse()) {
                    final String error = getUserInfoResponse.getError();
                    final MainActivity activity = (MainActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Terms-of-use errors post CardMessageDisplay with the same arguments as the
                    // auth case.
                    activity.runOnUiThread(new CardMessageDisplay(this,activity,error));
                    return;
                }
                // Any other error is shown as a toast of the server's message, which also hides
                // the loading indicator.
                showErrorToast(getUserInfoResponse.getError());
                return;
            }
            final MainActivity activity = (MainActivity) getActivity();
            if (activity == null) {
                return;
            }
            // The purchase request is started inside UserInfoUpdater, so purchases are fetched
            // only after user info succeeds.
            activity.runOnUiThread(new UserInfoUpdater(this,getUserInfoResponse,activity));
        }


        /**
         * The toast helper checks getActivity() again, because it can change between here and the
         * posted call.
         */
        @Override
        public void onFailure() {
            if (getActivity() != null) {
                showErrorToast(getString(R.string.message_check_network_status));
            }
        }

        /**
         * Goes through runOnUiThread so the toast and the loading change run on the UI thread
         * whatever thread delivers the callback. setProgressHidden(true) is the same call made
         * after data is shown, so errors also leave the loading state.
         */
        public void showErrorToast(final String message) {
            // A detached fragment gives null here, and then no toast is shown.
            final Activity activity = (MainActivity) getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    // UserInfoFragment.this reaches the outer fragment from inside the anonymous
                    // Runnable.
                    UserInfoFragment.this.setProgressHidden(true);
                }
            });
        }

    }

    /**
     * Static so either callback can call it. instanceof is false for null, so nothing is posted
     * when getActivity() is null.
     */
    public static void refreshEmptyView(UserInfoFragment fragment) {
        // Called from the two purchase-list paths that end with a toast, so the list area also
        // gets UserInfoEmptyUpdater.
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).runOnUiThread(new UserInfoEmptyUpdater(fragment));
        }
    }

    /**
     * UserInfoUpdater hands this to fetchPurchaseLogs; onResume() never uses it directly.
     */
    public final PurchaseListCallback purchaseListCallback = new PurchaseListCallback();

    /**
     * Same routing as UserInfoCallback, but here terms of use is tested before version. On null or
     * a plain error it also posts UserInfoEmptyUpdater through refreshEmptyView.
     */
    public final class PurchaseListCallback implements ParsedCallback {
        //Owning fragment, used by the runnables posted from this callback
        public final UserInfoFragment owner = UserInfoFragment.this;

        /**
         * Lets the runnables given this callback reach the fragment.
         */
        public UserInfoFragment getOwner() {
            return owner;
        }

        @Override
        public Object parse(Response response) {
            Gson gson = new Gson();
            GetPurchaseListResponse getPurchaseListResponse = null;
            try {
                // Reads and parses the same way as UserInfoCallback; any exception gives null.
                getPurchaseListResponse = gson.fromJson(response.body().string(), GetPurchaseListResponse.class);
            } catch (Exception e) {
                getPurchaseListResponse = null;
            }
            return getPurchaseListResponse;
        }

        @Override
        public void onSuccess(Object result) {
            GetPurchaseListResponse response = (GetPurchaseListResponse) result;
            if (response == null) {
                showErrorToast(getString(R.string.message_check_network_status));
                // A null result gets both the network toast and the empty-view refresh.
                refreshEmptyView(UserInfoFragment.this);
                return;
            }
            if (response.isError()) {
                if (response.isAuthError()) {
                    final String error = response.getError();
                    final MainActivity activity = (MainActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Auth errors post ShowErrorForPurchaseTask with this callback, the activity
                    // and the message.
                    activity.runOnUiThread(new ShowErrorForPurchaseTask(this,activity,error));
                    return;
                } else if (response.isTermsOfUse()) {
                    final String error = response.getError();
                    final MainActivity activity = (MainActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Unlike the other posts, MainMessageRunnable receives the fragment itself
                    // rather than the callback.
                    activity.runOnUiThread(new MainMessageRunnable(UserInfoFragment.this,activity,error));
                    return;
                } else if (response.isVersionError()) {
                    InstallDialogFragment install = InstallDialogFragment.newInstance(response.getAppInstallUrl(),response.getError());
                    // Version errors open the install dialog, and no empty-view refresh follows.
                    showInstallDialog(install);
                    return;
                }
                showErrorToast(response.getError());
                // A plain error shows the server's message and then refreshes the empty view.
                refreshEmptyView(UserInfoFragment.this);
                return;
            }
            final Activity activity = (MainActivity) getActivity();
            // A success with no purchase list posts nothing, so neither the rows nor the empty
            // view are updated.
            if (activity == null || response.getPurchaseList() == null) {
                return;
            }
            // PurchaseListAppender gets this callback and the response, whose list is known to be
            // non-null here.
            activity.runOnUiThread(new PurchaseListAppender(this,response));
        }

        @Override
        public void onFailure() {
            if (getActivity() != null) {
                showErrorToast(getString(R.string.message_check_network_status));
            }
        }

        public void showErrorToast(final String message) {
            // Same helper as in UserInfoCallback: the toast and the hidden loading indicator are
            // posted to the UI thread.
            final Activity activity = (MainActivity) getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    UserInfoFragment.this.setProgressHidden(true);
                }
            });

        }

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no activity the adapter is not created and purchaseAdapter stays null, which
        // onResume() checks for.
        if (getActivity() == null) {
            return;
        }
        // Built with the activity as its context before any view exists, so onCreateView can
        // attach it to the ListView.
        this.purchaseAdapter = new PurchaseAdapter(getActivity());
        // Starts empty so clear() in onResume() and indexOf() in the item click always have a list
        // to work on.
        this.purchaseAdapter.purchases = new ArrayList<Purchase>();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_user, container, false);

        this.cardNoView = (TextView) v.findViewById(R.id.textViewCardNo);
        this.userNameView = (TextView) v.findViewById(R.id.textViewUserName);
        this.cardNoDetailView = (TextView) v.findViewById(R.id.textViewCardNo_);
        this.balanceView = (TextView)   v.findViewById(R.id.textViewBalancePoint);
        this.emptyListView = (TextView) v.findViewById(R.id.textViewDescriptionPurchaseListEmpty);

        // The prefill needs both labels; the header cardNoView is left for UserInfoUpdater.
        if(this.cardNoDetailView != null && this.balanceView != null) {
            MainActivity activity = (MainActivity) getActivity();
            // When the activity already holds a user, its card number and balance show at once
            // instead of waiting for the request started in onResume().
            if (activity != null && activity.user != null) {
                StringBuilder title = new StringBuilder();
                // The label resource comes first, then the card number, the same format
                // UserInfoUpdater uses for cardNoView.
                title.append(getString(R.string.title_card_no));
                title.append(activity.user.getCardNo());
                this.cardNoDetailView.setText(title.toString());

                //Format number
                DecimalFormat numFormat = new DecimalFormat("#,###");
                // The pattern groups by thousands: 1234567 becomes "1,234,567" and 980 stays
                // "980".
                String balance = numFormat.format(activity.user.getPoint());
                this.balanceView.setText(balance);

            }
        }


        // Loading shows as soon as the view exists, and the callbacks hide it.
        this.setProgressHidden(false);

        // Reset to the first page on each view creation; UserInfoUpdater reads it when it fetches
        // purchases.
        this.pageIndex = 1;

        //ユーザー情報
        Button btnUserInfo = (Button)v.findViewById(R.id.buttonUserInfo);
        // OR keeps the existing paint flags and only adds the underline.
        btnUserInfo.setPaintFlags(btnUserInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnUserInfo.setOnClickListener(userInfoClickListener);

        //利用規約
        Button btnTermsOfUse = (Button)v.findViewById(R.id.buttonTermsOfUse);
        btnTermsOfUse.setPaintFlags(btnTermsOfUse.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Each link listener holds this fragment so it can call getFragmentManager().
        btnTermsOfUse.setOnClickListener(new TermsOfUseClickListener(this));

        //プライバシーポリシー
        Button btnPrivacyPolicy = (Button)v.findViewById(R.id.buttonPrivacyPolicy);
        btnPrivacyPolicy.setPaintFlags(btnPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnPrivacyPolicy.setOnClickListener(new PrivacyPolicyClickListener(this));

        //すべて表示
        Button btnShowAll = (Button)v.findViewById(R.id.buttonPurchaseListDetail);
        // PurchaseListClickListener replaces this page instead of adding over it, so coming back
        // runs onResume() and reloads.
        btnShowAll.setOnClickListener(new PurchaseListClickListener(this));

        //ユーザーアイコン
        ImageButton btnUserIcon = (ImageButton)v.findViewById(R.id.ImageButtonUserIcon);
        // The icon shares the user-info button's listener, including its ClickGuard check.
        btnUserIcon.setOnClickListener(userInfoClickListener);

        //リスト参照
        ListView listView = (ListView) v.findViewById(R.id.listView);
        // Attaches the adapter created in onCreate, whose list onResume() clears.
        listView.setAdapter(this.purchaseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Repeated taps are dropped before anything is marked read or opened.
                if(ClickGuard.isRepeatedClick()) {
                    return;
                }
                // Reads the row's item through the ListView, which asks the adapter for it.
                Purchase item = (Purchase)((ListView)parent).getItemAtPosition(position);
                //選択済みのセット
                UserInfoFragment.this.selectedPurchase = item;
                //既読処理
                UserInfoFragment.this.selectedPurchase.setRead();
                //既読処理
                PurchaseAdapter adapter = UserInfoFragment.this.purchaseAdapter;
                Purchase purchase = UserInfoFragment.this.selectedPurchase;
                // indexOf gives -1 when the adapter's list holds no equal purchase, and then only
                // the navigation below runs.
                int index = adapter.purchases.indexOf(purchase);
                if(index != -1) {
                    adapter.purchases.set(index,purchase);
                    // The marked purchase is stored at its index, and notifyDataSetChanged()
                    // redraws the row with its read state.
                    adapter.notifyDataSetChanged();
                }
                //購入詳細に移動
                Fragment fragment = new PurchaseDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("argPurchase",purchase);
                // The marked purchase goes in under argPurchase, with navigation mode 5 formatted
                // like the other pages.
                bundle.putString("argNavigationMode",app.util.MathUtils.formatNavigationMode(5));
                fragment.setArguments(bundle);
                FragmentManager manager = UserInfoFragment.this.getFragmentManager();
                if (manager != null) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    // add keeps this page resumed underneath, so returning from the detail page
                    // doesn't rerun onResume() and the list keeps its rows.
                    transaction.add(R.id.layout_fragment_container, fragment, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }

            }
        });


        return v;

    }



    //Update user information
    @Override
    public void onResume() {
        super.onResume();
        //Set title
        MainActivity activity = (MainActivity)getActivity();
        if(activity != null) {
            // The toolbar title is set on each resume, with both flags false.
            activity.setToolbarState(getString(R.string.title_edit_user),false,false);
        }
        if (this.purchaseAdapter != null) {
            // Emptying the list before the fetch keeps rows from an earlier visit off screen while
            // the new request runs.
            this.purchaseAdapter.purchases.clear();
            this.purchaseAdapter.notifyDataSetChanged();
        }
        // Loading stays visible until a callback ends it; the purchase request comes later, from
        // UserInfoUpdater.
        setProgressHidden(false);
        //Retrieve user information
        NetworkApi.fetchUserInfo(userInfoCallback);
    }



}
