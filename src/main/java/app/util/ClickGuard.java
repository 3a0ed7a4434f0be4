/*
 * Keeps one process-wide time of the last accepted tap, shared by every caller, so an accepted tap
 * on any guarded control blocks all of them for 500 ms.
 */
package app.util;

import android.os.SystemClock;

/**
 * Drops taps that come too soon after the last accepted one, so one quick double tap acts once.
 */
public final class ClickGuard {

    public static final long CLICK_INTERVAL_MS = 500;

    // elapsedRealtime never goes below 0, so the first tap is always accepted.
    static long lastClickTime = -CLICK_INTERVAL_MS;

    public static synchronized boolean isRepeatedClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: after a tap accepted at 1000 ms, a tap at 1300 gives 300 < 500 and is dropped
        // without moving lastClickTime. A tap at 1500 is accepted.
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
