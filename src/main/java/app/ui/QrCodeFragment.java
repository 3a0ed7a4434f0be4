/*
 * Reads the QR text, card number and balance from its arguments in onCreate and shows them in
 * onCreateView. The QR text is encoded into a bitmap on the UI thread while the view is built.
 * closeAction serves both the close button and LoadingFragment's backPressHandler, so either way
 * of leaving pops the same entry and notifies the same listener.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rensadex.app.break_time_card.R;


/**
 * Shows the payment QR code over the pay tab with the card number and balance that QrCodeShower
 * copied from PayFragment. Closing pops it and tells the activity's QrCodeListener.
 */
public final class QrCodeFragment extends LoadingFragment {
    /** Width and height of the QR image in pixels. */
    public static final int QR_CODE_SIZE = 512;

    public ImageView qrCodeView;
    public TextView cardNoView, balanceView;
    public ImageButton closeButton;
    public String qrCode, cardNo, balance;

    /** The close button and the back key both pop the fragment, then call onClose(). */
    public final Callback closeAction = new Callback() {
        @Override
        public void onComplete() {
            // Pops only when the back stack has an entry; the listener is told in either case.
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            if (getActivity() instanceof QrCodeListener) {
                ((QrCodeListener) getActivity()).onClose();
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the three strings stay null; the labels then show nothing and no QR
        // image is drawn.
        if (getArguments() != null) {
            qrCode = getArguments().getString("argQrCode");
            cardNo = getArguments().getString("argCardNo");
            balance = getArguments().getString("argBalance");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned here, so the back key uses closeAction from the moment the view is built.
        backPressHandler = closeAction;
        View view = inflater.inflate(R.layout.fragment_qr_code, container, false);

        qrCodeView = view.findViewById(R.id.imageViewQrCode);
        cardNoView = view.findViewById(R.id.textViewCardNo);
        balanceView = view.findViewById(R.id.textViewBalancePoint);
        closeButton = view.findViewById(R.id.imageButtonClose);

        // The texts already carry PayFragment's formatting.
        cardNoView.setText(cardNo);
        balanceView.setText(balance);

        if (qrCode != null) {
            // A null bitmap from a failed encode leaves the image view empty.
            qrCodeView.setImageBitmap(createQrCodeBitmap(qrCode));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAction.onComplete();
            }
        });

        return view;
    }

    /** Encodes the text as a black on white QR image; null when zxing can't encode it. */
    public static Bitmap createQrCodeBitmap(String text) {
        BitMatrix matrix;
        try {
            // The matrix is at least 512 by 512; zxing scales the modules to fit and fills the
            // rest with white margin.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
        } catch (WriterException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // BitMatrix.get takes the column first and then the row, while pixels is
                // row-major. In a 512-wide matrix, row 1 column 0 is index 512.
                pixels[row * width + col] = matrix.get(col, row) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 uses four bytes per pixel, which is 1 MiB at 512 by 512.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width, because the rows are packed with no gap between them.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public interface QrCodeListener {
        void onClose();
    }
}
