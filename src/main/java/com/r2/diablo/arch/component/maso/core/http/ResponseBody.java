/*
 * Defines a response body by its media type, length and whole byte array; byteStream() layers a
 * lazy stream over bytes(), and create() gives an in-memory body over a fixed array.
 */
package com.r2.diablo.arch.component.maso.core.http;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** The bytes a response carries, read once. */
public abstract class ResponseBody implements Closeable {

    public abstract DialogBuilder contentType();

    /** -1 when unknown. */
    public abstract long contentLength();

    public abstract byte[] bytes() throws IOException;

    /** The bytes as a stream; they are read when the stream is first read. */
    public InputStream byteStream() {
        return new InputStream() {
            private InputStream in;

            // bytes() is called on the first read only, so making the stream costs nothing until
            // it is read.
            private InputStream in() throws IOException {
                if (in == null) {
                    in = new ByteArrayInputStream(bytes());
                }
                return in;
            }

            @Override
            public int read() throws IOException {
                return in().read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return in().read(b, off, len);
            }
        };
    }

    /**
     * Closing does nothing by default; the bodies create() makes hold only an in-memory array.
     */
    @Override
    public void close() {
    }

    public static ResponseBody create(final DialogBuilder contentType, final byte[] content) {
        return new ResponseBody() {
            @Override
            public DialogBuilder contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Length is the array's size, so this body never answers -1.
                return content.length;
            }

            @Override
            public byte[] bytes() {
                return content;
            }
        };
    }
}
