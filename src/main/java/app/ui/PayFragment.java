/*
 * Drives the payment page. Each onResume() and each tap of the refresh button shows loading and
 * asks for user info with balanceCallback. The pay button sends a GET request whose body
 * qrcodeCallback parses as a GetQrcodeResponse. Both callbacks parse with Gson, treat a null
 * result as a network problem, split errors into auth, terms-of-use, version and plain-message
 * cases, and post their UI work through runOnUiThread. The scan button hands activity.user to
 * QRCodeCaptureActivity, and the purchase-list button swaps in PurchaseListFragment.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.InstallDialogFragment;
import app.network.HttpClients;
import app.network.NetworkApi;
import app.network.ParsedCallback;
import com.google.gson.Gson;
import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.models.GetQrcodeResponse;
import com.rensadex.break_time_card.models.GetUserInfoResponse;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Payment page with card number, balance and update time. It offers pay, scan, purchase list and
 * balance refresh buttons, and the balance is fetched again on every onResume().
 */
public final class PayFragment extends LoadingFragment {


    /**
     * Bound in onCreateView, so they are null until the view is inflated; nothing in this class
     * sets their text.
     */
    public TextView cardNoView,balanceView,updatedView;
    /**
     * Read by the listener registered in onResume() to slide the bar in, so onCreateView must have
     * bound it first.
     */
    public View topBarLayout;

    /**
     * Callback for the balance update
     */
    public final BalanceCallback balanceCallback = new BalanceCallback();

    /**
     * Same routing as the user-info callback, written as one if/else chain. Null gives the network
     * message. Errors are tested as auth, terms of use, version, then the server's message.
     * Success posts BalanceUpdater.
     */
    public final class BalanceCallback implements ParsedCallback {
        //Owning fragment, used by the runnables posted from this callback
        public final PayFragment owner = PayFragment.this;

        /**
         * Reads the whole body as a string and maps it to GetUserInfoResponse; any exception, from
         * reading or from parsing, gives null instead of propagating.
         */
        @Override
        public Object parse(Response response) {
            Gson gson = new Gson();
            GetUserInfoResponse userInfoResponse = null;
            try {
                userInfoResponse = gson.fromJson(response.body().string(), GetUserInfoResponse.class);
            } catch (Exception e) {
                userInfoResponse = null;
            }

            return userInfoResponse;
        }

