/*
 * Turns a successful scan response into a ScanResultFragment shown in the capture screen's
 * container. The good, the tablet id and the activity's user are passed in as arguments. It first
 * hides the capture fragment's progress, then builds the new fragment with a fade transition.
 * Replacing the container, playing the sound, vibrating and marking the capture fragment as
 * scanned all need a fragment manager. Without one, run stops after building the fragment.
 */
package app.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.TransitionSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.models.GetGoodResponse;
import com.rensadex.break_time_card.models.Good;

public final class ShowGoodRunnable implements Runnable {
    public final CaptureCallback callback;
    /**
     * Supplies both the good and the tablet id that go into the arguments.
     */
    public final GetGoodResponse response;
    public final QRCodeCaptureActivity activity;

    public ShowGoodRunnable(QRCodeCaptureActivity activity, CaptureCallback callback, GetGoodResponse response) {
        this.callback = callback;
        this.response = response;
        this.activity = activity;
    }

    @Override
    public void run() {
        callback.captureFragment.setProgressHidden(true);

        Fade fade = new Fade();

        final TransitionSet transition = new TransitionSet();
        transition.addTransition(fade);

        Good good = response.getGood();
        String tabletUuid = response.getTabletUniqueId();

        Fragment fragment = new ScanResultFragment();

        Bundle bundle = new Bundle();
        // The good and the activity's user are stored with putParcelable, so both types must be
        // Parcelable.
        bundle.putParcelable("argGood", good);
        bundle.putString("argTabletUuid", tabletUuid);
        bundle.putParcelable("argUser", activity.user);
        fragment.setArguments(bundle);

        // The same fade set is used for both entering and leaving.
        fragment.setEnterTransition(transition);
        fragment.setExitTransition(transition);

        // Without a fragment manager the method returns before the sound, the vibration and the
        // scanned flag, but after setProgressHidden(true) has already run.
        FragmentManager fm = callback.captureFragment.getFragmentManager();
        if(fm == null)
            return;

        // Add the transaction
        FragmentTransaction transaction = fm.beginTransaction();
        // Targets layout_QR_fragment_container, not the overlay container that
        // CaptureShortBalanceRunnable uses.
        transaction.replace(R.id.layout_QR_fragment_container, fragment);
        // Adding to the back stack lets Back pop the result and bring back the container's
        // previous content.
        transaction.addToBackStack("test");

        // commitAllowingStateLoss lets the commit proceed even after the activity has saved its
        // state, where commit() would throw. The change may then be lost on restore.
        transaction.commitAllowingStateLoss();

        callback.captureFragment.mediaPlayer = MediaPlayer.create(callback.captureFragment.getActivity(),R.raw.qr);
        callback.captureFragment.mediaPlayer.start();
        // The player releases itself once the sound ends, with no further call needed.
        callback.captureFragment.mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        callback.captureFragment.vibrator.vibrate(100);
        callback.captureFragment.scanned = true;
    }
}
