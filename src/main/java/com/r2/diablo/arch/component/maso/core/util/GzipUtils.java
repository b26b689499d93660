/*
 * Compresses and decompresses whole byte arrays in GZIP format in memory. Each method builds its
 * full result in a ByteArrayOutputStream and closes its streams in a finally block, even when an
 * IOException is thrown.
 */
package com.r2.diablo.arch.component.maso.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * 字节数组GZIP压缩
     *
     * @param s 原始字节内容
     * @return 压缩后的字节内容
     * @throws java.io.IOException
     */
    public static byte[] compress(byte[] s) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(b);
            gzip.write(s);
            // Closing the GZIP stream first writes the last deflated data and the GZIP trailer, so
            // toByteArray called before this would return a truncated stream. Setting the
            // reference to null keeps the finally block from closing it again.
            gzip.close();
            gzip = null;
            b.close();
            return b.toByteArray();
        } finally {
            if (gzip != null) {
                gzip.close();
            }
            b.close();
        }
    }

    /**
     * GZIP解压字节数组
     *
     * @param s 字节内容
     * @return 解压后的字节内容
     * @throws java.io.IOException
     */

    public static byte[] decompress(final byte[] s) throws IOException {
        ByteArrayInputStream byteis = new ByteArrayInputStream(s);
        ByteArrayOutputStream byteos = new ByteArrayOutputStream();
        GZIPInputStream unzip = null;
        try {
            unzip = new GZIPInputStream(byteis);
            byte[] buf = new byte[8192];
            int num = 0;
            do {
                // read returns -1 only at the end of the data. A zero-length read keeps the loop
                // going, and only positive counts are copied into the output.
                num = unzip.read(buf);
                if (num > 0) {
                    byteos.write(buf, 0, num);
                }
            } while (num >= 0);
            return byteos.toByteArray();
        } finally {
            if (unzip != null) {
                unzip.close();
            }
            byteos.close();
        }

    }
}
