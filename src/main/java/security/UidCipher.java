package security;

import com.r2.diablo.arch.component.maso.core.security.ISecurityWSCoder;

/**
 * Encrypts the uid and MASO bodies with the security coder that MagaManager received
 * (iniWSGInitNotify). Without a coder, or when the coder fails, the result is null.
 */
public final class UidCipher {
    public static volatile ISecurityWSCoder wsCoder;

    private UidCipher() {
    }

    public static String encrypt(String text, String key) {
        ISecurityWSCoder coder = wsCoder;
        if (coder == null || text == null) {
            return null;
        }
        try {
            return coder.staticEncryptStringEx(key, text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, String key) {
        ISecurityWSCoder coder = wsCoder;
        if (coder == null || data == null) {
            return null;
        }
        try {
            return coder.staticEncryptBytesEx(key, data);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, String key) {
        ISecurityWSCoder coder = wsCoder;
        if (coder == null || data == null) {
            return null;
        }
        try {
            return coder.staticDecryptBytesEx(key, data);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
