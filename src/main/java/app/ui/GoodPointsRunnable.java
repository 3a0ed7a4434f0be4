package app.ui;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.models.GetGoodResponse;

/**
 * Handles a point award: it updates the user's point, then shows ScanErrorFragment over the
 * scanner with a sound and a vibration.
 */
public final class GoodPointsRunnable implements Runnable {
    public final CaptureCallback callback;
    public final QRCodeCaptureActivity activity;
    public final GetGoodResponse response;

    public GoodPointsRunnable(QRCodeCaptureActivity activity, CaptureCallback callback, GetGoodResponse response) {
        this.callback = callback;
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        callback.captureFragment.setLoading(true);

        r0.h_2 extraState = new r0.h_2();
        extraState.L();

        final r0.n_2 listener = new r0.n_2();
        listener.H(extraState);

        int getPoint = response.getPoint();

        // The point is set before the user goes into the bundle, so the fragment receives the new
        // value.
        activity.user.setPoint(getPoint);

        k0.d_2 fragment = new ScanErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("argUser", activity.user);
        fragment.I(bundle);

        fragment.d().g = listener;
        fragment.d().j = listener;

        // If y is null the method stops here. The user already carries the new point, but no
        // fragment, sound or scanner restart follows.
        k0.h_2 fm = callback.captureFragment.y;
        if(fm == null)
            return;

        // Add the transaction
        k0.a_2 transaction = new k0.a_2(fm);
        transaction.u(R.id.layout_QR_fragment_overlay_container, fragment, null, 1);
        transaction.q(null);

        transaction.t(true);

        callback.captureFragment.mediaPlayer = MediaPlayer.create(callback.captureFragment.e(),R.raw.alert);
        callback.captureFragment.mediaPlayer.start();
        callback.captureFragment.mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        callback.captureFragment.vibrator.vibrate(100);

        // Scanning resumes right away. ShowGoodRunnable sets scanned instead.
        callback.captureFragment.scanner.start();
    }
}
