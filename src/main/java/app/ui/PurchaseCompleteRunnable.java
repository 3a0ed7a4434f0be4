/*
 * When run, applies a successful purchase to ScanResultFragment. It parses the response's user
 * point into the user and the balance view, plays the payment sound, sets purchased, and retitles
 * the QR capture screen's top text. Last, updateButtons switches to the post-purchase layout.
 */
package app.ui;

import android.media.MediaPlayer;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;
import com.rensadex.break_time_card.models.responses.PostPurchaseResponse;

public final class PurchaseCompleteRunnable implements Runnable {
    public final ScanResultFragment fragment;
    public final PostPurchaseResponse response;

    public PurchaseCompleteRunnable(ScanResultFragment fragment, PostPurchaseResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public final void run() {
        fragment.setProgressHidden(true);

        // The user point arrives as a string, so any non-numeric value makes parseInt throw.
        // purchaseCallback only posts this runnable when that point is non-null.
        fragment.user.setPoint(Integer.parseInt(response.getUserPoint()));
        fragment.showBalancePoint(Integer.parseInt(response.getUserPoint()));

        fragment.mediaPlayer = MediaPlayer.create(fragment.getActivity(), R.raw.payment);
        fragment.mediaPlayer.start();
        // The listener releases each player once its sound ends.
        fragment.mediaPlayer.setOnCompletionListener(MediaPlayer::release);

        // Must come before updateButtons, which reads this flag to choose the purchased layout.
        fragment.purchased = true;

        String toolbarTitle = fragment.getString(R.string.title_purchase_complete);
        if (fragment.getActivity() instanceof QRCodeCaptureActivity) {
            QRCodeCaptureActivity activity = (QRCodeCaptureActivity) fragment.getActivity();
            activity.topTextView.setText(toolbarTitle);
        }

        fragment.updateButtons();
    }
}
