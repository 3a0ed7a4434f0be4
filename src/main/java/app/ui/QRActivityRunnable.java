package app.ui;

import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;

/**
 * Carries a setProgressHidden call onto the UI thread for LoadingFragment.setProgressHidden,
 * keeping the flag given at post time.
 */
public final class QRActivityRunnable implements Runnable {
    public final QRCodeCaptureActivity activity;
    public final boolean hidden;

    public QRActivityRunnable(QRCodeCaptureActivity activity, boolean hidden) {
        this.activity = activity;
        this.hidden = hidden;
    }

    @Override
    public void run() {
        activity.setProgressHidden(hidden);
    }
}
