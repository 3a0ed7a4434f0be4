/*
 * Gives the app one access token through static state. getToken fills the in-memory copy from the
 * preferences on first need, isLoggedIn only checks it for null, and clear removes both copies.
 * LoginActivity sets token and the stored cipher text directly, so callers must keep the two
 * copies in step.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensadex.break_time_card.MyApplication;

/**
 * The API token: held in memory, and stored encrypted with CryptoUtil as "UserSettingsApiToken" in
 * the "BreakTimeCardGSettings" preferences, where SplashActivity writes it.
 */
public final class AccessTokenStore {

    /**
     * Null means not yet loaded or cleared. Once it is set, getToken no longer reads the
     * preferences.
     */
    public static String token;

    /**
     * The token in memory, or else the stored one, decrypted. Null when neither can be had.
     */
    public static String getToken() {
        if (token == null) {
            String cipherText = getSettings().getString("UserSettingsApiToken", null);
            if (cipherText != null) {
                try {
                    // If decryption fails, token stays null and isLoggedIn reports false. The
                    // preferences are read again on the next call.
                    token = CryptoUtil.decrypt(cipherText);
                } catch (Exception e) {
                }
            }
        }
        return token;
    }

    public static boolean isLoggedIn() {
        return getToken() != null;
    }

    /**
     * Drops the token from memory and from the preferences.
     */
    public static void clear() {
        token = null;
        getSettings().edit().remove("UserSettingsApiToken").apply();
    }

    private static SharedPreferences getSettings() {
        return MyApplication.instance.getSharedPreferences("BreakTimeCardGSettings",
                Context.MODE_PRIVATE);
    }
}
