package app.ui;

import android.os.Bundle;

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
   * setLoading(true) runs first, so it takes effect even when fm is null and no overlay is shown.
   */
  @Override
  public void run() {
    owner.getOwner().setLoading(true);

    // Build the transition used when the QrCodeFragment enters and leaves.
    r0.h_2 slideDown = new r0.h_2();
    slideDown.L();
    r0.n_2 noAnimation = new r0.n_2();
    noAnimation.H(slideDown);

    String codeString = response.getQrcode();

    PayFragment fragment = owner.getOwner();
    // Card number and balance are copied from the text already on PayFragment, so they carry
    // whatever formatting that screen applied.
    String cardNo = fragment.cardNoView.getText().toString();
    String purchaseAmount = fragment.balanceView.getText().toString();

    // Spawn the QrCodeFragment.
    k0.d_2 qrCodeFragment = new QrCodeFragment();

    // Initialize the QrCodeFragment args.
    Bundle args = new Bundle();
    args.putString("argQrCode", codeString);
    args.putString("argCardNo", cardNo);
    args.putString("argBalance", purchaseAmount);

    // Load the QrCodeFragment's args.
    qrCodeFragment.I(args);

    // Set the enter and exit transitions of the QrCodeFragment.
    qrCodeFragment.d().g = noAnimation;
    // The same transition object serves both entry and exit.
    qrCodeFragment.d().j = noAnimation;

    // Show the QrCodeFragment over the current screen.
    k0.h_2 fm = owner.getOwner().y;
    // With no fragment manager, the QR overlay is never shown.
    if (fm != null) {
      k0.a_2 fragmentTx = new k0.a_2(fm);
      fragmentTx
          .u(R.id.layout_fragment_container_overlay, qrCodeFragment, null, 1);
      fragmentTx.q(null);
      fragmentTx.t(true);
    }
  }
}
