/*
 * Loads key/value settings from a file whose lines are Base64-encoded RSA ciphertext. initFromFile
 * reads each line and skips those starting with '#'. It Base64-decodes and decrypts the rest with
 * the embedded public key, keeping lines that split into exactly one key and one value.
 * getDecodeConfig then exposes the resulting static map.
 */
package cn.gardero.im.common.log;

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

public class LogConfigFileReader {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Replaced by a new map at the start of each read that gets past opening the file; null before
     * that, and left partly filled if a later line fails.
     */
    private static HashMap<String, String> mKeyValues;
    /**
     * Base64 text of an X.509-encoded RSA public key used by decrypt.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsFpFM2aVmnxBWfxjjUHxzuE01CM/Fm19N9XdEr0IHMcORDXv3jymhS7r5/R6jXy28ou75jSMwCwClwqt+qm/DnYyFjQOrfw1ohQIME1fjID9Q8l1HeGtR6ultx0WhuXYkNL3jIKYV41XMX5p5Uj6LvLR17Z4pmUulAC/Issy98C7FNsHHeZPQ4UkK8gh2vaifAzfMjyGahXc5r5Ke4rT0LZBNro+y7mE8zXDqTFOHl0pI3U0O/CJyCh/238ZmH1iRiVwUw8X1tdGkPpmXrWWSMG9VnEKiOsnW2NK5AVsOhvoFSxVtydsH+9omx5yPhRUL34aZrDKVJhxDNurOU5oCQIDAQAB";

    /**
     * Rebuilds the key and the cipher on every call and decrypts under the public key with PKCS#1
     * padding, so only data produced with the matching private key decrypts; bad padding throws.
     * Class-level synchronization makes calls run one at a time.
     */
    private static synchronized byte[] decrypt(byte[] data) throws Exception {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1367024425")) {
            return (byte[]) surgeon.surgeon$dispatch("-1367024425", new Object[]{data});
        }
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        Key publicKey = keyFactory.generatePublic(keySpec);
        // 对数据解密
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    private static String decryptWithBase64(String base64) throws Exception {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65065612")) {
            return (String) surgeon.surgeon$dispatch("65065612", new Object[]{base64});
        }
        // The line's characters become UTF-8 bytes for the Base64 decoder, and the plaintext is
        // turned back into text with the platform default charset.
        byte[] encData = base64.getBytes("UTF-8");
        byte[] decryptData = Base64.decode(encData, Base64.NO_WRAP);
        byte[] decrypted = decrypt(decryptData);
        return new String(decrypted);
    }

    /**
     * Returns false for an empty path, for a path that is not an existing file, or for any
     * Throwable while reading; one line that fails to decode or decrypt aborts the whole read.
     */
    static boolean initFromFile(String filePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1254040714")) {
            return (Boolean) surgeon.surgeon$dispatch("-1254040714", new Object[]{filePath});
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                Scanner scanner = null;
                try {
                    scanner = new Scanner(file);
                    mKeyValues = new HashMap<String, String>();
                    while (scanner.hasNextLine()) {
                        String line = scanner.nextLine();
                        if (!line.startsWith("#")) {
                            line = decryptWithBase64(line);
                            // Only lines with exactly two parts are kept: "a=b" is stored, "a=b=c"
                            // gives three parts and is skipped, and "a=" gives one part because
                            // split drops trailing empty strings. A later duplicate key overwrites
                            // the earlier value.
                            String[] splits = line.split("=");
                            if (splits.length != 2) {
                                continue;
                            }
                            mKeyValues.put(splits[0], splits[1]);
                        }
                    }
                    return true;
                } catch (Throwable e) {
                    return false;
                } finally {
                    // Closes the Scanner on every exit, including the early returns.
                    if (scanner != null) {
                        scanner.close();
                    }
                }
            } else {
                return false;
            }
        }
    }

    LogConfigFileReader() {
    }

    /**
     * Returns the shared map itself, so a caller sees a later reload only by calling this again.
     */
    public static HashMap<String, String> getDecodeConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1718691401")) {
            return (HashMap) surgeon.surgeon$dispatch("1718691401", new Object[0]);
        } else {
            return mKeyValues;
        }
    }
}
