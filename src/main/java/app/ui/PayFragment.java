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

import app.dialog.InstallDialogFragment;
import app.network.HttpClients;
import app.network.NetworkApi;
import app.network.ParsedCallback;
import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.models.GetQrcodeResponse;
import com.rensadex.break_time_card.models.GetUserInfoResponse;

/**
 * Payment page with card number, balance and update time. It offers pay, scan, purchase list and
 * balance refresh buttons, and the balance is fetched again on every x().
 */
public final class PayFragment extends LoadingFragment {


    public TextView cardNoView,balanceView,updatedView;
    public View topBarLayout;

    /**
     * Callback for the balance update
     */
    public final BalanceCallback balanceCallback = new BalanceCallback();

    /**
     * Same routing as the user-info callback, written as one if/else chain. Null gives the network
     * message. Errors are tested as auth, terms of use, version, then the server's message.
     * Success posts UserInfoUpdater.
     */
    public final class BalanceCallback implements ParsedCallback {
        //Owning fragment, used by the runnables posted from this callback
        public final PayFragment owner = PayFragment.this;

        @Override
        public Object parse(p6.b0_2 response) {
            w4.h_2 gson = new w4.h_2();
            GetUserInfoResponse userInfoResponse = null;
            // A read or parse failure becomes null and is reported as a network problem.
            try {
                userInfoResponse = (GetUserInfoResponse) gson.b(GetUserInfoResponse.class, response.o.w());
            } catch (Exception e) {
                userInfoResponse = null;
            }

            return userInfoResponse;
        }

