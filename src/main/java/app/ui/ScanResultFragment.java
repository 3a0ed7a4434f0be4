/*
 * Shows a scanned good together with the user's card number and balance, and lets the user buy the
 * good with one POST request. onCreate restores the good, tablet id, user and purchased flag;
 * onCreateView binds the views and wires both buttons. Before a purchase, the purchase button
 * sends the request, and purchaseCallback parses the reply and dispatches each outcome through
 * runOnUiThread. After a purchase, the same button returns a "purchase_list" result and finishes
 * the activity. The purchased flag drives updateButtons, the back action and the saved state.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.models.Good;
import com.rensadex.break_time_card.models.User;
import com.rensadex.break_time_card.models.requests.PostPurchaseRequest;
import com.rensadex.break_time_card.models.responses.PostPurchaseResponse;

import app.dialog.InstallDialogFragment;
import app.network.HttpClients;
import app.network.NetworkApi;
import app.network.ParsedCallback;

import java.text.DecimalFormat;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ScanResultFragment extends LoadingFragment {
    public TextView goodNameView, goodPointView, cardNoView, balancePointView, purchaseView;
    public Button cancelButton, purchaseButton;
    public LottieAnimationView animationView;
    public Good good;
    public String tabletUuid;
    public User user;
    /**
     * Boxed Boolean that starts false. Every check unboxes it with !purchased, so it must never be
     * set to null.
     */
    public Boolean purchased = false;
    /**
     * Set in onCreateView only when an activity is attached; ShortBalanceRunnable calls vibrate on
     * it.
     */
    public Vibrator vibrator;
    /**
     * Replaced by each sound that PurchaseCompleteRunnable or ShortBalanceRunnable plays; each one
     * releases itself on completion.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Both animations are created in onCreateView and shared by updateButtons and
     * showBalancePoint.
     */
    public AlphaAnimation fadeInAnimation;
    public AlphaAnimation fadeOutAnimation;

    /**
     * Before a purchase it pops the top back-stack entry if there is one. After a purchase it
     * finishes the whole activity.
     */
    public final Callback purchaseBackAction = new Callback() {
        @Override
        public void onComplete() {
            if (!purchased) {
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };

    public final void updateButtons() {
        // Returns without change if called before onCreateView has bound these four views.
        if (purchaseButton == null ||
                purchaseView == null ||
                animationView == null ||
                cancelButton == null) {
            return;
        }

        // Before a purchase only the button text is set. After one, the animation plays, the
        // button and description fade in with new texts, and the cancel button fades out and
        // becomes INVISIBLE.
        if (!purchased) {
            purchaseButton.setText(getString(R.string.button_title_buy));
        } else {
            animationView.playAnimation();

            purchaseButton.setText(getString(R.string.button_title_move_purchase_history));
            purchaseButton.startAnimation(fadeInAnimation);

            purchaseView.setText(getString(R.string.description_purchase));
            purchaseView.startAnimation(fadeInAnimation);

            cancelButton.startAnimation(fadeOutAnimation);
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }

    public final void showBalancePoint(Integer newPoint) {
        if (balancePointView != null) {
            // Groups thousands with the default locale's separator; for example, 12345 becomes
            // "12,345" in an English locale.
            final DecimalFormat formatter = new DecimalFormat("#,###");
            String newPointFormatted = formatter.format(newPoint);
            balancePointView.setText(newPointFormatted);
            balancePointView.startAnimation(fadeInAnimation);
        }
    }

    public final ParsedCallback purchaseCallback = new ParsedCallback() {
        @Override
        public Object parse(Response response) {
            Gson gson = new Gson();
            PostPurchaseResponse result = null;
            try {
                ResponseBody body = response.body();
                if (body == null) {
                    // Thrown only to reach the catch, so a missing body ends as a null result.
                    throw new NullPointerException();
                }
                result = gson.fromJson(body.string(), PostPurchaseResponse.class);
            } catch (Exception ignored) {
            }
            return result;
        }

        @Override
        public void onSuccess(Object result) {
            PostPurchaseResponse response = (PostPurchaseResponse) result;
            String errorMessage = null;
            if (response != null) {
                // The flags are checked in this order and the first match wins. A response that
                // matches none falls through to showError with the server's error text.
                if (!response.isError()) {
                    // A success without a user point returns here without calling
                    // setProgressHidden(true).
                    if (response.getUserPoint() == null) {
                        return;
                    }

                    final QRCodeCaptureActivity activity = (QRCodeCaptureActivity) getActivity();
                    // A detached fragment has no activity, so the reply is dropped.
                    if (activity == null) {
                        return;
                    }

                    activity.runOnUiThread(new PurchaseCompleteRunnable(ScanResultFragment.this, response));
                    return;
                } else if (response.isAuthError()) {
                    final String message = response.getError();

                    final QRCodeCaptureActivity activity = (QRCodeCaptureActivity) getActivity();
                    if (activity == null) {
                        return;
                    }

                    activity.runOnUiThread(new ScanResultSessionExpiredRunnable(ScanResultFragment.this, activity, message));
                    return;
                } else if (response.isShortBalance()) {
                    final QRCodeCaptureActivity activity = (QRCodeCaptureActivity) getActivity();
                    // Also requires activity.user, because ShortBalanceRunnable writes the new
                    // point into it.
                    if (activity == null || activity.user == null) {
                        return;
                    }

                    activity.runOnUiThread(new ShortBalanceRunnable(ScanResultFragment.this, activity, response));
                    return;
                } else if(response.isVersionError()) {
                    // Calls showInstallDialog directly from this callback rather than through
                    // runOnUiThread, and does not call setProgressHidden.
                    InstallDialogFragment dialogFragment =
                            InstallDialogFragment.newInstance(response.getAppInstallUrl(), response.getError());
                    showInstallDialog(dialogFragment);
                    return;
                } else if (response.isTermsOfUse()) {
                    final String message = response.getError();
                    final QRCodeCaptureActivity activity = (QRCodeCaptureActivity) getActivity();
                    if (activity == null) {
                        return;
                    }

                    activity.runOnUiThread(new ScanResultTermsOfUseRunnable(ScanResultFragment.this, activity, message));
                    return;
                } else {
                    errorMessage = response.getError();
                }
            } else {
                // A null result from parse is reported as a network problem.
                errorMessage = getString(R.string.message_check_network_status);
            }

            showError(errorMessage);
        }

        @Override
        public void onFailure() {
            // getString needs an attached fragment, so a failure after detach shows nothing.
            if (getActivity() != null) {
                showError(getString(R.string.message_check_network_status));
            }
        }

        // Shows a long toast and calls setProgressHidden(true) on the UI thread; does nothing if
        // the fragment is detached.
        public void showError(final String message) {
            final QRCodeCaptureActivity activity = (QRCodeCaptureActivity) getActivity();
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

    // Restores the good, tablet and user from saved state or from the arguments
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence, because only it carries the purchased flag. A fragment
        // built from arguments starts with purchased false.
        if (savedInstanceState != null) {
            good = savedInstanceState.getParcelable("argGood");
            tabletUuid = savedInstanceState.getString("argTabletUuid", null);
            user = savedInstanceState.getParcelable("argUser");
            purchased = savedInstanceState.getBoolean("argFlag");
        } else if (getArguments() != null) {
            good = getArguments().getParcelable("argGood");
            tabletUuid = getArguments().getString("argTabletUuid", null);
            user = getArguments().getParcelable("argUser");
        }
    }

    // Builds the scan result view
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        backPressHandler = purchaseBackAction;
        View view = inflater.inflate(R.layout.fragment_scan_result, container, false);

        goodNameView = view.findViewById(R.id.textViewGoodName);
        goodPointView = view.findViewById(R.id.textViewGoodPoint);
        cardNoView = view.findViewById(R.id.textViewCardNo);
        balancePointView = view.findViewById(R.id.textViewBalancePoint);
        purchaseView = view.findViewById(R.id.textViewPurchase);
        cancelButton = view.findViewById(R.id.buttonCancel);
        purchaseButton = view.findViewById(R.id.buttonPurchase);
        animationView = view.findViewById(R.id.animation_view);

        // ORs the underline flag into the existing paint flags, so the other flags are kept.
        cancelButton.setPaintFlags(cancelButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Both animations change alpha over 500 ms, from 0 to 1 and from 1 to 0.
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeInAnimation.setDuration(500);
        fadeOutAnimation.setDuration(500);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });

        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!purchased) {
                    // A good with a null code sends nothing, so the button click has no effect.
                    if (good.getCode() != null) {
                        // Starts loading before the request. The handled outcomes in
                        // purchaseCallback end it with setProgressHidden(true).
                        setProgressHidden(false);
                        String goodCode = good.getCode();
                        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://payments.example/api/v1/goods/payment").newBuilder();
                        // The request body is the JSON of the good code and tablet UUID, posted
                        // with NetworkApi.jsonMediaType.
                        PostPurchaseRequest request = new PostPurchaseRequest(goodCode, tabletUuid);
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(urlBuilder.build());
                        String json = NetworkApi.gson.toJson(request);
                        requestBuilder.method("POST", RequestBody.create(json, NetworkApi.jsonMediaType));
                        Request httpRequest = requestBuilder.build();
                        OkHttpClient client = HttpClients.instance.client;
                        // The reply is handed to purchaseCallback through
                        // NetworkApi.CallbackAdapter.
                        client.newCall(httpRequest).enqueue(new NetworkApi.CallbackAdapter<>(purchaseCallback));
                    }
                } else if (getActivity() != null) {
                    // Returns RESULT_OK with extra "result" set to "purchase_list" to the caller
                    // before finishing.
                    final Intent result = new Intent();
                    result.putExtra("result", "purchase_list");
                    getActivity().setResult(Activity.RESULT_OK, result);
                    getActivity().finish();
                }
            }
        });

        // Views are filled only when both the good and the user are present; otherwise they keep
        // their layout defaults.
        if (good != null && user != null) {
            goodNameView.setText(good.getName());
            goodPointView.setText(good.getPoint());
            String cardNoValue = getString(R.string.title_card_no) + user.getCardNo();
            cardNoView.setText(cardNoValue);
            showBalancePoint(user.getPoint());

            String animationFileName = good.getGoodTypeJsonFile();
            animationView.setAnimation(animationFileName);

            updateButtons();
        }

        if (getActivity() != null) {
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }

        // The top text is retitled only when the host is a QRCodeCaptureActivity.
        String toolbarTitle = getString(R.string.title_scan_result_purchase);
        if (getActivity() instanceof QRCodeCaptureActivity) {
            QRCodeCaptureActivity activity = (QRCodeCaptureActivity) getActivity();
            activity.topTextView.setText(toolbarTitle);
        }

        updateButtons();

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    // Saves the screen state
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate; "argFlag" holds purchased.
        outState.putParcelable("argUser", user);
        outState.putString("argTabletUuid", tabletUuid);
        outState.putParcelable("argGood", good);
        outState.putBoolean("argFlag", purchased);
    }
}