        @Override
        public void onSuccess(Object result) {
            // The cast holds because parse() returns only a GetUserInfoResponse or null.
            GetUserInfoResponse getUserInfoResponse = (GetUserInfoResponse) result;
            if (getUserInfoResponse == null) {
                // Null here means parse() failed, so it is reported with the same message as a
                // network problem.
                showErrorToast(getString(R.string.message_check_network_status));
            } else if (getUserInfoResponse.isError()) {
                if (getUserInfoResponse.isAuthError()) {
                    final String error = getUserInfoResponse.getError();
                    final MainActivity activity = (MainActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    // An auth error posts ShowAuthErrorTask, which logs out with the server's
                    // message and hides the loading indicator.
                    activity.runOnUiThread(new ShowAuthErrorTask(this,activity,error));
                } else if (getUserInfoResponse.isTermsOfUse()) {
                    final String error = getUserInfoResponse.getError();
                    final MainActivity activity = (MainActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    // ShowTermsOfUseErrorTask shows the terms of use with the server's message and
                    // also hides the loading indicator.
                    activity.runOnUiThread(new ShowTermsOfUseErrorTask(this,activity,error));
                } else if (getUserInfoResponse.isVersionError()) {
                    // A version error builds the install dialog from the response's install URL
                    // and error message.
                    InstallDialogFragment install = InstallDialogFragment.newInstance(getUserInfoResponse.getAppInstallUrl(),getUserInfoResponse.getError());
                    showInstallDialog(install);
                } else {
                    // Any other error shows the server's own message as a toast.
                    showErrorToast(getUserInfoResponse.getError());
                }
            } else {
                final MainActivity activity = (MainActivity) getActivity();
                // With no getActivity() the successful response is dropped and the labels keep
                // their old values.
                if (activity != null) {
                    // BalanceUpdater receives this callback, the parsed response and the activity.
                    activity.runOnUiThread(new BalanceUpdater(this,getUserInfoResponse,activity));
                }
            }
        }

        @Override
        public void onFailure() {
            // With no activity the fragment is detached, so the failure is dropped without a
            // toast.
            if (getActivity() != null) {
                showErrorToast(getString(R.string.message_check_network_status));
            }
        }

        /**
         * Posts the toast and the end of the loading state together, so every error that gets a
         * toast also leaves the loading state.
         */
        public void showErrorToast(final String message) {
            // The activity is looked up again here because it can be gone by the time this helper
            // is called.
            final Activity activity = (MainActivity) getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    // PayFragment.this names the outer fragment, since this inside the anonymous
                    // Runnable is the Runnable.
                    PayFragment.this.setProgressHidden(true);
                }
            });
        }

    }


    /**
     * One instance is reused for every pay-button request.
     */
    public final QrCodeCallback qrcodeCallback = new QrCodeCallback();

    /**
     * Parses and routes like BalanceCallback, but version is tested before terms of use. Auth and
     * terms-of-use errors post GoodErrorDisplay and GoodMessageDisplay, and success posts
     * QrCodeShower.
     */
    public final class QrCodeCallback implements ParsedCallback {
        //Owning fragment, used by the runnables posted from this callback
        public final PayFragment owner = PayFragment.this;

        /**
         * Gives the runnables this callback posts a way to reach the enclosing fragment.
         */
        public PayFragment getOwner() {
            return owner;
        }

        @Override
        public Object parse(Response response) {
            Gson gson = new Gson();
            GetQrcodeResponse getQrcodeResponse = null;
            try {
                // As in BalanceCallback.parse, an exception while reading or parsing becomes null.
                getQrcodeResponse = gson.fromJson(response.body().string(), GetQrcodeResponse.class);
            } catch (Exception e) {
                getQrcodeResponse = null;
            }

            return getQrcodeResponse;
        }

        @Override
        public void onSuccess(Object result) {
            GetQrcodeResponse getQrcodeResponse = (GetQrcodeResponse) result;
            // A null result from parse() gets the network message and ends handling here.
            if(getQrcodeResponse == null) {
                showErrorToast(getString(R.string.message_check_network_status));
                return;
            }
            if (getQrcodeResponse.isError()) {
                if (getQrcodeResponse.isAuthError()) {
                    final String error = getQrcodeResponse.getError();
                    final MainActivity activity = (MainActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new GoodErrorDisplay(this,activity,error));
                    return;
                } else if (getQrcodeResponse.isVersionError()) {
                    InstallDialogFragment install = InstallDialogFragment.newInstance(getQrcodeResponse.getAppInstallUrl(),getQrcodeResponse.getError());
                    showInstallDialog(install);
                    return;
                } else if (getQrcodeResponse.isTermsOfUse()) {
                    final String error = getQrcodeResponse.getError();
                    final MainActivity activity = (MainActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new GoodMessageDisplay(this,activity,error));
                    return;
                }
                // Errors that are none of the three special kinds fall through to a toast of the
                // server's message.
                showErrorToast(getQrcodeResponse.getError());
                return;
            }
            final Activity activity = (MainActivity) getActivity();
            if (activity == null) {
                return;
            }
            // QrCodeShower gets only this callback and the response, not the activity.
            activity.runOnUiThread(new QrCodeShower(this,getQrcodeResponse));
        }

        @Override
        public void onFailure() {
            if (getActivity() != null) {
                showErrorToast(getString(R.string.message_check_network_status));
            }
        }

        /**
         * Same as BalanceCallback.showErrorToast: the toast and the hidden loading indicator are
         * posted to the UI thread together.
         */
        public void showErrorToast(final String message) {
            final Activity activity = (MainActivity) getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    PayFragment.this.setProgressHidden(true);
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are kept in fields so the callbacks and onResume() can reach them after inflation.
        View v = inflater.inflate(R.layout.fragment_pay, container, false);
        this.cardNoView = (TextView) v.findViewById(R.id.textViewCardNo);
        this.balanceView = (TextView)   v.findViewById(R.id.textViewBalancePoint);
        this.updatedView = (TextView) v.findViewById(R.id.textViewUpdated);

        Button payButton = (Button)v.findViewById(R.id.imageTopbuttonPay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a fragment manager the request isn't sent and the loading state is never
                // entered.
                if (PayFragment.this.getFragmentManager() == null) {
                    return;
                }
                //show waiting display
                PayFragment.this.setProgressHidden(false);
                // Builds a plain GET request to the payment endpoint; no body or extra headers are
                // added.
                HttpUrl.Builder urlBuilder = HttpUrl.parse("https://paycard.example/api/v1/userinfo/payment").newBuilder();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urlBuilder.build());
                requestBuilder.get();
                Request request = requestBuilder.build();
                // Uses the shared client from HttpClients.instance, so its settings apply to this
                // call.
                OkHttpClient client = HttpClients.instance.client;
                // enqueue runs the call asynchronously, and CallbackAdapter wraps qrcodeCallback
                // to receive the outcome.
                client.newCall(request).enqueue(new NetworkApi.CallbackAdapter<>(qrcodeCallback));
            }
        });

        Button scanButton = (Button)v.findViewById(R.id.imageTopbuttonScan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning needs a loaded user; with none, the tap does nothing.
                MainActivity activity = (MainActivity) PayFragment.this.getActivity();
                if(activity == null || activity.user == null) {
                    return;
                }
                Intent intent = new Intent(activity.getApplicationContext(), QRCodeCaptureActivity.class);
                // The user goes in under a key taken from a string resource, so the capture
                // activity must read it with that same resource.
                intent.putExtra(PayFragment.this.getString(R.string.arg_param_user_info),activity.user);
                // Started through the activity, so the result goes to
                // MainActivity.onActivityResult with REQUEST_CODE_FOR_CHILD, not to this fragment.
                activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_FOR_CHILD);
            }
        });

        //Purchase list
        Button btnLog = (Button) v.findViewById(R.id.buttonPurchaseList);
        btnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open purchase list
                PurchaseListFragment fragment = new PurchaseListFragment();
                Bundle bundle = new Bundle();
                // Navigation mode 4 is formatted by MathUtils.formatNavigationMode before it goes
                // into the bundle.
                bundle.putString("argNavigationMode",app.util.MathUtils.formatNavigationMode(4));
                fragment.setArguments(bundle);
                // The fragment and bundle are built first, but nothing is shown unless the fragment
                // manager is non-null.
                if(PayFragment.this.getFragmentManager() == null) {
                    return;
                }
                FragmentTransaction transaction;
                transaction = PayFragment.this.getFragmentManager().beginTransaction();
                // replace removes this page's view; popping the back stack rebuilds it, and
                // onResume() then fetches the balance again.
                transaction.replace(R.id.layout_fragment_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        // Bound before the view is returned, so onResume() finds it set.
        this.topBarLayout = v.findViewById(R.id.topBarLayout);

        //update balance
        Button btnUpdateBalance = (Button)v.findViewById(R.id.buttonUpdateBalance);
        btnUpdateBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual refresh does what onResume() does: show loading, then ask for user info
                // with balanceCallback.
                PayFragment.this.setProgressHidden(false);
                NetworkApi.fetchUserInfo(balanceCallback);
            }
        });
        return  v;

    }

    /**
     * Retrieve current balance
     */
    @Override
    public void onResume() {
        super.onResume();
        // Loading is shown before the request, and the callback's toast helper or posted runnables
        // end it.
        setProgressHidden(false);
        NetworkApi.fetchUserInfo(balanceCallback);

        // Each onResume() registers a fresh listener. It slides the bar in on its first layout pass
        // only, then removes itself.
        this.topBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public boolean animated = false;
            @Override
            public void onGlobalLayout() {
                //First load, make animation
                if (!animated) {
                    View topBarView = PayFragment.this.topBarLayout;
                    // The listener waits for a layout pass because getHeight() is 0 before layout.
                    // For example, a 120 px bar starts 120 px above its place and slides to 0 over
                    // 1000 ms.
                    TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, -topBarView.getHeight(), 0.0f);
                    animation.setDuration(1000);
                    // Without fill-after the view returns to its layout position, which is the
                    // animation's end point anyway.
                    animation.setFillAfter(false);
                    topBarView.startAnimation(animation);
                    animated = true;
                    // The animated flag also stops a second start if the listener is called again
                    // before this removal takes effect.
                    topBarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

}
