/*
 * Computes MD5 digests of files, strings, streams and byte arrays, plus a quick file fingerprint,
 * and renders digests as uppercase hex through byteToHexString. Failures are swallowed, so the
 * methods return null instead of throwing, and some of them log the error through IMLog. The
 * file-based methods open their own reader and release it through safeClose in a finally block.
 */
package cn.gardero.im.core.util;

import cn.gardero.im.common.log.IMLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.zip.CRC32;

public class Md5Utils {

    public static final String TAG = "ChatModule#Md5Utils";

    // 用来将字节转换成 16 进制表示的字符
    protected static final char[] hexDigits = new char[]{'0', '1', '2',
            '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Each byte becomes two hex digits, high nibble first, followed by the separator, so a
     * non-empty separator also trails the last byte: 0x3A with ":" gives "3A:". A null array
     * throws NullPointerException.
     */
    public static String byteToHexString(byte[] bytes, String separator) {
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            // Masking before shifting drops the sign extension of negative bytes: the byte 0xF0
            // gives 240, shifted to 15, which is 'F'.
            char c0 = hexDigits[(b & 0xf0) >> 4];
            char c1 = hexDigits[b & 0xf];
            buf.append(c0).append(c1).append(separator);
        }
        return buf.toString().toUpperCase();
    }

    /**
     * Builds a fingerprint of the form md5Hex/crc/length from the MD5 of the first blockSize
     * bytes, the CRC32 of the last blockSize bytes and the file length. It returns null for a null
     * file or on any error.
     */
    public static String getHeadMd5AndTailCrcAndSize(File file, int blockSize) {
        if (file != null) {
            MessageDigest digest;
            RandomAccessFile raf = null;
            String resultString = null;

            try {
                digest = MessageDigest.getInstance("MD5");
                raf = new RandomAccessFile(file, "r");

                byte[] blocks = new byte[blockSize];
                // One read may return fewer than blockSize bytes, so only len bytes are digested;
                // an empty file returns -1, which update rejects, ending in null.
                int len = raf.read(blocks, 0, blockSize);
                digest.update(blocks, 0, len);
                String md5Head = Md5Utils.byteToHexString(digest.digest(), "");

                CRC32 crc32 = new CRC32();
                // A file shorter than blockSize makes this offset negative, which seek rejects
                // with an IOException, so the result is null: a 100-byte file with blockSize 4096
                // seeks to -3996.
                raf.seek(file.length() - blockSize);
                len = raf.read(blocks, 0, blockSize);
                crc32.update(blocks, 0, len);

                resultString = md5Head + "/" + Long.toString(crc32.getValue()) + "/" + file.length();
            } catch (Throwable e) {
                IMLog.e(TAG, e);
            } finally {
                safeClose(raf);
            }

            return resultString;
        }

        return null;
    }

    /**
     * Streams the file in 8192-byte chunks, and every failure, a missing file included, yields
     * null.
     */
    public static String getMD5(File file) {
        if (file != null) {
            MessageDigest digest;
            FileInputStream in = null;
            String resultString = null;

            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                byte[] buffer = new byte[8192];

                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
                resultString = Md5Utils.byteToHexString(digest.digest(), "");

                return resultString;
            } catch (FileNotFoundException e) {
                return resultString;
            } catch (IOException e) {
                return resultString;
            } catch (Throwable e) {
                return resultString;
            } finally {
                safeClose(in);
            }
        }

        return null;
    }

    /**
     * Close failures are only logged as warnings, so they cannot replace a result already
     * computed.
     */
    private static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                IMLog.w(TAG, e);
            }
        }
    }

    public static String getMD5(String resourceString) {
        if (resourceString == null) {
            return null;
        }
        try {
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // on different platforms.
            byte[] resourceByte = resourceString.getBytes();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(resourceByte);
            return Md5Utils.byteToHexString(digest.digest(), "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get MD5 data from inputStream.
     *
     * @param in inputStream.
     * @return md5 data bytes.
     */
    public static byte[] getMD5(InputStream in) {
        // Reads the stream to its end but does not close it, so the caller keeps ownership; a null
        // stream or any read error returns null.
        byte[] md5 = null;
        try {
            if (in != null) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                if (md != null) {
                    final int BUFFER_SIZE = 8192;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len = 0;
                    while ((len = in.read(buffer)) != -1) {
                        md.update(buffer, 0, len);
                    }
                    md5 = md.digest();
                }
            }
        } catch (Exception e) {
            IMLog.w(TAG, e);
        }
        return md5;
    }

    /**
     * Get md5 data.
     *
     * @param data the original series data. [in]
     * @return the md5 data length of the bytes is 16.
     */
    public static byte[] getMD5(byte[] data) {
        // A null array makes update throw, which is caught and turned into null.
        byte[] md5 = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            md5 = digest.digest();
        } catch (Exception e) {
            return null;
        }

        return md5;
    }

}
