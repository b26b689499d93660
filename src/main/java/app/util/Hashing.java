package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest of an app's signing certificate, as app/auth/SignatureChecker compares it.
 */
public final class Hashing {
    private Hashing() {
    }

    /** MD5 of the bytes as lower-case hex. */
    public static String b(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte d : digest) {
                sb.append(Character.forDigit((d >> 4) & 0xf, 16)).append(Character.forDigit(d & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
