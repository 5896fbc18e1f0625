package app.security;

import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;

import app.prefs.PinStore;

/**
 * The PIN store in use and the preference file it keeps its state in, shared by the whole app
 * (AccountManager chooses them).
 */
public final class SecureStore {
    public static PinStore pinStore;
    public static SharedPreferences prefs;

    private SecureStore() {
    }

    /** True once a PIN is set or verified, so the store can encrypt and decrypt. */
    public static boolean isUnlocked() {
        return pinStore != null && pinStore.isConfigured();
    }

    /** PIN hashing (and so encrypting the saved accounts) works on this device. */
    public static boolean isPinSupported() {
        try {
            java.security.MessageDigest.getInstance(PinHasher.ALGORITHM);
            return true;
        } catch (java.security.NoSuchAlgorithmException e) {
            return false;
        }
    }

    /** The decrypted text, or null when it cannot be decrypted. */
    public static String decryptString(String encrypted) {
        return pinStore.decrypt(encrypted);
    }

    public static byte[] toKeyBytes(String key) {
        return key.getBytes(StandardCharsets.UTF_8);
    }
}
