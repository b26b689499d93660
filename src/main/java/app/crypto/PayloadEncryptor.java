/*
 * Builds an envelope in hybrid form. The payload bytes are AES-encrypted with the spec's key and
 * IV, while that key and IV are each RSA-encrypted using the given cipher parameters. All three
 * results are Base64 text and go into the envelope together with the key id from the parameters.
 * One RSA cipher and one AES cipher are created per instance and reused across calls.
 */
package app.crypto;

import com.r2.diablo.arch.component.maso.adat.security.AESCipher;
import com.r2.diablo.arch.component.maso.adat.security.RSACipher;

import payload.EncryptedEnvelope;
import keys.AdatKeySpec;
import keys.CipherParams;
import util.Base64Util;

/**
 * RSA + AES 加密方式
 */
public class PayloadEncryptor {

    private RSACipher rsaCipher;

    private AESCipher aesCipher;


    public PayloadEncryptor(){
        rsaCipher = new RSACipher();
        aesCipher = new AESCipher();
    }

    /**
     * 使用密钥及偏移向量进行数据的加密及包装
     *
     * @param envelope    待打包数据
     */
    public EncryptedEnvelope encrypt(AdatKeySpec adatKeySpec, byte[] envelope, CipherParams cipherParams) throws Exception {
        // The IV and key are RSA-encrypted separately, giving two independent ciphertexts; an
        // exception from any step aborts the whole call and propagates.
        String encryptedIv = encryptIv(adatKeySpec, cipherParams);
        String encryptedData = encryptBody(envelope, adatKeySpec);
        String encryptedKey = encryptKey(adatKeySpec, cipherParams);
        // The arguments go in the order IV, key id, body, encrypted key, matching the envelope
        // constructor.
        return new EncryptedEnvelope(encryptedIv, cipherParams.getKeyId(), encryptedData, encryptedKey);
    }

    /**
     * 加密密钥，并进行编码
     *
     * @return BASE64密文
     */
    private String encryptKey(AdatKeySpec keySpec, CipherParams cipherParams) throws Exception {
        return Base64Util.encode(rsaCipher.encrypt(keySpec.getKey(), cipherParams));
    }


    /**
     * 加密偏移向量，并进行编码
     *
     * @return BASE64密文
     */
    private String encryptIv(AdatKeySpec keySpec, CipherParams cipherParams) throws Exception {
        return Base64Util.encode(rsaCipher.encrypt(keySpec.getIv(), cipherParams));
    }

    /**
     * 加密消息体，Base64编码
     *
     * @param plaintext  明文数据
     */
    private String encryptBody(byte[] plaintext, AdatKeySpec aesKeySpec) throws Exception {
        return Base64Util.encode(aesCipher.encrypt(plaintext, aesKeySpec));
    }


}
