package app.ui;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.models.responses.PostPurchaseResponse;

/**
 * Handles a short-balance reply. It stores and shows the returned point, then overlays
 * ScanErrorFragment with an alert sound and a 100 ms vibration.
 */
public final class ShortBalanceRunnable implements Runnable {
    public final ScanResultFragment fragment;
    public final QRCodeCaptureActivity activity;
    public final PostPurchaseResponse response;

    public ShortBalanceRunnable(ScanResultFragment fragment,
                         QRCodeCaptureActivity activity,
                         PostPurchaseResponse response) {
        this.fragment = fragment;
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void run() {
        fragment.setLoading(true);

        r0.h_2 fade = new r0.h_2();
        fade.L();

        r0.n_2 set = new r0.n_2();
        set.H(fade);

        final int newPoint = response.getPoint();
        // The user is updated before it goes into the bundle, so the error screen shows the new
        // point.
        activity.user.setPoint(newPoint);

        final k0.d_2 nextFragment = new ScanErrorFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("argUser", activity.user);

        nextFragment.I(bundle);

        fragment.showBalancePoint(response.getPoint());

        nextFragment.d().g = set;
        nextFragment.d().j = set;

        // The overlay, sound and vibration happen only while a fragment manager is present.
        if (fragment.y != null) {
            final k0.a_2 transaction = new k0.a_2(fragment.y);
            transaction.u(R.id.layout_QR_fragment_overlay_container, nextFragment, null, 1);
            transaction.q(null);
            transaction.t(true);

            fragment.mediaPlayer = MediaPlayer.create(fragment.e(), R.raw.alert);
            fragment.mediaPlayer.start();
            fragment.mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            fragment.vibrator.vibrate(100);
        }
    }
}
