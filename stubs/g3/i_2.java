// Stand-in for the push service's task (Play services Task): completed once by its j_2, it calls
// its listeners on the main thread.
package g3;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class i_2<T> {

    private final ArrayList<d_2<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;

    /** addOnCompleteListener */
    public i_2<T> b(d_2<T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        post(listener);
        return this;
    }

    /** isSuccessful */
    public synchronized boolean l() {
        return complete;
    }

    /** getResult */
    public synchronized T h() {
        return result;
    }

    void complete(T value) {
        ArrayList<d_2<T>> waiting;
        synchronized (this) {
            result = value;
            complete = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (d_2<T> listener : waiting) {
            post(listener);
        }
    }

    private void post(final d_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.c(i_2.this);
            }
        });
    }
}
