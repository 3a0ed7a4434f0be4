/*
 * Runs on OkHttp's thread as the ParsedCallback for the goods lookup of a scanned code. parse
 * turns the body into a GetGoodResponse, and onSuccess then picks one branch and posts that
 * branch's screen work to the UI thread. showError resets the fragment so the scanner reads again.
 * Every path first checks that the fragment still has an activity, since the reply can arrive
 * after the fragment has left.
 */
package app.ui;

import android.widget.Toast;

import com.google.gson.Gson;
import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.models.GetGoodResponse;

import app.dialog.InstallDialogFragment;
import app.network.ParsedCallback;

import okhttp3.Response;

/**
 * Routes the goods lookup of a scanned code. The checks run in the same order as the purchase
 * callback: success, auth, short balance, version and terms of use; any other error, and no
 * reply, show a toast and scan again. UI work is posted with runOnUiThread.
 */
public final class CaptureCallback implements ParsedCallback {
    public final CaptureFragment captureFragment;

    public CaptureCallback(CaptureFragment captureFragment) {
        this.captureFragment = captureFragment;
    }

    @Override
    public Object parse(Response response) {
        Gson gson = new Gson();
        GetGoodResponse result = null;
        // A read or parse failure becomes null and is reported as a network problem.
        try {
            // string() reads the whole body and closes it, so the body can be read only once.
            result = gson.fromJson(response.body().string(), GetGoodResponse.class);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    @Override
    public void onSuccess(Object result) {
        GetGoodResponse response = (GetGoodResponse) result;
        if (response == null) {
            showError(captureFragment.getString(R.string.message_check_network_status));
            return;
        }

        // The fragment may have detached while the call was in flight; the reply is then dropped
        // with no toast.
        final QRCodeCaptureActivity activity = (QRCodeCaptureActivity) captureFragment.getActivity();
        if (activity == null) {
            return;
        }

        // The first matching flag wins, so a reply without isError is shown as a good whatever its
        // other flags say.
        if (!response.isError()) {
            activity.runOnUiThread(new ShowGoodRunnable(activity, this, response));
        } else if (response.isAuthError()) {
            activity.runOnUiThread(new SessionExpiredRunnable(this, activity, response.getError()));
        } else if (response.isShortBalance()) {
            // CaptureShortBalanceRunnable writes the user's point into activity.user.
            if (activity.user == null) {
                // Without a user the reply is dropped: no toast is shown and the scanner isn't
                // restarted here.
                return;
            }
            activity.runOnUiThread(new CaptureShortBalanceRunnable(activity, this, response));
        } else if (response.isVersionError()) {
            // The dialog is created on the network thread and only shown on the UI thread.
            final InstallDialogFragment dialogFragment =
                    InstallDialogFragment.newInstance(response.getAppInstallUrl(), response.getError());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogFragment.show(activity.getSupportFragmentManager(), InstallDialogFragment.class.getSimpleName());
                }
            });
        } else if (response.isTermsOfUse()) {
            activity.runOnUiThread(new TermsOfUseRunnable(this, activity, response.getError()));
        } else {
            // Any other error shows the server's text exactly as it was sent.
            showError(response.getError());
        }
    }

    @Override
    public void onFailure() {
        // Shows the error only while the fragment is still attached to an activity.
        if (captureFragment.getActivity() != null) {
            showError(captureFragment.getString(R.string.message_check_network_status));
        }
    }

    /** Toasts the message, ends loading and arms the scanner for the next code. */
    public void showError(final String message) {
        // Checks the activity again, since onSuccess calls this for a null response before it
        // checks the activity itself.
        final QRCodeCaptureActivity activity = (QRCodeCaptureActivity) captureFragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                captureFragment.setProgressHidden(true);
                captureFragment.scanner.start();
            }
        });
    }
}
