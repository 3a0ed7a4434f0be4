/*
 * Creates a camera.QrScanner whose handler sends each accepted code to the goods endpoint through
 * the shared client, wrapping CaptureCallback in NetworkApi.CallbackAdapter. The public fields
 * scanned, scanner, vibrator and mediaPlayer are state that the callback, and the runnables it
 * posts, read and change. onResume clears scanned and starts the scanner every time the screen
 * returns.
 */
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

import okhttp3.OkHttpClient;
import okhttp3.Request;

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
            setProgressHidden(false);
            Request.Builder requestBuilder = new Request.Builder();
            // Uri.encode escapes the text so it stays a single query value; for example, a b&c is
            // sent as qrcode=a%20b%26c.
            requestBuilder.url("https://service.example/api/v1/goods?qrcode=" + Uri.encode(text));
            requestBuilder.get();
            Request request = requestBuilder.build();
            OkHttpClient client = HttpClients.instance.client;
            // enqueue returns at once, and the reply reaches CaptureCallback later on OkHttp's
            // thread.
            client.newCall(request).enqueue(new NetworkApi.CallbackAdapter<>(new CaptureCallback(CaptureFragment.this)));
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture, container, false);

        // A new scanner is made with each view, so onResume always has one to start.
        scanner = new camera.QrScanner(codeHandler);

        // Without an activity at this point the vibrator field stays null.
        if (getActivity() != null) {
            // The runnables vibrate through this field after each reply.
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }

        // ScanResultFragment puts its own title in the top bar; the scanner puts its own back.
        if (getActivity() instanceof QRCodeCaptureActivity) {
            QRCodeCaptureActivity activity = (QRCodeCaptureActivity) getActivity();
            activity.topTextView.setText(getString(R.string.title_scan_qr));
        }

        return view;
    }

    /**
     * Resumes scanning each time the screen is shown, also when ScanResultFragment is popped.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // scanned is cleared before the scanner starts, so the first code read after returning
        // isn't dropped.
        scanned = false;
        scanner.start();
    }
}
