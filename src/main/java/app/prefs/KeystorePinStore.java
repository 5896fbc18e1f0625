/*
 * Keeps the PIN hash encrypted in SharedPreferences under a random 256-bit app key, and that app
 * key is itself stored wrapped by an AES-GCM master key held in the Android keystore. The
 * constructor makes sure the master key exists. ensureAppKey unwraps or creates the app key, and
 * every method that encrypts or decrypts depends on it having run first, because encryptBytes and
 * decryptBytes return null while appKey is empty. The stored records are "APP_KEY_ENC",
 * "APP_KEY_IV" and "PIN_HASH_ENC"; each value is a no-wrap Base64 string.
 */
package app.prefs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import kotlin.collections.ArraysKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;

import app.security.PinHasher;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@TargetApi(23)
public final class KeystorePinStore implements PinStore {
    /**
     * Raw app key. It is empty until ensureAppKey runs, and clear() empties it again.
     */
    public byte[] appKey = new byte[0];
    /**
     * PIN hash in memory. It is set by load, setPinHash and a successful verifyPin.
     */
    public byte[] pinHash = new byte[0];

    public KeystorePinStore(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The master key is generated only when the alias is missing, so an existing key is
            // reused from one run to the next.
            if (!keyStore.containsAlias("MASTER_KEY")) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                // Purpose 3 is PURPOSE_ENCRYPT | PURPOSE_DECRYPT, and the key is 256-bit AES
                // restricted to GCM without padding.
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("MASTER_KEY", 3)
                        .setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256);
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 23) {
                    builder.setUserAuthenticationRequired(false);
                }
                // On API 28 and later, the key is also usable while the device is locked, and it
                // is backed by StrongBox when the device reports that feature.
                if (sdkInt >= 28) {
                    builder.setUnlockedDeviceRequired(false);
                    if (context.getPackageManager().hasSystemFeature("android.hardware.strongbox_keystore")) {
                        builder.setIsStrongBoxBacked(true);
                    }
                }
                keyGenerator.init(builder.build());
                keyGenerator.generateKey();
            }
        } catch (Throwable thrown) {
            // Any keystore failure is rethrown unchanged as an unchecked exception, so creating
            // this store can fail at runtime.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String encrypt(String str) {
        // The text is encoded as UTF-8, and decrypt decodes with the same charset.
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        return encryptBytes(bytes);
    }

    // The input holds a 16-byte IV followed by the ciphertext.
    public final byte[] decryptBytes(String str) {
        try {
            if (this.appKey.length == 0) {
                return null;
            }
            // Flag 2 is Base64.NO_WRAP, the same flag encryptBytes uses.
            byte[] decode = Base64.decode(str, 2);
            if (decode == null) {
                return null;
            }
            byte[] iv = ArraysKt.sliceArray(decode, RangesKt.until(0, 16));
            // The IV is bytes 0–15 and the ciphertext is byte 16 through the last byte; the
            // IntRange end is inclusive.
            byte[] cipherText = ArraysKt.sliceArray(decode, new IntRange(16, decode.length - 1));
            Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 2 is DECRYPT_MODE, and the key is the raw app key rather than the keystore
            // master key.
            instance.init(2, new SecretKeySpec(this.appKey, "AES"), new IvParameterSpec(iv));
            return instance.doFinal(cipherText);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String decrypt(String str) {
        byte[] decrypted = decryptBytes(str);
        if (decrypted != null) {
            return new String(decrypted, Charsets.UTF_8);
        }
        return null;
    }

    // Unwraps the stored app key with the keystore master key, or creates and stores a new one.
    public final void ensureAppKey(SharedPreferences sharedPreferences) {
        try {
            // A missing value becomes "", which decodes to an empty array and leads to the
            // generate branch below.
            String string = sharedPreferences.getString("APP_KEY_ENC", "");
            if (string == null) {
                string = "";
            }
            String string2 = sharedPreferences.getString("APP_KEY_IV", "");
            if (string2 == null) {
                string2 = "";
            }
            byte[] secret = Base64.decode(string, 2);
            byte[] iv = Base64.decode(string2, 2);
            int i = 0;
            if (secret.length != 0) {
                if (iv.length != 0) {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load((KeyStore.LoadStoreParameter) null);
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // Unwraps the app key with the keystore master key, using the stored IV and a
                    // 128-bit GCM tag; a tag mismatch throws and is rethrown below.
                    cipher.init(2, keyStore.getKey("MASTER_KEY", (char[]) null), new GCMParameterSpec(128, iv));
                    byte[] decrypted = cipher.doFinal(secret);
                    if (decrypted == null) {
                        decrypted = new byte[0];
                    }
                    this.appKey = decrypted;
                }
            }
            // Returns early whenever appKey is non-empty. That includes a key already in memory
            // when nothing is stored, in which case no new key is generated or written.
            if (this.appKey.length != 0) {
                i = 1;
            }
            if (i != 0) {
                return;
            }
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load((KeyStore.LoadStoreParameter) null);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is ENCRYPT_MODE. The keystore cipher supplies its own IV, which is read back
            // with getIV() and stored next to the wrapped key.
            cipher.init(1, keyStore.getKey("MASTER_KEY", (char[]) null), cipher.getParameters());
            // The 32 random bytes become the AES-256 app key.
            byte[] newKey = new byte[32];
            new SecureRandom().nextBytes(newKey);
            this.appKey = newKey;
            byte[] wrappedKey = cipher.doFinal(newKey);
            if (wrappedKey == null) {
                throw new IllegalArgumentException("ENCRYPTION ERROR");
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("APP_KEY_ENC", Base64.encodeToString(wrappedKey, 2));
            // Both values are written with apply(), so they are visible in memory right away and
            // reach disk asynchronously.
            edit.putString("APP_KEY_IV", Base64.encodeToString(cipher.getIV(), 2));
            edit.apply();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void load(SharedPreferences sharedPreferences) {
        // ensureAppKey must run first; decryptBytes would otherwise return null and the hash would
        // stay empty.
        ensureAppKey(sharedPreferences);
        String string = sharedPreferences.getString("PIN_HASH_ENC", null);
        if (string != null) {
            byte[] decrypted = decryptBytes(string);
            if (decrypted == null) {
                decrypted = new byte[0];
            }
            this.pinHash = decrypted;
        }
    }

    @Override
    public boolean isConfigured() {
        // `x ^ true` negates x, so this is true only when both the PIN hash and the app key are
        // non-empty.
        return ((this.pinHash.length == 0) ^ true) && ((this.appKey.length == 0) ^ true);
    }

    @Override
    public boolean hasStoredCredentials(SharedPreferences sharedPreferences) {
        String string = sharedPreferences.getString("PIN_HASH_ENC", null);
        if (string == null) {
            string = "";
        }
        String string2 = sharedPreferences.getString("APP_KEY_ENC", "");
        if (string2 == null) {
            string2 = "";
        }
        String string3 = sharedPreferences.getString("APP_KEY_IV", "");
        if (string3 == null) {
            string3 = "";
        }
        // True only when all three stored values are non-empty. Nothing is decrypted here, so a
        // record that fails to decrypt still counts.
        if (string3.length() <= 0 || string2.length() <= 0 || string.length() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public void clear(SharedPreferences sharedPreferences) {
        // Clearing the in-memory key as well means the next ensureAppKey generates and stores a
        // fresh app key.
        this.appKey = new byte[0];
        this.pinHash = new byte[0];
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove("PIN_HASH_ENC");
        edit.remove("APP_KEY_ENC");
        edit.remove("APP_KEY_IV");
        edit.apply();
    }

    @Override
    public byte[] getPinHash() {
        return this.pinHash;
    }

    @Override
    public boolean setPin(String str, SharedPreferences sharedPreferences) {
        // The PIN goes through PinHasher, and only the resulting hash is stored.
        return setPinHash(PinHasher.hash(str), sharedPreferences);
    }

    // Returns the 16-byte IV followed by the ciphertext, Base64-encoded.
    public final String encryptBytes(byte[] data) {
        try {
            if (this.appKey.length == 0) {
                return null;
            }
            SecureRandom secureRandom = new SecureRandom();
            // A fresh random 16-byte IV is used for each call, and it is kept as a prefix of the
            // output.
            byte[] iv = new byte[16];
            secureRandom.nextBytes(iv);
            Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
            instance.init(1, new SecretKeySpec(this.appKey, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = instance.doFinal(data);
            if (encrypted == null) {
                return null;
            }
            int length = encrypted.length;
            // copyOf pads the IV with zeros to the full length, and arraycopy then fills from
            // index 16. A 48-byte ciphertext gives a 64-byte result whose bytes 0–15 are the IV.
            byte[] result = Arrays.copyOf(iv, length + 16);
            System.arraycopy(encrypted, 0, result, 16, length);
            return Base64.encodeToString(result, 2);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean setPinHash(byte[] hash, SharedPreferences sharedPreferences) {
        // The hash is set before ensureAppKey, so it stays in memory even when the key step
        // throws.
        this.pinHash = hash;
        ensureAppKey(sharedPreferences);
        String encrypted = encryptBytes(this.pinHash);
        // encryptBytes returns null only when appKey is empty; an empty string is then stored,
        // which hasStoredCredentials treats as no PIN.
        if (encrypted == null) {
            encrypted = "";
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("PIN_HASH_ENC", encrypted);
        edit.apply();
        // Returns whether the hash is non-empty, not whether the write succeeded.
        return (this.pinHash.length == 0) ^ true;
    }

    @Override
    public boolean verifyPin(String str, SharedPreferences sharedPreferences) {
        ensureAppKey(sharedPreferences);
        byte[] hash = PinHasher.hash(str);
        String string = sharedPreferences.getString("PIN_HASH_ENC", "");
        // A missing or empty record means no PIN is set, so any input fails.
        if (string == null || string.isEmpty()) {
            return false;
        }
        byte[] storedHash = decryptBytes(string);
        if (storedHash == null) {
            storedHash = new byte[0];
        }
        // Fails when the stored hash decrypts to nothing or when the bytes differ from the hash of
        // the entered PIN.
        if (!((storedHash.length == 0) ^ true) || !Arrays.equals(hash, storedHash)) {
            return false;
        }
        // A successful check caches the hash, so isConfigured becomes true once the app key is
        // present.
        this.pinHash = hash;
        return true;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so checked exceptions need no throws
        // clause. The method never returns normally; its return type only lets callers write
        // `throw sneakyThrow(t)` so that the branch ends.
        throw (T) thrown;
    }
}
