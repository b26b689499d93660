/*
 * Stand-in for Stetho (com.facebook.stetho, not served by any registry): keeps a copy of a
 * request body for the inspector, unzipping a gzip-encoded one.
 */
package com.facebook.stetho.inspector.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class RequestBodyHelper {

    private ByteArrayOutputStream deflatedOutput;
    private String contentEncoding;

    /** The stream the body is written to; contentEncoding may be null. */
    public OutputStream createBodySink(String contentEncoding) throws IOException {
        this.contentEncoding = contentEncoding;
        deflatedOutput = new ByteArrayOutputStream();
        return deflatedOutput;
    }

    /** The body as written, unzipped when its encoding was gzip. */
    public byte[] getDisplayBody() throws IOException {
        if (deflatedOutput == null) {
            throw new IllegalStateException("No body found; has createBodySink been called?");
        }
        byte[] raw = deflatedOutput.toByteArray();
        if (!"gzip".equalsIgnoreCase(contentEncoding)) {
            return raw;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
