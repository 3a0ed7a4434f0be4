/*
 * Converts a navigation mode number to its decimal string and back; for example "3" parses to 3.
 * parseNavigationMode throws NumberFormatException on null or non-numeric text.
 */
package app.util;

/**
 * The navigation mode travels in fragment arguments as "argNavigationMode", a string: these turn
 * the mode number into that string and back.
 */
public final class MathUtils {

    public static String formatNavigationMode(int navigationMode) {
        return String.valueOf(navigationMode);
    }

    public static int parseNavigationMode(String navigationMode) {
        return Integer.parseInt(navigationMode);
    }
}
