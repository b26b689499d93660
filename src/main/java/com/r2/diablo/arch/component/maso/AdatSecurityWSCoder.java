/*
 * Implements ISecurityWSCoder on top of an ISecurityInterceptor, using one random key obtained
 * when the instance is built. Every encrypt and decrypt call on the same instance uses that key,
 * so only this instance can reverse its own output. Encryption errors are rethrown as
 * IllegalStateException, while decryption errors return the input unchanged.
 */
package com.r2.diablo.arch.component.maso;

import android.content.Context;
import android.util.Pair;

import com.r2.diablo.arch.component.maso.core.security.ISecurityWSCoder;

import java.security.spec.KeySpec;

public class AdatSecurityWSCoder implements ISecurityWSCoder {
    private Context mContext;

    private ISecurityInterceptor mCipher;

    private KeySpec keySpec = null;

    public AdatSecurityWSCoder(Context context,ISecurityInterceptor cipher) {
        this.mContext = context;
        this.mCipher = cipher;
        // The cipher is called here, so a null cipher fails at construction even though later
        // methods check for null.
        keySpec = mCipher.randomKey();
    }

    @Override
    public byte[] staticEncryptBytesEx(String key, byte[] data){
        try {
            Pair<KeySpec,byte[]> ret = encrypt(data);
            // Only the ciphertext is returned; the key in the pair is dropped.
            return ret.second;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    private Pair<KeySpec,byte[]> encrypt(byte[] data) throws Exception {
        byte[] encrypted = data;
        if(mCipher != null){
            encrypted = mCipher.encrypt(data,keySpec);
        }
        return new Pair<>(keySpec,encrypted);
    }

    @Override
    public byte[] staticDecryptBytesEx(String initTime, byte[] data) {
        try {
            return decrypt(keySpec,data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any decryption error the original bytes are returned as they came in.
        return data;
    }

    private byte[] decrypt(KeySpec keySpec,byte[] data) throws Exception {

        if(keySpec != null && mCipher != null){
            return mCipher.decrypt(data,keySpec);
        }else {
            return data;
        }
    }

    @Override
    public String staticEncryptStringEx(String key, String plainText) {
        try {
            // getBytes and new String use the platform default charset in both directions.
            Pair<KeySpec,byte[]> ret = encrypt(plainText.getBytes());
            return new String(ret.second);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    @Override
    public String staticDecryptStringEx(String initTime, String cipherText) {
        try {

            return new String(decrypt(keySpec,cipherText.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  cipherText;
    }
}
