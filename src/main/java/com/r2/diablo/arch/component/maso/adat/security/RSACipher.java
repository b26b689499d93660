/*
 * Encrypts or decrypts one RSA block with PKCS#1 v1.5 padding, using only a public key decoded
 * from the X.509 bytes of a CipherParams. Both operations rebuild the key and a new Cipher on
 * every call, so nothing is kept between calls. A failure while decoding the key or running the
 * cipher is wrapped in a SecurityException. A spec that is not CipherParams raises one directly.
 * As in the AES cipher, each method first offers the call to the $surgeonFlag hook.
 */
package com.r2.diablo.arch.component.maso.adat.security;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import keys.CipherParams;

public class RSACipher implements Security {
    private static transient ISurgeon $surgeonFlag = null;
    public static final String ALGORITHM_RSA = "RSA";
    private static final String TAG = "RSACipher";

    /**
     * Decrypting with the public key, mode 2 (Cipher.DECRYPT_MODE), recovers data that was
     * encrypted with the matching private key.
     */
    @Override
    public byte[] decrypt(byte[] message_bytes, KeySpec keySpec) throws Exception {
        PublicKey publicKey;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "788955514")) {
            return (byte[]) iSurgeon.surgeon$dispatch("788955514", new Object[]{this, message_bytes, keySpec});
        } else if (keySpec instanceof CipherParams) {
            CipherParams rsaKeySpec = (CipherParams) keySpec;
            try {
                // The bytes must be a DER SubjectPublicKeyInfo; malformed bytes throw
                // InvalidKeySpecException, which the catch below wraps.
                publicKey = KeyFactory.getInstance(ALGORITHM_RSA).generatePublic(new X509EncodedKeySpec(rsaKeySpec.getPublicKeyBytes()));
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(2, publicKey);
                // Input can be at most one block the size of the modulus, 256 bytes for a 2048-bit
                // key; longer input throws and gets wrapped.
                return cipher.doFinal(message_bytes);
            } catch (Exception e) {
                throw new SecurityException("failed to decrypt", e);
            }
        } else {
            throw new SecurityException("解密失败，keyspec错误");
        }
    }

    @Override
    public byte[] encrypt(byte[] message_bytes, KeySpec keySpec) throws Exception {
        PublicKey publicKey;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-877386670")) {
            return (byte[]) iSurgeon.surgeon$dispatch("-877386670", new Object[]{this, message_bytes, keySpec});
        } else if (keySpec instanceof CipherParams) {
            CipherParams rsaKeySpec = (CipherParams) keySpec;
            try {
                publicKey = KeyFactory.getInstance(ALGORITHM_RSA).generatePublic(new X509EncodedKeySpec(rsaKeySpec.getPublicKeyBytes()));
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(1, publicKey);
                // PKCS#1 padding takes 11 bytes, so a 2048-bit key accepts at most 256 - 11 = 245
                // message bytes and returns 256 bytes of output.
                return cipher.doFinal(message_bytes);
            } catch (Exception e) {
                throw new SecurityException("加密失败", e);
            }
        } else {
            throw new SecurityException("加密失败，keyspec错误");
        }
    }
}
