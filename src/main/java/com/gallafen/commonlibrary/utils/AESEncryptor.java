/*
 * Converts text to and from uppercase hex AES ciphertext. On Android 8.1 (API 27) and above, both
 * directions go through NewAESUtil with the context and SEED. Below that, getRawKey derives a
 * 128-bit key from SEED, the private encrypt/decrypt run a Cipher with it, and toHex/toByte
 * translate between bytes and hex. Every method first checks $surgeonFlag and may hand the whole
 * call to it. The public methods catch any failure, report it as an AESException through LogUtil
 * and return null.
 */
package com.gallafen.commonlibrary.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.encry.CryptoProvider;
import com.gallafen.commonlibrary.http.JymaoHttpClient;
import com.gallafen.commonlibrary.log.LogUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密工具
 */
public class AESEncryptor {
    /**
     * Shared by every method: when InstrumentAPI reports that this ISurgeon supports a method's id
     * string, the arguments go to surgeon$dispatch and its result is returned in place of the
     * method body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Passed to NewAESUtil as a string and to getRawKey as bytes, on both the encrypt and the
     * decrypt side.
     */
    private static final String SEED = "REPLACE_WITH_AES_SEED";

    /**
     * 解密
     */
    public static String decrypt(Context context, String rawText) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "140629176")) {
            return (String) surgeon.surgeon$dispatch("140629176", new Object[]{context, rawText});
        }
        // Null or empty input returns null before any decoding or logging.
        if (TextUtils.isEmpty(rawText)) {
            return null;
        }
        String decrypted = null;

        try {
            // Expects hex as written by encrypt; see toByte for odd lengths and bad digits.
            byte[] raw = toByte(rawText);
            // Uses the same API 27 split as encrypt, so on one OS level data is read back by the
            // path that wrote it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                decrypted = NewAESUtil.decrypt(context, raw, SEED);
            } else {
                byte[] bytes = decrypt(getRawKey(SEED.getBytes()), raw);
                // Decodes with the platform default charset, matching clearText.getBytes() in
                // encrypt.
                decrypted = new String(bytes);
            }
            LogUtil.d("AES", "decrypt encrypted = " + rawText);
            return decrypted;
        } catch (Exception e) {
            // Any failure, such as a key or padding error from doFinal, is wrapped and logged, and
            // control falls through to return null.
            LogUtil.e(JymaoHttpClient.getJymHttpInstance().getApplication(), new AESException(e));
        }

        return null;
    }

    /**
     * 加密
     */
    public static String encrypt(Context context, String clearText) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1121959712")) {
            return (String) surgeon.surgeon$dispatch("-1121959712", new Object[]{context, clearText});
        }
        try {
            // A null clearText throws from getBytes on this branch and ends in the catch, so null
            // is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                // 8.1 以下使用由种子派生的密钥
                return toHex(encrypt(getRawKey(SEED.getBytes()), clearText.getBytes()));
            } else {
                // 8.1 及以上交由 NewAESUtil 加密
                byte[] encrypted = NewAESUtil.encrypt(context, clearText, SEED);
                LogUtil.d("AES", "encrypt result = " + encrypted);
                // A null result from NewAESUtil skips toHex and reaches the null return below.
                if (encrypted != null) {
                    return toHex(encrypted);
                }
            }
        } catch (Exception e) {
            LogUtil.e(JymaoHttpClient.getJymHttpInstance().getApplication(), new AESException(e));
        }

        return null;
    }

    /**
     * Seeds a SHA1PRNG SecureRandom with the seed bytes and lets an AES KeyGenerator draw a
     * 128-bit key from it. The pre-8.1 decrypt calls this again with the same SEED bytes, so that
     * round trip relies on it giving the same key each time.
     */
    private static byte[] getRawKey(byte[] seed) throws Exception {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2060704948")) {
            return (byte[]) surgeon.surgeon$dispatch("-2060704948", new Object[]{seed});
        }
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // API 23 以上使用自带的 CryptoProvider
            sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        }
        // The seed is set before kgen.init so that key generation draws from the seeded generator.
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "551711101")) {
            return (byte[]) surgeon.surgeon$dispatch("551711101", new Object[]{raw, clear});
        }
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // "AES" alone leaves mode and padding to the provider default; decrypt uses the same
        // string so both sides agree.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-700780379")) {
            return (byte[]) surgeon.surgeon$dispatch("-700780379", new Object[]{raw, encrypted});
        }
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    private static byte[] toByte(String hexString) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "366836163")) {
            return (byte[]) surgeon.surgeon$dispatch("366836163", new Object[]{hexString});
        }
        // Two hex digits make one byte; with an odd length the last digit is dropped, so "0aF"
        // gives one byte.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            try {
                // The digits are parsed as an int and then narrowed, so "FF" gives 255 and stores
                // -1; "0aFF" yields {10, -1}.
                result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
            } catch (NumberFormatException e) {
                // 非法的十六进制字符保留为 0
            }
        }
        return result;
    }

    private static String toHex(byte[] buf) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1869794914")) {
            return (String) surgeon.surgeon$dispatch("1869794914", new Object[]{buf});
        }
        // A null array becomes an empty string rather than throwing.
        if (buf == null)
            return "";
        // The output is exactly two characters per byte.
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static String toHex(String txt) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1840255553")) {
            return (String) surgeon.surgeon$dispatch("-1840255553", new Object[]{txt});
        }
        // Gives the hex of the text's default-charset bytes; fromHex below is its inverse.
        return toHex(txt.getBytes());
    }

    private static String fromHex(String hex) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "344561136")) {
            return (String) surgeon.surgeon$dispatch("344561136", new Object[]{hex});
        }
        return new String(toByte(hex));
    }

    private static void appendHex(StringBuffer sb, byte b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "408347516")) {
            surgeon.surgeon$dispatch("408347516", new Object[]{sb, b});
            return;
        }
        final String HEX = "0123456789ABCDEF";
        // Shifting a negative byte sign-extends, so the & 0x0f mask keeps only the nibble: b = -1
        // gives 15 and 15, appended as "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * An unchecked wrapper that only carries the cause, so LogUtil gets one type for every failure
     * in this class.
     */
    static class AESException extends RuntimeException {
        public AESException(Throwable cause) {
            super(cause);
        }
    }
}
