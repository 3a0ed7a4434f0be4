// Stand-in for the camera QR scanner device that CaptureFragment drives: there is no camera
// here, so the host hands it the text a real camera would decode from a code.
package camera;

public final class QrScanner {

    /** Receives the text of each code the scanner reads. */
    public interface Handler {
        void onCodeRead(String text);
    }

    public final Handler handler;

    /** True from start() until the next code is read. */
    public boolean armed = false;

    public QrScanner(Handler handler) {
        this.handler = handler;
    }

    /** Arms the scanner for one code. */
    public void start() {
        armed = true;
    }

    /**
     * The host's side of the device: a code with this text is in front of the camera. While
     * armed, the scanner reads it once and hands it to the handler; otherwise it is not read.
     */
    public void read(String text) {
        if (!armed) {
            return;
        }
        armed = false;
        handler.onCodeRead(text);
    }
}
