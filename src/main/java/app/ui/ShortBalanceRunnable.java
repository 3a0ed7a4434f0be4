/*
 * When run, handles a purchase refused for short balance. It calls setProgressHidden(true) and
 * copies the response's point into the activity's user and the fragment's balance view. It then
 * adds a ScanErrorFragment carrying that user to the QR overlay container with a fade, plays the
 * alert sound and vibrates for 100 ms.
 */
package app.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.TransitionSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.models.responses.PostPurchaseResponse;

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
        fragment.setProgressHidden(true);

        Fade fade = new Fade();

        TransitionSet set = new TransitionSet();
        set.addTransition(fade);

        final int newPoint = response.getPoint();
        // activity.user must be non-null; purchaseCallback checks this before posting the
        // runnable.
        activity.user.setPoint(newPoint);

        final Fragment nextFragment = new ScanErrorFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("argUser", activity.user);

        nextFragment.setArguments(bundle);

        fragment.showBalancePoint(response.getPoint());

        nextFragment.setEnterTransition(set);
        nextFragment.setExitTransition(set);

        if (fragment.getFragmentManager() != null) {
            final FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
            transaction.add(R.id.layout_QR_fragment_overlay_container, nextFragment, null);
            transaction.addToBackStack(null);
            // Unlike commit, this does not throw once state has been saved, but the transaction
            // may then be lost on restore.
            transaction.commitAllowingStateLoss();

            // The sound and vibration happen only when a fragment manager exists.
            // fragment.vibrator must have been set in onCreateView, or the vibrate call throws.
            fragment.mediaPlayer = MediaPlayer.create(fragment.getActivity(), R.raw.alert);
            fragment.mediaPlayer.start();
            fragment.mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            fragment.vibrator.vibrate(100);
        }
    }
}
