package app.util;

/**
 * Screen steps around fragments shown over the current screen.
 */
public final class ScreenUtils {

    /**
     * Called before the news detail overlay is committed. The overlay needs nothing done to the
     * screen first, so this does nothing.
     */
    public static void beforeOverlay() {
    }
}
