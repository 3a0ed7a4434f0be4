/*
 * Base fragment for screens with a modal progress indicator. It sends show and hide requests to
 * whichever of two host activities it is attached to, and always applies them on the UI thread.
 * Subclasses can call setProgressHidden from network callbacks on any thread. showInstallDialog
 * also posts its dialog to the host.
 */
package app.ui;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;

import app.dialog.InstallDialogFragment;


public class LoadingFragment extends Fragment {
    public Callback backPressHandler = null;

    public void setProgressHidden(boolean hidden) {
        if(getActivity() instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) getActivity();
            // On the main thread the activity is called directly, so a show and then a hide from
            // UI code take effect at once and in that order. From other threads the flag is
            // captured in a runnable and posted.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                mainActivity.setModalProgressHidden(hidden);
            } else {
                Runnable runnable = new MainActivityRunnable(mainActivity, hidden);
                mainActivity.runOnUiThread(runnable);
            }
        } else if(getActivity() instanceof QRCodeCaptureActivity) {
            final QRCodeCaptureActivity qrCodeCaptureActivity = (QRCodeCaptureActivity) getActivity();
            if(Looper.myLooper() == Looper.getMainLooper()) {
                qrCodeCaptureActivity.setProgressHidden(hidden);
            } else {
                Runnable runnable = new QRActivityRunnable(qrCodeCaptureActivity, hidden);
                qrCodeCaptureActivity.runOnUiThread(runnable);
            }
        } else
        {
            // This branch also covers a detached fragment, because instanceof is false for a null
            // activity, so the call is ignored.
            return;
        }
    }

    /**
     * Shows a version error's install dialog on the UI thread. A reply that comes after the host
     * has gone is dropped.
     */
    public void showInstallDialog(final InstallDialogFragment dialog) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show(activity.getSupportFragmentManager(), InstallDialogFragment.class.getSimpleName());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Has a single onComplete method; backPressHandler holds one and defaults to null.
     */
    public interface Callback {
        void onComplete();
    }
}
