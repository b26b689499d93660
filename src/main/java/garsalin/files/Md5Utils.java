/*
 * Computes MD5 digests of files and strings as lowercase hex. It returns null instead of throwing
 * when the input is absent or unreadable.
 */
package garsalin.files;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import garsalin.log.ErrorLog;

public class Md5Utils {
    public static String fileMd5(File file) {
        try {
            // A null, missing, non-regular or zero-length file gives null, and so does any
            // exception during hashing.
            if (file == null || !file.exists() || !file.isFile()) {
                return null;
            }
            if (file.length() <= 0) {
                return null;
            }
            byte buffer[] = new byte[1024];
            int len = -1;
            InputStream is = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                is = new FileInputStream(file);
                // Reads in 1 KB chunks, so a large file is hashed without loading it whole.
                while (-1 != (len = is.read(buffer, 0, buffer.length))) {
                    digest.update(buffer, 0, len);
                }
                return digestToHex(digest);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamCloser.close(is);
            }
        } catch (Throwable e) {
            ErrorLog.log(e);
        }
        return null;
    }

    public static String digestToHex(MessageDigest digest) {
        byte digestresult[] = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : digestresult) {
            // Java bytes are signed, so negative values are shifted into 0..255, and values under
            // 16 get a leading zero. For example, byte -1 becomes 255 and gives "ff", and byte 10
            // gives "0a". Each byte therefore adds two characters, so an MD5 gives 32.
            int v = b;
            if (v < 0) {
                v += 256;
            }
            if (v < 16) {
                sb.append(0);
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toLowerCase();
    }

    public static String stringMd5(String source) {
        if (!TextUtils.isEmpty(source)) {
            MessageDigest md5 = null;
            try {
                md5 = MessageDigest.getInstance("MD5");
                // getBytes() uses the platform default charset, so non-ASCII text hashes according
                // to that charset.
                byte[] bytes = source.getBytes();
                md5.update(bytes, 0, bytes.length);
                return digestToHex(md5);
            } catch (Exception e) {
                ErrorLog.log(e);
                return null;
            }
        }
        return null;
    }
}
