package app.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a PIN for storing and comparing: SHA-256 of its UTF-8 bytes.
 */
public final class PinHasher {
    public static final String ALGORITHM = "SHA-256";

    private PinHasher() {
    }

    public static byte[] hash(String pin) {
        try {
            return MessageDigest.getInstance(ALGORITHM).digest(pin.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
