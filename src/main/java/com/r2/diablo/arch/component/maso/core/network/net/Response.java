/*
 * Holds the result of a network call: status code, multi-valued headers, the raw body stream and
 * the coder needed to decode it. bytes() reads the stream to its end once, runs the compress
 * coder's decode over the data and caches the result, and string() builds on bytes() and caches
 * its own text. A Builder collects the parts, and its copy constructor lets an existing response
 * be rebuilt with changes.
 */
package com.r2.diablo.arch.component.maso.core.network.net;

import com.r2.diablo.arch.component.maso.core.network.net.coder.Coder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Response {

    private final int code;
    private final Map<String, List<String>> headers;
    private final InputStream inputStream;
    private final Coder compressCoder;
    private final Coder.CryptType[] cryptTypes;

    /**
     * Caches filled lazily by bytes() and string(); newBuilder does not carry them over.
     */
    private byte[] bytes;
    private String string;

    private Response(Builder builder) {
        this.code = builder.code;
        this.headers = builder.headers;
        this.inputStream = builder.inputStream;
        this.compressCoder = builder.compressCoder;
        this.cryptTypes = builder.cryptTypes;
    }

    public int code() {
        return code;
    }


    public InputStream inputStream() {
        return inputStream;
    }

    public Coder compressCoder() {
        return compressCoder;
    }

    public Coder.CryptType[] cryptTypes() {
        return cryptTypes;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public List<String> getHeader(String name) {
        if (headers == null)
            return null;
        return headers.get(name);
    }

    /**
     * Only codes 200 to 299 count, so the builder default of -1 is never successful.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /**
     * Returns the cached array after the first read, because the stream can be consumed only once;
     * with no stream it returns null and caches nothing.
     */
    public byte[] bytes() throws IOException {
        if (bytes != null) {
            return bytes;
        }
        InputStream in = inputStream();
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int BUFFER_SIZE = 1024 * 8;
        byte[] buf = new byte[BUFFER_SIZE];
        int len = 0;
        // Reads in 8192-byte chunks until read reports end of stream; the stream is not closed
        // here.
        while ((len = in.read(buf, 0, BUFFER_SIZE)) != -1) {
            bos.write(buf, 0, len);
        }
        bos.flush();
        byte[] data = bos.toByteArray();

        Coder.CryptType[] types = cryptTypes();
        if (types != null) {
            for (Coder.CryptType cryptType : types) {
                switch (cryptType) {
                    case NONE:
                        break;
                }
            }
        }

        // Without a compress coder the bytes are kept exactly as read.
        if (compressCoder() != null) {
            data = compressCoder().decode(data);
        }

        bytes = data;
        return bytes;
    }

    /**
     * Decodes with the platform default charset; a null body gives null, which is not cached.
     */
    public String string() throws IOException {
        if (string != null) {
            return string;
        }
        byte[] bytes = bytes();
        if (bytes == null) {
            return null;
        }
        return string = new String(bytes);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private int code = -1;
        private Map<String, List<String>> headers;
        private InputStream inputStream;
        private Coder compressCoder;
        private Coder.CryptType[] cryptTypes;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        /**
         * Repeated names collect their values in call order, just as in the request builder.
         */
        public Builder addHeader(String name, String value) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            List<String> list = headers.get(name);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(value);
            headers.put(name, list);
            return this;
        }

        public Builder inputStream(InputStream inputStream) {
            this.inputStream = inputStream;
            return this;
        }

        public Builder compressCoder(Coder compressCoder) {
            this.compressCoder = compressCoder;
            return this;
        }

        public Builder cryptTypes(Coder.CryptType[] cryptTypes) {
            this.cryptTypes = cryptTypes;
            return this;
        }

        public Builder() {
        }

        /**
         * Shares the headers, stream and arrays by reference; because the body cache is not
         * copied, a rebuilt response reads the same stream, which is already at its end if the
         * original called bytes().
         */
        public Builder(Response response) {
            this.code = response.code;
            this.headers = response.headers;
            this.inputStream = response.inputStream;
            this.compressCoder = response.compressCoder;
            this.cryptTypes = response.cryptTypes;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
