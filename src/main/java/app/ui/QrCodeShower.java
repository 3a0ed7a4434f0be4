package app.ui;

import android.os.Bundle;
import android.transition.Fade;
import android.transition.TransitionSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.models.GetQrcodeResponse;

/** Loads QR code data into the QrCodeFragment to be displayed on the user's screen. */
public final class QrCodeShower implements Runnable {

  public final PayFragment.QrCodeCallback owner;
  public final GetQrcodeResponse response;

  public QrCodeShower(PayFragment.QrCodeCallback owner, GetQrcodeResponse response) {
    this.owner = owner;
    this.response = response;
  }

  /**
   * setProgressHidden(true) runs first, so it takes effect even when fm is null and no overlay is
   * shown.
   */
  @Override
  public void run() {
    owner.getOwner().setProgressHidden(true);

    // Build the transition used when the QrCodeFragment enters and leaves.
    Fade fade = new Fade();
    TransitionSet transition = new TransitionSet();
    transition.addTransition(fade);

    String codeString = response.getQrcode();

    PayFragment fragment = owner.getOwner();
    // Card number and balance are copied from the text already on PayFragment, so they carry
    // whatever formatting that screen applied.
    String cardNo = fragment.cardNoView.getText().toString();
    String balance = fragment.balanceView.getText().toString();

    // Spawn the QrCodeFragment.
    Fragment qrCodeFragment = new QrCodeFragment();

    // Initialize the QrCodeFragment args.
    Bundle args = new Bundle();
    args.putString("argQrCode", codeString);
    args.putString("argCardNo", cardNo);
    args.putString("argBalance", balance);

    // Load the QrCodeFragment's args.
    qrCodeFragment.setArguments(args);

    // Set the enter and exit transitions of the QrCodeFragment.
    qrCodeFragment.setEnterTransition(transition);
    // The same transition object serves both entry and exit.
    qrCodeFragment.setExitTransition(transition);

    // Show the QrCodeFragment over the current screen.
    FragmentManager fm = owner.getOwner().getFragmentManager();
    // With no fragment manager, the QR overlay is never shown.
    if (fm != null) {
      FragmentTransaction fragmentTx = fm.beginTransaction();
      fragmentTx
          .add(R.id.layout_fragment_container_overlay, qrCodeFragment, null);
      fragmentTx.addToBackStack(null);
      fragmentTx.commitAllowingStateLoss();
    }
  }
}
