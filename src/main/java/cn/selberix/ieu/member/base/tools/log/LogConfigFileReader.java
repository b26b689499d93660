/*
 * Loads a configuration file whose non-comment lines each hold Base64 text of an RSA-encrypted
 * key=value pair, decrypts them with the built-in public key and keeps the pairs in a static map.
 * initFromFile reads line by line. decryptWithBase64 undoes the Base64 and hands the bytes to
 * decrypt, and the finished map replaces mKeyValues. getDecodeConfig returns that map, which is
 * null before any successful load. Each method except the constructor first defers to $surgeonFlag
 * when InstrumentAPI.support accepts its id.
 */
package cn.selberix.ieu.member.base.tools.log;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.File;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Scanner;

import javax.crypto.Cipher;

/**
 * 日志配置文件读取器
 *
 */
public class LogConfigFileReader {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 用于解密配置内容的RSA公钥(Base64编码)
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsFpFM2aVmnxBWfxjjUHxzuE"
            + "01CM/Fm19N9XdEr0IHMcORDXv3jymhS7r5/R6jXy28ou75jSMwCwClwqt+qm/DnYyFjQOrf"
            + "w1ohQIME1fjID9Q8l1HeGtR6ultx0WhuXYkNL3jIKYV41XMX5p5Uj6LvLR17Z4pmUulAC/"
            + "Issy98C7FNsHHeZPQ4UkK8gh2vaifAzfMjyGahXc5r5Ke4rT0LZBNro+y7mE8zXDqTFOHl"
            + "0pI3U0O/CJyCh/238ZmH1iRiVwUw8X1tdGkPpmXrWWSMG9VnEKiOsnW2NK5AVsOhvoFSxVt"
            + "ydsH+9omx5yPhRUL34aZrDKVJhxDNurOU5oCQIDAQAB";

    /**
     * 利用公共key解密
     *
     * @param data 密文
     * @return 当前解密结果
     */
    private static synchronized byte[] decrypt(byte[] data)
            throws Exception {
        // Static synchronized, so calls from different threads run one at a time on the class
        // lock.
        if (InstrumentAPI.support($surgeonFlag, "-272817317")) {
            return (byte[]) $surgeonFlag.surgeon$dispatch("-272817317", new Object[]{data});
        }
        // The key text is an X.509 public key encoding in Base64. It is decoded and turned into an
        // RSA key again on every call.
        byte[] keyBytes = android.util.Base64.decode(PUBLIC_KEY, android.util.Base64.NO_WRAP);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // 对数据解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        // Decrypting with the public key under PKCS#1 padding recovers data that was encrypted
        // with the matching private key.
        cipher.init(Cipher.DECRYPT_MODE, publicK);
        return cipher.doFinal(data);
    }


    private static String decryptWithBase64(String value) throws Exception {
        if (InstrumentAPI.support($surgeonFlag, "1495184400")) {
            return (String) $surgeonFlag.surgeon$dispatch("1495184400", new Object[]{value});
        }
        // The line is read as UTF-8 bytes for Base64 decoding. The decrypted bytes become a String
        // in the platform default charset.
        byte[] temp = decrypt(android.util.Base64.decode(value.getBytes("UTF-8"), android.util.Base64.NO_WRAP));
        return new String(temp);
    }

    /* ************************************************************************
     * 配置文件每行为加密后的key=value，以#开头的行为注释
     * ************************************************************************/


    /**
     * 从指定文件路径加载配置
     *
     * @param filePath 配置文件加载路径
     * @return 加载结果
     */
    static boolean initFromFile(String filePath) {
        if (InstrumentAPI.support($surgeonFlag, "2088286202")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("2088286202", new Object[]{filePath})).booleanValue();
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // Missing paths and directories return false and leave the current map in place.
        if (!file.isFile() || !file.exists()) {
            return false;
        }
        Scanner scan = null;
        try {
            scan = new Scanner(file);
            // The map is replaced only after the whole file has been read. A failure midway
            // returns false and leaves the previous map visible through getDecodeConfig().
            HashMap<String, String> keyValues = new HashMap<String, String>();
            while (scan.hasNextLine()) {
                String line = scan.nextLine();
                // Lines starting with '#' are skipped. Any other line that fails Base64 decoding
                // or decryption throws, which ends the load with false.
                if (line.startsWith("#")) {
                    continue;
                }
                String[] twoKeyValues = decryptWithBase64(line).split("=");
                // split drops trailing empty strings, so "a=" gives one part and "a=b=c" gives
                // three, and both are skipped. "a=b" and "=b" give two parts and are kept.
                if (twoKeyValues.length != 2) {
                    continue;
                }
                keyValues.put(twoKeyValues[0], twoKeyValues[1]);
            }
            mKeyValues = keyValues;
        } catch (Throwable e) {
            return false;
        } finally {
            if (scan != null) {
                scan.close();
            }
        }
        return true;
    }


    /**
     * Static, so all callers share the loaded pairs; only a successful initFromFile assigns it.
     */
    private static HashMap<String, String> mKeyValues;

    LogConfigFileReader() {
    }

    public static HashMap<String, String> getDecodeConfig() {
        if (InstrumentAPI.support($surgeonFlag, "-1541944507")) {
            return (HashMap) $surgeonFlag.surgeon$dispatch("-1541944507", new Object[0]);
        }
        // Returns the map itself, so a caller's changes are seen by later callers until the next
        // load replaces it.
        return mKeyValues;
    }
}
