package app.ui;

import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;

/**
 * Carries a setProgressVisible call onto the UI thread for LoadingFragment.setLoading, keeping the
 * flag given at post time.
 */
public final class QRActivityRunnable implements Runnable {
    public final QRCodeCaptureActivity activity;
    public final boolean loading;

    public QRActivityRunnable(QRCodeCaptureActivity activity, boolean loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void run() {
        activity.setProgressVisible(loading);
    }
}
