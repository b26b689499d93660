/*
 * Computes an MD5 digest of a string and renders it as upper-case hexadecimal. getMD5 encodes the
 * text, digests it, and hands the 16 bytes to byteToHexString with an empty separator, yielding 32
 * characters. Null input, or any exception while hashing, yields null.
 */
package com.r2.diablo.arch.component.navigation;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.security.MessageDigest;

public class Md5Util {
    // Hot-patch hook; each method dispatches to it when a patch is installed
    private static transient ISurgeon $surgeonFlag;
    protected static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Each byte becomes two digits from hexDigits, and masking with 0xf0 before shifting drops
     * sign extension, so byte -1 (0xFF) gives 240 >> 4 = 15, which is 'F'. The token follows every
     * byte, the last one included: {0x1A, 0x2B} with ":" gives "1A:2B:", and toUpperCase also
     * upper-cases the token.
     */
    public static String byteToHexString(byte[] bytes, String token) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "830006023")) {
            return (String) surgeon.surgeon$dispatch("830006023", new Object[]{bytes, token});
        }
        StringBuilder str = new StringBuilder();
        for (byte tmpByte : bytes) {
            char high = hexDigits[(tmpByte & 0xf0) >> 4];
            char low = hexDigits[tmpByte & 0x0f];
            str.append(high);
            str.append(low);
            str.append(token);
        }
        return str.toString().toUpperCase();
    }

    public static String getMD5(String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1002111909")) {
            return (String) surgeon.surgeon$dispatch("1002111909", new Object[]{source});
        }
        if (source == null)
            return null;

        try {
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            byte[] byte_array = source.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byte_array);
            byte[] md5_bytes = md5.digest();
            return byteToHexString(md5_bytes, "");
        } catch (Exception e) {
            return null;
        }

    }
}
