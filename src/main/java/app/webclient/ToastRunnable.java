package app.webclient;

import android.widget.Toast;

import k0.e_2;

public final class ToastRunnable implements Runnable {
    public final e_2 host;
    public final String message;

    public ToastRunnable(final e_2 host, final String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(this.host, this.message, 1).show();
    }
}
