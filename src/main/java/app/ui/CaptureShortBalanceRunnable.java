/*
 * Posted by CaptureCallback only after it has checked that activity.user is set. It builds a
 * ScanErrorFragment carrying the user and adds it over the capture fragment through that
 * fragment's manager. It then plays the alert and vibrates, using the capture fragment's fields.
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

/**
 * Handles a short balance at scan: it updates the user's point, then shows ScanErrorFragment over
 * the scanner with a sound and a vibration.
 */
public final class CaptureShortBalanceRunnable implements Runnable {
    public final CaptureCallback callback;
    public final QRCodeCaptureActivity activity;
    public final GetGoodResponse response;

    public CaptureShortBalanceRunnable(QRCodeCaptureActivity activity, CaptureCallback callback, GetGoodResponse response) {
        this.callback = callback;
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        callback.captureFragment.setProgressHidden(true);

        Fade fade = new Fade();

        // The one fade serves as both the enter and the exit transition.
        final TransitionSet transition = new TransitionSet();
        transition.addTransition(fade);

        int point = response.getPoint();

        // The point is set before the user goes into the bundle, so the fragment receives the new
        // value.
        activity.user.setPoint(point);

        Fragment fragment = new ScanErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("argUser", activity.user);
        fragment.setArguments(bundle);

        fragment.setEnterTransition(transition);
        fragment.setExitTransition(transition);

        // Without a fragment manager the method stops here. The user already carries the new point,
        // but no fragment, sound or scanner restart follows.
        FragmentManager fm = callback.captureFragment.getFragmentManager();
        if(fm == null)
            return;

        // Add the transaction
        FragmentTransaction transaction = fm.beginTransaction();
        // add rather than replace keeps the scanner fragment underneath, and the back stack entry
        // is what ScanErrorFragment's close action pops.
        transaction.add(R.id.layout_QR_fragment_overlay_container, fragment, null);
        transaction.addToBackStack(null);

        // commitAllowingStateLoss commits even after the activity has saved its state, where
        // commit would throw; the transaction can then be lost when the state is restored.
        transaction.commitAllowingStateLoss();

        // A new player is made each time and replaces any earlier one held in the field.
        callback.captureFragment.mediaPlayer = MediaPlayer.create(callback.captureFragment.getActivity(),R.raw.alert);
        callback.captureFragment.mediaPlayer.start();
        // The player releases itself when the sound ends.
        callback.captureFragment.mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        // Vibrates for 100 milliseconds.
        callback.captureFragment.vibrator.vibrate(100);

        // Scanning resumes right away. ShowGoodRunnable sets scanned instead.
        callback.captureFragment.scanner.start();
    }
}
