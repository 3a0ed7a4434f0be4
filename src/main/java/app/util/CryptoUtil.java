/*
 * Turns strings into Base64 cipher text and back with one AES-256 key per install. encrypt draws a
 * fresh random 12-byte IV on every call, and decrypt takes the IV back from the first 12 decoded
 * bytes. Both get the key through getKey, which creates and stores it on the first call, so
 * decrypt succeeds only on text made under the key now in the key file. The token that
 * LoginActivity stores and AccessTokenStore reads passes through here.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.rensadex.break_time_card.MyApplication;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text for the app's preferences with AES/GCM. The key is generated on first use and kept
 * in the app's private preferences; the cipher text is the IV followed by the sealed bytes, in
 * Base64 so it can be stored as a string.
 */
public final class CryptoUtil {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    /**
     * A 128-bit tag adds 16 bytes to every sealed output. decrypt throws if the tag does not
     * match.
     */
    private static final int TAG_LENGTH_BITS = 128;

    public static String encrypt(String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
        // sealed holds the cipher bytes with the tag appended: a 5-byte UTF-8 input gives 21
        // bytes, and data below becomes 33 bytes before Base64.
        byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

        byte[] data = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, data, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, data, IV_LENGTH, sealed.length);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText) throws Exception {
        // Input that decodes to fewer than 12 bytes, or text that was altered or made under
        // another key, throws here or in doFinal. The exception goes to the caller.
        byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(),
                new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
        // Skips the IV and hands the rest, cipher bytes plus tag, to doFinal, which checks the tag
        // before returning the plain bytes.
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * The app's own key, generated once. It lives in a preferences file of its own, so clearing
     * the settings does not leave stored text that can't be read again.
     */
    private static synchronized SecretKey getKey() throws Exception {
        SharedPreferences prefs = MyApplication.instance.getSharedPreferences(
                "BreakTimeCardGKey", Context.MODE_PRIVATE);
        String encodedKey = prefs.getString("CryptoKey", null);
        if (encodedKey == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            // commit writes the key to the file synchronously, unlike apply. Because the method is
            // synchronized, two concurrent first calls cannot each generate and store a different
            // key.
            prefs.edit().putString("CryptoKey",
                    Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
            return key;
        }
        // Later calls rebuild the key from the stored Base64 bytes and do not cache it, so every
        // encrypt and decrypt reads the preferences.
        return new SecretKeySpec(Base64.decode(encodedKey, Base64.NO_WRAP), "AES");
    }
}
