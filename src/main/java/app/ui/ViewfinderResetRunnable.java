/*
 * Resets the scan state of the CaptureFragment it was built with: when run, it clears the scanned
 * flag first and then calls scanner.start().
 */
package app.ui;

/**
 * Lets the scanner read again after an overlay closes: clears scanned and rearms the scanner.
 */
public final class ViewfinderResetRunnable implements Runnable {
    public final CaptureFragment captureFragment;

    public ViewfinderResetRunnable(CaptureFragment captureFragment) {
        this.captureFragment = captureFragment;
    }

    @Override
    public void run() {
        captureFragment.scanned = false;
        captureFragment.scanner.start();
    }
}
