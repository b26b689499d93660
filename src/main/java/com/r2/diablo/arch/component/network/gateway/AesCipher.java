/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. The 128-bit key is
 * the first 16 bytes of the SHA-256 hash of a shared secret. encrypt puts a fresh random 16-byte
 * IV in front of each ciphertext, and decrypt reads that same IV-then-ciphertext layout. Any
 * instance built from the same secret can therefore decrypt another's output. Both methods return
 * null instead of throwing when they fail.
 */
package com.r2.diablo.arch.component.network.gateway;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Read at the start of each method except the constructor. When InstrumentAPI.support accepts
     * the given id, the call and its arguments go to this hook, and the hook's result replaces the
     * method body.
     */
    private static transient ISurgeon $surgeonFlag;
    private final SecretKeySpec key;

    public AesCipher(String sharedSecret){
        if (sharedSecret == null || sharedSecret.isEmpty()){
            throw new IllegalArgumentException("sharedSecret must not be null or empty");
        }
        // SHA-256 is deterministic, so the same secret gives the same key, which lets separately
        // constructed instances work with each other's data.
        byte[] keyBytes = deriveKey(sharedSecret);
        this.key = new SecretKeySpec(keyBytes, "AES");
    }

    private static byte[] deriveKey(String sharedSecret){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "759849684")) {
            return (byte[]) surgeon.surgeon$dispatch("759849684", new Object[]{sharedSecret});
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(sharedSecret.getBytes("UTF-8"));
            return Arrays.copyOfRange(hash, 0, 16);
        } catch (Exception e){
            throw new RuntimeException("Failed to derive AES key", e);
        }
    }

    public byte[] decrypt(byte[] data){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "137645324")) {
            return (byte[]) surgeon.surgeon$dispatch("137645324", new Object[]{this, data});
        }
        // Input must hold the 16-byte IV plus at least one byte, so 16 bytes or fewer returns
        // null. A wrong key, corrupted bytes or bad padding also end in null through the catch
        // below.
        if (data == null || data.length <= 16){
            return null;
        }
        try {
            byte[] iv = Arrays.copyOfRange(data, 0, 16);
            byte[] ciphertext = Arrays.copyOfRange(data, 16, data.length);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher.doFinal(ciphertext);
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] encrypt(byte[] data){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1005986788")) {
            return (byte[]) surgeon.surgeon$dispatch("1005986788", new Object[]{this, data});
        }
        if (data == null){
            return null;
        }
        try{
            // A new IV on each call means encrypting the same data twice gives different output.
            // For example, 20 bytes of data pad to 32 bytes of ciphertext and come back as 48
            // bytes; empty data still yields one padded block, 32 bytes in total.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] ciphertext = cipher.doFinal(data);

            byte[] result = new byte[iv.length + ciphertext.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(ciphertext, 0, result, iv.length, ciphertext.length);
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
