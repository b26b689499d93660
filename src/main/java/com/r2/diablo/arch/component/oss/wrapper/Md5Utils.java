/*
 * Computes an uppercase hexadecimal MD5 digest of a file's contents by streaming the file through
 * MessageDigest and formatting the digest bytes with toHex. Any failure yields null instead of an
 * exception, and closeQuietly runs afterwards in every case.
 */
package com.r2.diablo.arch.component.oss.wrapper;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    protected static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String toHex(byte[] bytes, String separator) {
        StringBuilder ret = new StringBuilder();
        byte[] data = bytes;
        int count = bytes.length;

        for (int i = 0; i < count; ++i) {
            byte b = data[i];
            // Each byte becomes two characters, high nibble first, followed by the separator,
            // which also trails the last byte; for example, byte 0xAB with ":" gives "AB:".
            ret.append(HEX_DIGITS[(b & 240) >> 4]).append(HEX_DIGITS[b & 15]).append(separator);
        }

        return ret.toString().toUpperCase();
    }

    public static String computeMd5(File file) {
        String md5Result = null;
        if (file != null) {
            FileInputStream fis = null;
            try {
                MessageDigest e = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int length;
                // Reads in 8 KB chunks, so memory stays fixed whatever the file size, and only the
                // bytes actually read in each pass reach the digest.
                while ((length = fis.read(buffer)) != -1) {
                    e.update(buffer, 0, length);
                }

                md5Result = toHex(e.digest(), "");
            } catch (NoSuchAlgorithmException ignored) {
            } catch (FileNotFoundException ignored) {
            } catch (IOException ignored) {
            } finally {
                closeQuietly(fis);
            }
        }

        return md5Result;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            Log.w("OSSModule#Md5Utils", e);
        }

    }
}
