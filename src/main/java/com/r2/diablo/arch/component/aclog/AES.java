/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a 16-character
 * string key and one fixed IV for both directions. The Base64 helpers wrap the raw methods. The
 * raw methods return null for a rejected key or any cipher failure instead of throwing.
 */
package com.r2.diablo.arch.component.aclog;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    public static final String KEY = "YOUR_AES_KEY_16B";

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    private static final String IV = "qws871bz73msl9x8";

    public static byte[] decrypt(byte[] src, String key) {
        // Only the character count is checked; getBytes uses the platform charset, so non-ASCII
        // characters can produce a key longer than 16 bytes, which then fails in init and yields
        // null.
        if (key == null || key.length() != 16) {
            return null;
        }

        try {
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // Encryption uses the same IV, so output from encrypt can only be reversed by this
            // method with the same key.
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            return cipher.doFinal(src);
        } catch (Exception ex) {
            return null;
        }
    }

    public static byte[] decryptBase64Str(String src, String key) {
        return decryptBase64Str(src, key, Base64.DEFAULT);
    }

    public static byte[] encrypt(byte[] src, String key) {
        if (key == null || key.length() != 16) {
            return null;
        }

        try {
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            return cipher.doFinal(src);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String encryptToBase64Str(byte[] src, String key) {
        return encryptToBase64Str(src, key, Base64.DEFAULT);
    }

    public static byte[] decryptBase64Str(String src, String key, int flag) {
        // Malformed Base64 makes decode throw rather than return null, and that exception is not
        // caught here.
        byte[] _src = Base64.decode(src, flag);
        if (_src == null) {
            return null;
        }

        return decrypt(_src, key);
    }

    public static String encryptToBase64Str(byte[] src, String key, int flag) {
        byte[] _src = encrypt(src, key);
        if (_src == null) {
            return null;
        }

        // The flag must match the one later passed to decryptBase64Str; DEFAULT inserts line
        // breaks.
        return Base64.encodeToString(_src, flag);
    }
}