        @Override
        public void onSuccess(Object result) {
            GetUserInfoResponse getUserInfoResponse = (GetUserInfoResponse) result;
            if (getUserInfoResponse == null) {
                showErrorToast(k(R.string.message_check_network_status));
            } else if (getUserInfoResponse.isError()) {
                if (getUserInfoResponse.isAuthError()) {
                    final String error = getUserInfoResponse.getError();
                    final MainActivity activity = (MainActivity) e();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new ShowAuthErrorTask(this,activity,error));
                } else if (getUserInfoResponse.isTermsOfUse()) {
                    final String error = getUserInfoResponse.getError();
                    final MainActivity activity = (MainActivity) e();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new ShowTermsOfUseErrorTask(this,activity,error));
                } else if (getUserInfoResponse.isVersionError()) {
                    InstallDialogFragment install = InstallDialogFragment.newInstance(getUserInfoResponse.getAppInstallUrl(),getUserInfoResponse.getError());
                    showInstallDialog(install);
                } else {
                    showErrorToast(getUserInfoResponse.getError());
                }
            } else {
                final MainActivity activity = (MainActivity) e();
                // With no e() the successful response is dropped and the labels keep their old
                // values.
                if (activity != null) {
                    activity.runOnUiThread(new UserInfoUpdater(this,getUserInfoResponse,activity));
                }
            }
        }

        @Override
        public void onFailure() {
            if (e() != null) {
                showErrorToast(k(R.string.message_check_network_status));
            }
        }

        public void showErrorToast(final String message) {
            final Activity activity = (MainActivity) e();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    PayFragment.this.setLoading(true);
                }
            });
        }

    }


    public final QrCodeCallback qrcodeCallback = new QrCodeCallback();

    /**
     * Handles the payment QR response. Errors are tested as auth, version, terms of use, and
     * success posts QrCodeShower.
     */
    public final class QrCodeCallback implements ParsedCallback {
        //Owning fragment, used by the runnables posted from this callback
        public final PayFragment owner = PayFragment.this;

        public PayFragment getOwner() {
            return owner;
        }

        @Override
        public Object parse(p6.b0_2 response) {
            w4.h_2 gson = new w4.h_2();
            GetQrcodeResponse getQrcodeResponse = null;
            try {
                getQrcodeResponse = (GetQrcodeResponse) gson.b(GetQrcodeResponse.class, response.o.w());
            } catch (Exception e) {
                getQrcodeResponse = null;
            }

            return getQrcodeResponse;
        }

        @Override
        public void onSuccess(Object result) {
            GetQrcodeResponse getQrcodeResponse = (GetQrcodeResponse) result;
            if(getQrcodeResponse == null) {
                showErrorToast(k(R.string.message_check_network_status));
                return;
            }
            if (getQrcodeResponse.isError()) {
                if (getQrcodeResponse.isAuthError()) {
                    final String error = getQrcodeResponse.getError();
                    final MainActivity activity = (MainActivity) e();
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
                    final MainActivity activity = (MainActivity) e();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new GoodMessageDisplay(this,activity,error));
                    return;
                }
                showErrorToast(getQrcodeResponse.getError());
                return;
            }
            final Activity activity = (MainActivity) e();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new QrCodeShower(this,getQrcodeResponse));
        }

        @Override
        public void onFailure() {
            if (e() != null) {
                showErrorToast(k(R.string.message_check_network_status));
            }
        }

        public void showErrorToast(final String message) {
            final Activity activity = (MainActivity) e();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    PayFragment.this.setLoading(true);
                }
            });
        }

    }

    @Override
    public View r(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_pay, container, false);
        this.cardNoView = (TextView) v.findViewById(R.id.textViewCardNo);
        this.balanceView = (TextView)   v.findViewById(R.id.textViewBalancePoint);
        this.updatedView = (TextView) v.findViewById(R.id.textViewUpdated);

        Button btnFirst = (Button)v.findViewById(R.id.imageTopbuttonPay);
        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without y the request isn't sent and the loading state is never entered.
                if (PayFragment.this.y == null) {
                    return;
                }
                //show waiting display
                PayFragment.this.setLoading(Boolean.FALSE);
                w4.h_2 gson = NetworkApi.gson;
                // The request is built here rather than through NetworkApi, but it runs on the
                // shared HttpClients client and reports through NetworkApi.CallbackAdapter into
                // qrcodeCallback.
                p6.s_2.a_2 urlBuilder = p6.s_2.j("https://paycard.example/api/v1/userinfo/payment").i();
                p6.y_2.a_2 requestBuilder = new p6.y_2.a_2();
                requestBuilder.g(urlBuilder.a());
                requestBuilder.b();
                p6.y_2 request = requestBuilder.a();
                p6.v_2 client = HttpClients.instance.client;
                p6.x_2.c(client, request, false).a(new NetworkApi.CallbackAdapter<>(qrcodeCallback));
            }
        });

        Button btnSecond = (Button)v.findViewById(R.id.imageTopbuttonScan);
        btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (MainActivity) PayFragment.this.e();
                // Scanning needs the current user, which is handed to QRCodeCaptureActivity;
                // without one the tap does nothing.
                if(activity == null || ((MainActivity)activity).user == null) {
                    return;
                }
                Intent intent = new Intent(activity.getApplicationContext(), QRCodeCaptureActivity.class);
                intent.putExtra(PayFragment.this.k(R.string.arg_param_user_info),((MainActivity)activity).user);
                ((MainActivity)activity).startActivityForResult(intent, 3000);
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
                bundle.putString("argNavigationMode",app.util.MathUtils.formatNavigationMode(4));
                fragment.I(bundle);
                // The fragment and bundle are built first, but nothing is shown unless y is
                // non-null.
                if(PayFragment.this.y == null) {
                    return;
                }
                k0.a_2 transaction;
                transaction = new k0.a_2(PayFragment.this.y);
                transaction.A(R.id.layout_fragment_container, fragment);
                transaction.q(null);
                transaction.s();
            }
        });
        this.topBarLayout = v.findViewById(R.id.topBarLayout);

        //update balance
        Button btnUpdateBalance = (Button)v.findViewById(R.id.buttonUpdateBalance);
        btnUpdateBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters the loading state, then asks for user info again; BalanceCallback ends
                // it.
                PayFragment.this.setLoading(Boolean.FALSE);
                NetworkApi.fetchUserInfo(balanceCallback);
            }
        });
        return  v;

    }

    /**
     * Retrieve current balance
     */
    @Override
    public void x() {
        // Fetches the balance each time the page is shown, then slides the top bar in.
        super.M = true;
        setLoading(false);
        NetworkApi.fetchUserInfo(balanceCallback);

        // Each x() registers a fresh listener. It slides the bar in on its first layout pass only,
        // then removes itself.
        this.topBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public boolean animated = false;
            @Override
            public void onGlobalLayout() {
                //First load, make animation
                if (!animated) {
                    View searchBarView = PayFragment.this.topBarLayout;
                    // Starts a full bar height above its place and slides down to 0 over 1000 ms;
                    // for a 120 px bar it starts at -120 px. The height is read inside
                    // onGlobalLayout because it is 0 before layout.
                    TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, -searchBarView.getHeight(), 0.0f);
                    animation.setDuration(1000);
                    animation.setFillAfter(false);
                    searchBarView.startAnimation(animation);
                    animated = true;
                    searchBarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

}
