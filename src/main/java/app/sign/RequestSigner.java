/*
 * Signs request data: signParams sorts the parameters by key, joins them with the secret and
 * returns the MD5 digest as lowercase hex via md5Hex.
 */
package app.sign;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 对请求的数据进行签名
 */
public class RequestSigner {

    public static String md5Hex(String data) {
        String ret = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255, and values below 16 get a leading zero so each byte
                // yields two digits. For example, 0x0a becomes "0a", and the result is 32
                // characters long.
                int val = (b) & 0xff;
                if (val < 0x10) builder.append("0");
                builder.append(Integer.toHexString(val));
            }
            ret = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The result stays null when MD5 is unavailable.
        return ret;
    }

    public static String signParams(Map<String, String> params, String appSecret) {
        // TreeMap orders keys in natural String order and rejects null keys. Example: {b=2, a=1}
        // with secret "s" signs "a=1b=2s".
        Set<Map.Entry<String, String>> entries = new TreeMap<>(params).entrySet();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : entries) {
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        sb.append(appSecret);
        return md5Hex(sb.toString());
    }
}
