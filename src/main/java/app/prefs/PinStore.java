/*
 * Contract for a PIN store backed by SharedPreferences, implemented by a keystore-backed store and
 * a legacy store. It sets and verifies a hashed PIN, reports whether one is configured or stored,
 * and encrypts or decrypts strings with a key tied to that store.
 */
package app.prefs;

import android.content.SharedPreferences;

public interface PinStore {
    String decrypt(String str);

    String encrypt(String str);

    void clear(SharedPreferences sharedPreferences);

    boolean hasStoredCredentials(SharedPreferences sharedPreferences);

    byte[] getPinHash();

    boolean isConfigured();

    void load(SharedPreferences sharedPreferences);

    boolean setPin(String str, SharedPreferences sharedPreferences);

    boolean setPinHash(byte[] bArr, SharedPreferences sharedPreferences);

    boolean verifyPin(String str, SharedPreferences sharedPreferences);
}
