package app.ui;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.models.GetGoodResponse;
import com.rensadex.break_time_card.models.Good;

/**
 * Shows ScanResultFragment for a scanned good, passing the good, the tablet id and the user as
 * arguments.
 */
public final class ShowGoodRunnable implements Runnable {
    public final CaptureCallback callback;
    public final GetGoodResponse response;
    public final QRCodeCaptureActivity activity;

    public ShowGoodRunnable(QRCodeCaptureActivity activity, CaptureCallback callback, GetGoodResponse response) {
        this.callback = callback;
        this.response = response;
        this.activity = activity;
    }

    @Override
    public void run() {
        callback.captureFragment.setLoading(true);

        r0.h_2 extraState = new r0.h_2();
        extraState.L();

        final r0.n_2 listener = new r0.n_2();
        listener.H(extraState);

        Good good = response.getGood();
        String tabletUuid = response.getTabletUniqueId();

        k0.d_2 fragment = new ScanResultFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("argGood", good);
        bundle.putString("argTabletUuid", tabletUuid);
        bundle.putParcelable("argUser", activity.user);
        fragment.I(bundle);

        fragment.d().g = listener;
        fragment.d().j = listener;

        // Without y the method returns before the sound, the vibration and the scanned flag, but
        // after setLoading(true) has already run.
        k0.h_2 fm = callback.captureFragment.y;
        if(fm == null)
            return;

        // Add the transaction
        k0.a_2 transaction = new k0.a_2(fm);
        // Targets layout_QR_fragment_container, not the overlay container that GoodPointsRunnable
        // uses.
        transaction.A(R.id.layout_QR_fragment_container, fragment);
        transaction.q("test");

        transaction.t(true);

        callback.captureFragment.mediaPlayer = MediaPlayer.create(callback.captureFragment.e(),R.raw.qr);
        callback.captureFragment.mediaPlayer.start();
        callback.captureFragment.mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        callback.captureFragment.vibrator.vibrate(100);
        // Set last, so it becomes true only after the transaction and the feedback have run. The
        // scanner is not restarted here.
        callback.captureFragment.scanned = true;
    }
}
