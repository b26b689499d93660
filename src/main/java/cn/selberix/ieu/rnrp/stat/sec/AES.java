/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a 16-character
 * string key and a fixed IV, and converts the results to and from Base64 strings. Encryption runs
 * encodeToBase64Str, then encryptToBase64Str, encrypt with KEY, and Base64 without line breaks;
 * decryption reverses it through decryptFromBase64, decryptBase64Str, Base64 decode and decrypt.
 * encrypt and decrypt catch cipher errors and return null.
 */
package cn.selberix.ieu.rnrp.stat.sec;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES实用类
 *
 */

public class AES{
    /**
     * AES算法名称
     */
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * AES加密密钥
     */
    public static final String KEY = "YOUR_AES_KEY_16B";

    /**
     * AES 加密iv 长度为16
     */
    private static final String IV = "qws871bz73msl9x8";

    /**
     * 功能描述: AES加密
     *
     * @param sSrc 要加密的数据源
     * @param sKey AES密钥
     * @return byte[] null表示加密失败
     */
    public static byte[] encrypt(byte[] sSrc, String sKey) {
        // 判断数据和Key是否为空
        if (sSrc == null || sKey == null) {
            return null;
        }
        // 只接受长度为16的密钥
        if (sKey.length() != 16) {
            // The check counts characters, while the cipher is keyed with the bytes getBytes
            // returns in the platform charset.
            return null;
        }
        try {
            // Key转字节数组
            byte[] raw = sKey.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // The IV constant's 16 characters supply the 16-byte block CBC needs, and decrypt must
            // use the same bytes.
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes()));
            // PKCS5 padding rounds up to the next multiple of 16, so 5 input bytes give 16 and 16
            // give 32.
            return cipher.doFinal(sSrc);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 功能描述: AES解密
     *
     * @param sSrc 要解密的数据源
     * @param sKey AES密钥
     * @return byte[] 解密后的原始数据 null表示解密失败
     */
    public static byte[] decrypt(byte[] sSrc, String sKey) {
        if (sSrc == null || sKey == null) {
            return null;
        }
        // 只接受长度为16的密钥
        if (sKey.length() != 16) {
            return null;
        }
        try {
            byte[] raw = sKey.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes()));//使用CBC模式，需要一个向量iv
            // A wrong key, bad padding or a length not a multiple of 16 throws here, and the catch
            // turns it into null.
            return cipher.doFinal(sSrc);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * <p>
     * 功能描述：AES加密并转Base64字符串
     * </p>
     */
    public static String encryptToBase64Str(byte[] strData) {
        if (strData == null) {
            return null;
        }
        String strBase64 = null;
        byte[] encryptData = encrypt(strData, KEY);
        if (encryptData != null) {
            // 16 cipher bytes become 24 Base64 characters.
            strBase64 = Base64.encodeToString(encryptData, Base64.NO_WRAP);
        }
        return strBase64;
    }

    /**
     * <p>
     * 功能描述：AES加密Base64字符串
     * </p>
     */
    public static String encodeToBase64Str(String srcData) {
        String result = null;
        if (srcData != null) {
            result = encryptToBase64Str(srcData.getBytes());
        }
        return result;
    }

    /**
     * <p>
     * 功能描述：AES解密Base64字符串
     * </p>
     */
    public static byte[] decryptBase64Str(String srcData) {
        byte[] decodeData = Base64.decode(srcData, Base64.NO_WRAP);
        return decodeData == null ? null : decrypt(decodeData, KEY);
    }

    public static String decryptFromBase64(String data){
        byte[] result = decryptBase64Str(data);
        // The platform default charset is used, as in encodeToBase64Str.
        return result==null?null:new String(result);
    }

}
