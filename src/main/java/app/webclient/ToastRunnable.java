/*
 * Shows the stored message as a long toast on the given fragment activity, letting background
 * WebView callbacks post the toast via runOnUiThread.
 */
package app.webclient;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public final class ToastRunnable implements Runnable {
    public final FragmentActivity host;
    public final String message;

    public ToastRunnable(final FragmentActivity host, final String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(this.host, this.message, Toast.LENGTH_LONG).show();
    }
}
