/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, using a key derived from
 * a password and the IV from retrieveIv. Both public methods derive the key, then go through
 * encryptOrDecrypt, which differs only in cipher mode. Failures are logged and give a null result,
 * so callers must check for null.
 */
package com.gallafen.commonlibrary.utils;

import android.annotation.TargetApi;
import android.content.Context;

import com.gallafen.commonlibrary.log.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NewAESUtil {


    /**
     * key 长度
     */
    private static final int KEY_SIZE = 32;

    /**
     * iv 长度
     */
    private static final int IV_SIZE = 16;

    /**
     * returns a 16 byte IV
     */
    private static byte[] retrieveIv(Context context) {
        return new byte[16];
    }


    @TargetApi(19)
    public static String decrypt(Context context,
                                 byte[] encryptedBytes, String pwd) {
        // A wrong password or damaged input makes doFinal throw; encryptOrDecrypt wraps that in a
        // RuntimeException, which is caught here, so the method returns null instead of throwing.
        try {
            byte[] decryptedBytes = decryptData(encryptedBytes,
                    retrieveIv(context),
                    deriveKeyInsecurely(pwd, KEY_SIZE));

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return null;
    }


    @TargetApi(19)
    private static SecretKey deriveKeyInsecurely(String password, int keyLength) {
        // The password is encoded as UTF-8 and KEY_SIZE (32) bytes are requested from the
        // derivator; the result is wrapped as an AES key spec.
        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        final byte[] derivedKeyBytes =
                InsecureSHA1PRNGKeyDerivator.deriveInsecureKey(passwordBytes, keyLength);

        return new SecretKeySpec(derivedKeyBytes, "AES");
    }

    private static byte[] encryptOrDecrypt(byte[] bytes,
                                           SecretKey secretKey, byte[] iv, boolean isEncrypt) {
        try {
            // Encrypt and decrypt must use the same transformation, key and IV, or the output
            // cannot be reversed.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    secretKey, new IvParameterSpec(iv));
            return cipher.doFinal(bytes);
        } catch (GeneralSecurityException e) {
            //should never happen
            throw new RuntimeException("This is unconceivable!", e);
        }
    }

    private static byte[] decryptData(byte[] encryptedBytes, byte[] iv, SecretKey secretKey) {
        return encryptOrDecrypt(encryptedBytes, secretKey, iv, false);
    }


    public static byte[] encrypt(Context context, String content, String pwd) {
        try {
            byte[] enctyptedBytes = encryptData(content.getBytes(),
                    retrieveIv(context),
                    deriveKeyInsecurely(pwd, KEY_SIZE));

            return enctyptedBytes;
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return null;
    }

    private static byte[] encryptData(byte[] bytes, byte[] iv, SecretKey secretKey) {
        return encryptOrDecrypt(bytes, secretKey, iv, true);
    }

}
