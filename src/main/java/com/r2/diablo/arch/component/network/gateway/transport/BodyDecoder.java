/*
 * Decompresses a response body according to the first non-empty Content-Encoding value found in
 * its headers. gzip and x-gzip go through GZIPInputStream, but only when the body starts with the
 * gzip magic bytes. Brotli goes through a decoder loaded by reflection. Any other or missing
 * encoding returns the input array itself. A gzip-labelled body without the magic bytes, or a
 * brotli body that cannot be decoded, is logged and passed through rather than thrown.
 */
package com.r2.diablo.arch.component.network.gateway.transport;

import log.LxgLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Decompresses an HTTP response body according to its Content-Encoding header.
 *
 * <p>Supports gzip/x-gzip and brotli; any other encoding passes through unchanged.
 */
public final class BodyDecoder {

    /**
     * Returns the same array for null, empty, identity, unknown and passed-through bodies; only
     * the gzip branch can throw IOException, for example on a truncated stream. Encodings compare
     * case-insensitively, so "GZIP" matches, while a combined value such as "gzip, br" matches no
     * branch and comes back unchanged.
     */
    public static byte[] decode(byte[] input, Map<String, java.util.List<String>> headers) throws IOException {
        if (input == null || input.length == 0) return input;
        String encoding = findContentEncoding(headers);
        if (encoding == null || encoding.isEmpty() || "identity".equalsIgnoreCase(encoding)) return input;
        if ("gzip".equalsIgnoreCase(encoding) || "x-gzip".equalsIgnoreCase(encoding)) {
            // Plain bytes fed to GZIPInputStream would fail on the header check, so the magic-byte
            // test decides between inflating and passing through.
            if (isGzipped(input)) {
                return decodeGzip(input);
            }
            LxgLogger.warn(
                    "LXG.Gateway",
                    "Content-Encoding=gzip but body is not in gzip format, passing through (transport may have already decompressed)",
                    null,
                    "bytes", String.valueOf(input.length));
            return input;
        }
        if ("br".equalsIgnoreCase(encoding)) {
            // A null result covers both an absent library and a failed decode; the two cases are
            // handled alike.
            byte[] brotliResult = decodeBrotli(input);
            if (brotliResult != null) return brotliResult;
            LxgLogger.warn(
                    "LXG.Gateway",
                    "brotli response body cannot be decompressed, passing through",
                    null,
                    "hint", "add org.brotli:dec to classpath",
                    "bytes", String.valueOf(input.length));
            return input;
        }
        return input;
    }

    private static boolean isGzipped(byte[] data) {
        // Masking with 0xFF compares the bytes as unsigned values, because Java bytes are signed:
        // 0x8B read as a byte is -117. Bodies shorter than two bytes are never treated as gzip.
        return data.length >= 2 && (data[0] & 0xFF) == 0x1F && (data[1] & 0xFF) == 0x8B;
    }

    private static byte[] decodeGzip(byte[] compressed) throws IOException {
        try (java.util.zip.GZIPInputStream gzis = new java.util.zip.GZIPInputStream(
                new ByteArrayInputStream(compressed));
             ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.max(compressed.length, 256))) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = gzis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            return baos.toByteArray();
        }
    }

    /**
     * Decode brotli-compressed bytes.
     * Optional org.brotli:dec dependency. Uses reflection to avoid hard dependency.
     * Returns null if library is not available or decompression fails.
     */
    private static byte[] decodeBrotli(byte[] data) {
        try {
            // Loading by name lets this compile without the dependency; a missing class lands in
            // the Throwable catch below and yields null.
            Class<?> brotliStreamClass = Class.forName("org.brotli.dec.BrotliInputStream");
            java.lang.reflect.Constructor<?> ctor = brotliStreamClass.getConstructor(InputStream.class);
            java.io.InputStream brotli = (java.io.InputStream) ctor.newInstance(new ByteArrayInputStream(data));
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.max(data.length, 256))) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = brotli.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                return baos.toByteArray();
            } finally {
                // Closing in finally releases the decoder even when read throws; that exception is
                // then absorbed by the outer catch.
                brotli.close();
            }
        } catch (Throwable e) {
            // Any failure, including one partway through the stream, discards the partial output
            // and returns null.
            return null;
        }
    }

    private static String findContentEncoding(Map<String, java.util.List<String>> headers) {
        if (headers == null) return null;
        // Exact-key lookup first; the scan below also finds keys spelled in other cases, such as
        // "content-encoding".
        java.util.List<String> values = headers.get("Content-Encoding");
        if (values == null) {
            for (Map.Entry<String, java.util.List<String>> entry : headers.entrySet()) {
                String k = entry.getKey();
                if (k != null && "Content-Encoding".equalsIgnoreCase(k)) {
                    values = entry.getValue();
                    break;
                }
            }
        }
        if (values != null) {
            // Only the first non-empty value is used, trimmed of surrounding whitespace; later
            // values are ignored.
            for (String v : values) {
                if (v != null && !v.isEmpty()) return v.trim();
            }
        }
        return null;
    }
}
