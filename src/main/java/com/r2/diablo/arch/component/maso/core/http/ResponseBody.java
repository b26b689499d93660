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

    public InputStream byteStream() throws IOException {
        return new ByteArrayInputStream(bytes());
    }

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
                return content.length;
            }

            @Override
            public byte[] bytes() {
                return content;
            }
        };
    }
}
