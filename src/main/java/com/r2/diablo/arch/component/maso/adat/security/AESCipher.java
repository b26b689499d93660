/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, taking the key and IV
 * from an AdatKeySpec. encrypt and decrypt only check the spec type and pick the mode. Both then
 * share doFinal, which builds the key, sets up a fresh Cipher on every call and processes the
 * whole input in one pass. Every method first offers the call to the instrumentation hook held in
 * $surgeonFlag, and runs its own body only when the hook does not take it.
 */
package com.r2.diablo.arch.component.maso.adat.security;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import keys.AdatKeySpec;

public class AESCipher implements Security {
    /**
     * Hook read at the top of each method: when InstrumentAPI.support matches the method's id, the
     * arguments go to surgeon$dispatch and its result is returned instead of running the body.
     */
    private static transient ISurgeon $surgeonFlag = null;
    private static final String TAG = "AESCipher";

    /**
     * Runs one complete AES operation: opmode 1 encrypts and 2 decrypts, the values of
     * Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE. Any other mode, or a null key, yields null
     * rather than an exception, so callers have to handle a null result.
     */
    private byte[] doFinal(byte[] ciphertext, byte[] keyBytes, byte[] ivBytes, int opmode) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "438677909")) {
            return (byte[]) iSurgeon.surgeon$dispatch("438677909", new Object[]{this, ciphertext, keyBytes, ivBytes, opmode});
        }
        if (opmode != 2 && opmode != 1) {
            return null;
        }
        if (keyBytes == null) {
            return null;
        }
        // SecretKeySpec accepts bytes of any length; a key that is not 16, 24 or 32 bytes is
        // rejected later by cipher.init with InvalidKeyException.
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // CBC needs a 16-byte IV. Without one, the provider picks its own parameters when
        // encrypting and throws when decrypting.
        if (ivBytes != null) {
            cipher.init(opmode, keySpec, new IvParameterSpec(ivBytes));
        } else {
            cipher.init(opmode, keySpec);
        }
        // Padding rounds encrypted output up to the next multiple of 16 above the input: 20 bytes
        // become 32, and exactly 16 bytes also become 32. A wrong key or IV on decrypt usually
        // shows up as BadPaddingException.
        return cipher.doFinal(ciphertext);
    }

    @Override
    public byte[] decrypt(byte[] message, KeySpec keySpec) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1878413003")) {
            return (byte[]) iSurgeon.surgeon$dispatch("1878413003", new Object[]{this, message, keySpec});
        } else if (keySpec instanceof AdatKeySpec) {
            AdatKeySpec aesKeySpec = (AdatKeySpec) keySpec;
            return doFinal(message, aesKeySpec.getKey(), aesKeySpec.getIv(), 2);
        } else {
            throw new SecurityException("解密失败，keyspec错误");
        }
    }

    @Override
    public byte[] encrypt(byte[] plainText, KeySpec keySpec) throws Exception {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "212070819")) {
            return (byte[]) iSurgeon.surgeon$dispatch("212070819", new Object[]{this, plainText, keySpec});
        } else if (keySpec instanceof AdatKeySpec) {
            AdatKeySpec aesKeySpec = (AdatKeySpec) keySpec;
            // Same path as decrypt, but with mode 1 so doFinal encrypts.
            return doFinal(plainText, aesKeySpec.getKey(), aesKeySpec.getIv(), 1);
        } else {
            throw new SecurityException("加密失败，keyspec错误");
        }
    }
}
