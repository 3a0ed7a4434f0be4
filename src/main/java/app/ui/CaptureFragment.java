package app.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensadex.app.break_time_card.R;
import com.rensadex.break_time_card.activities.QRCodeCaptureActivity;

import app.network.HttpClients;
import app.network.NetworkApi;

/**
 * The scanner screen. Each code the scanner reads while no result is shown is looked up on the
 * server, and CaptureCallback routes the reply.
 */
public final class CaptureFragment extends LoadingFragment {
    public camera.QrScanner scanner;
    /** True while ShowGoodRunnable's result screen is shown; codes read meanwhile are dropped. */
    public boolean scanned = false;
    public MediaPlayer mediaPlayer;
    public Vibrator vibrator;

    /**
     * Starts loading and asks the server for the good of the code, with the stored token that
     * HttpClients adds.
     */
    public final camera.QrScanner.Handler codeHandler = new camera.QrScanner.Handler() {
        @Override
        public void onCodeRead(String text) {
            if (scanned) {
                return;
            }
            setLoading(false);
            p6.y_2.a_2 requestBuilder = new p6.y_2.a_2();
            requestBuilder.f("https://service.example/api/v1/goods?qrcode=" + Uri.encode(text));
            requestBuilder.b();
            p6.y_2 request = requestBuilder.a();
            p6.v_2 client = HttpClients.instance.client;
            p6.x_2.c(client, request, false).a(new NetworkApi.CallbackAdapter<>(new CaptureCallback(CaptureFragment.this)));
        }
    };

    @Override
    public final View r(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture, container, false);

        scanner = new camera.QrScanner(codeHandler);

        if (e() != null) {
            // The runnables vibrate through this field after each reply.
            vibrator = (Vibrator) e().getSystemService(Context.VIBRATOR_SERVICE);
        }

        // ScanResultFragment puts its own title in the top bar; the scanner puts its own back.
        if (e() instanceof QRCodeCaptureActivity) {
            QRCodeCaptureActivity activity = (QRCodeCaptureActivity) e();
            activity.topTextView.setText(k(R.string.title_scan_qr));
        }

        return view;
    }

    /**
     * Resumes scanning each time the screen is shown, also when ScanResultFragment is popped.
     */
    @Override
    public final void x() {
        super.M = true;
        scanned = false;
        scanner.start();
    }
}
