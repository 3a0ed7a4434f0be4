package app.ui;

import android.os.Bundle;
import android.os.Looper;

import com.rensadex.break_time_card.activities.MainActivity;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;

import app.dialog.InstallDialogFragment;

/**
 * Base for fragments that drive their host activity's progress indicator.
 */
public class LoadingFragment extends k0.d_2 {
    public Callback doneListener = null;

    /**
     * Views may only be touched on the main thread, so off it the call is posted through
     * runOnUiThread. Any host other than MainActivity or QRCodeCaptureActivity, or no host, is
     * ignored.
     */
    public void setLoading(boolean show) {
        if(e() instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) e();
            if(Looper.myLooper() == Looper.getMainLooper()) {
                mainActivity.setModalProgressVisible(show);
            } else {
                Runnable runnable = new MainActivityRunnable(mainActivity, show);
                mainActivity.runOnUiThread(runnable);
            }
        } else if(e() instanceof QRCodeCaptureActivity) {
            final QRCodeCaptureActivity qrCodeCaptureActivity = (QRCodeCaptureActivity) e();
            if(Looper.myLooper() == Looper.getMainLooper()) {
                qrCodeCaptureActivity.setProgressVisible(show);
            } else {
                Runnable runnable = new QRActivityRunnable(qrCodeCaptureActivity, show);
                qrCodeCaptureActivity.runOnUiThread(runnable);
            }
        } else
        {
            return;
        }
    }

    /**
     * Shows a version error's install dialog on the UI thread. A reply that comes after the host
     * has gone is dropped.
     */
    public void showInstallDialog(final InstallDialogFragment dialog) {
        final k0.e_2 activity = e();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.O(activity.m(), InstallDialogFragment.class.getSimpleName());
            }
        });
    }

    @Override
    public void q(Bundle savedInstanceState) {
        super.q(savedInstanceState);
    }

    public interface Callback {
        void onComplete();
    }
}
