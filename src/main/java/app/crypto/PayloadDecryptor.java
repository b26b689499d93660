/*
 * Reverses the body encryption: the Base64 text in an envelope's data field is decoded to raw
 * ciphertext, which AESCipher decrypts with the key and IV held in the supplied spec. The
 * RSA-encrypted key and IV in the envelope are not read here, so the caller must supply the
 * matching spec.
 */
package app.crypto;

import com.r2.diablo.arch.component.maso.adat.security.AESCipher;
import com.r2.diablo.arch.component.maso.adat.security.util.Base64DecoderException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import payload.EncryptedEnvelope;
import keys.AdatKeySpec;
import util.Base64Util;

/**
 * AES解密工具包装类
 */
public class PayloadDecryptor {

    /**
     * 使用AdatKeySpec中的AES密钥及偏移向量进行AES的解密
     */
    public byte[] decrypt2(EncryptedEnvelope payload, AdatKeySpec keySpec) throws Base64DecoderException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        byte[] ciphertext = Base64Util.decode(payload.data);
        // A new cipher is created on each call, so the decryptor itself keeps no state.
        AESCipher aesCipher = new AESCipher();
        byte[] transgramString = aesCipher.decrypt(ciphertext, keySpec);
        return transgramString;
    }
}
