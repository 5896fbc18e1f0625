/*
 * Stores the PIN hash as a single Base64 string under "pin_verify" and uses that string as the
 * password for encrypt and decrypt: deriveKey turns it into an AES key with PBKDF over a fixed
 * salt. Nothing is wrapped by a keystore here. load must run before encrypt or decrypt can work.
 * Writes use commit(), so they finish before the method returns.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.util.Base64;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import app.security.PinHasher;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class LegacyPinStore implements PinStore {
    /**
     * Base64 PIN hash exactly as stored or matched. Because it is also the key password, changing
     * its encoding changes the derived key.
     */
    public String cachedHash = "";

    public final SecretKey deriveKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        char[] charArray = this.cachedHash.toCharArray();
        Charset charset = Charsets.UTF_8;
        byte[] bytes = "android_id".getBytes(charset);
        // The key is derived from cachedHash with the UTF-8 bytes of a fixed literal as salt, 2000
        // iterations and a 256-bit output, and is used as an AES key.
        return new SecretKeySpec(SecretKeyFactory.getInstance("PBCQohuQJA076Ddo992UnhNDE-GGL-SY").generateSecret(new PBEKeySpec(charArray, bytes, 2000, 256)).getEncoded(), "AES");
    }

    @Override
    public String encrypt(String str) {
        String result = null;
        // With no cached hash there is no password, so the method returns null without trying.
        if (this.cachedHash.length() != 0) {
            try {
                SecretKey key = deriveKey();
                Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                byte[] iv;
                try {
                    SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
                    iv = new byte[16];
                    random.nextBytes(iv);
                } catch (Exception unused) {
                    iv = null;
                }
                // If the random source cannot be created, the IV is null and the result stays
                // null; other failures are swallowed the same way.
                if (iv != null) {
                    instance.init(1, key, new IvParameterSpec(iv));
                    byte[] bytes = str.getBytes(Charsets.UTF_8);
                    byte[] encrypted = instance.doFinal(bytes);
                    // Base64 flag 0 ends its output with a newline. A 16-byte IV becomes 24
                    // characters followed by "\n", and decrypt splits on that first newline.
                    result = Base64.encodeToString(iv, 0) + Base64.encodeToString(encrypted, 0);
                }
            } catch (Exception unused) {
            }
        }
        return result;
    }

    @Override
    public String decrypt(String str) {
        try {
            SecretKey key = deriveKey();
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // If the string has no newline, indexOf returns -1 and substring throws; the catch
            // then returns null.
            int separator = StringsKt.indexOf(str, "\n", 0, false);
            String ivPart = str.substring(0, separator);
            String cipherPart = str.substring(separator + 1);
            byte[] iv = Base64.decode(ivPart, 0);
            instance.init(2, key, new IvParameterSpec(iv));
            byte[] plaintextBytes = instance.doFinal(Base64.decode(cipherPart, 0));
            return new String(plaintextBytes, Charsets.UTF_8);
        } catch (Exception unused) {
            return null;
        }
    }

    @Override
    public void load(SharedPreferences sharedPreferences) {
        String string = sharedPreferences.getString("pin_verify", null);
        if (string != null) {
            // A missing record leaves the current cachedHash unchanged.
            this.cachedHash = string;
        }
    }

    @Override
    public boolean isConfigured() {
        return this.cachedHash.length() > 0;
    }

    @Override
    public boolean hasStoredCredentials(SharedPreferences sharedPreferences) {
        String string = sharedPreferences.getString("pin_verify", null);
        if (string == null) {
            string = "";
        }
        return string.length() > 0;
    }

    @Override
    public void clear(SharedPreferences sharedPreferences) {
        this.cachedHash = "";
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove("pin_verify");
        // commit() writes synchronously; its boolean result is not checked.
        edit.commit();
    }

    @Override
    public byte[] getPinHash() {
        // Decodes the cached string back into the raw hash bytes.
        return Base64.decode(this.cachedHash, 2);
    }

    @Override
    public boolean setPin(String str, SharedPreferences sharedPreferences) {
        return setPinHash(PinHasher.hash(str), sharedPreferences);
    }

    @Override
    public boolean setPinHash(byte[] hash, SharedPreferences sharedPreferences) {
        // New hashes are always encoded with NO_WRAP (flag 2).
        this.cachedHash = Base64.encodeToString(hash, 2);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("pin_verify", this.cachedHash);
        edit.commit();
        return this.cachedHash.length() > 0;
    }

    @Override
    public boolean verifyPin(String str, SharedPreferences sharedPreferences) {
        Object obj;
        String string = sharedPreferences.getString("pin_verify", null);
        if (string == null || string.length() == 0) {
            return false;
        }
        // The stored hash may have been written with either Base64 flag (default or no-wrap).
        Iterable flagsList = CollectionsKt.listOf(new Integer[]{0, 2});
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(flagsList, 10));
        for (Number flags : (Iterable<Number>) flagsList) {
            // The entered PIN is hashed once per flag, giving two candidate encodings to compare
            // with the stored string.
            arrayList.add(Base64.encodeToString(PinHasher.hash(str), flags.intValue()));
        }
        Iterator it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            Object next = it.next();
            if (Intrinsics.areEqual((String) next, string)) {
                obj = next;
                break;
            }
        }
        String match = (String) obj;
        if (match == null) {
            return false;
        }
        // The cache takes the matching encoding, which may include the default flag's newline, so
        // deriveKey uses exactly the string that is stored.
        this.cachedHash = match;
        return true;
    }
}
