/*
 * Describes one outgoing network call: HTTP method, a url or its scheme, host, port, path and
 * query parts, multi-valued headers, body bytes, a callback, three timeouts, and the compression
 * and encryption kinds to apply. Values are gathered on the nested Builder and copied into a
 * Request by build(), while newBuilder() goes the other way so an existing request can be varied.
 * After build only the body can be replaced, through resetBody, and the port is resolved from the
 * scheme when none was given.
 */
package com.r2.diablo.arch.component.maso.core.network.net;

import com.r2.diablo.arch.component.maso.core.network.net.coder.Coder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Url, port, method, headers, body
 */
public final class Request implements Comparable<Object> {

    private final String url;
    private final String method;
    private final String scheme;
    private final String host;
    /**
     * Resolved in the constructor, so it holds 80 or 443 for http or https when no port was set,
     * and -1 for any other scheme.
     */
    private final int port;
    private final List<String> pathSegments;
    private final Map<String, String> queryNamesAndValues;
    private final Map<String, List<String>> headers;
    private final ICallback callback;

    //网络传输压缩类型和加密类型
    private final Coder.CompressType compressType;
    /**
     * Defaults to a one-element array holding NONE, and the builder never leaves it empty or null.
     */
    private final Coder.CryptType[] cryptTypes;
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;
    /**
     * The only non-final field, replaced by resetBody after the request is built.
     */
    private byte[] body;

    private Request(Builder builder) {
        this.method = builder.method;
        this.scheme = builder.scheme;
        this.host = builder.host;
        // A builder port of -1 means none was given; for example scheme "https" with no port gives
        // 443, and scheme "ftp" with no port gives -1.
        this.port = builder.port != -1 ? builder.port : defaultPort(builder.scheme);
        // The collections are taken by reference, not copied, so each stays null when nothing of
        // that kind was added to the builder.
        this.pathSegments = builder.pathSegments;
        this.headers = builder.headers;
        this.queryNamesAndValues = builder.queryNamesAndValues;
        this.body = builder.body;
        this.callback = builder.callback;
        this.compressType = builder.compressType;
        this.cryptTypes = builder.cryptTypes;
        this.url = builder.url;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
    }

    public Builder newBuilder() {
        // The new builder shares this request's maps and path list, so adding headers, path
        // segments or query pairs through it also changes this request.
        return new Builder(this);
    }

    public byte[] body() {
        return body;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public int connectTimeout() {
        return connectTimeout;
    }

    public int readTimeout() {
        return readTimeout;
    }

    public int writeTimeout() {
        return writeTimeout;
    }

    public Coder.CompressType compressType() {
        return compressType;
    }

    public Coder.CryptType[] cryptTypes() {
        return cryptTypes;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    /**
     * Returns null both when no header was ever added and when this name is absent; the lookup
     * uses the exact, case-sensitive key.
     */
    public List<String> getHeader(String name) {
        if (headers == null)
            return null;
        return headers.get(name);
    }

    public int port() {
        return port;
    }

    public String host() {
        return host;
    }

    public List<String> pathSegments() {
        return pathSegments;
    }

    public Map<String, String> queryNamesAndValues() {
        return queryNamesAndValues;
    }

    public ICallback callback() {
        return callback;
    }

    /**
     * Treats this request as equal to any object.
     */
    @Override public int compareTo(Object o) {
        return 0;
    }
    
    public String scheme() {
        return scheme;
    }

    /**
     * Swaps in a new body after build; every other field stays as built.
     */
    public void resetBody(byte[] body) {
        this.body = body;
    }

    /**
     * Every setter returns the builder for chaining; unset fields stay null, timeouts 0, port -1,
     * compression NONE and encryption a single NONE.
     */
    public static class Builder {

        private String url;
        private String method;
        private String scheme;
        private String host;
        /**
         * -1 marks the port as unset, so the Request constructor falls back to defaultPort.
         */
        private int port = -1;
        private List<String> pathSegments;
        private Map<String, List<String>> headers;
        private Map<String, String> queryNamesAndValues;

        private ICallback callback;
        private byte[] body;

        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;

        private Coder.CompressType compressType = Coder.CompressType.NONE;
        private Coder.CryptType[] cryptTypes = new Coder.CryptType[]{Coder.CryptType.NONE};

        public Builder() {
        }

        /**
         * The port copied here is already resolved, so a copied builder keeps 443 even if its
         * scheme is later changed to http.
         */
        private Builder(Request request) {
            this.method = request.method;
            this.scheme = request.scheme;
            this.host = request.host;
            this.port = request.port;
            this.pathSegments = request.pathSegments;
            this.headers = request.headers;
            this.queryNamesAndValues = request.queryNamesAndValues;
            this.body = request.body;
            this.callback = request.callback;
            this.compressType = request.compressType;
            this.cryptTypes = request.cryptTypes;
            this.url = request.url;
            this.connectTimeout = request.connectTimeout;
            this.readTimeout = request.readTimeout;
            this.writeTimeout = request.writeTimeout;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder writeTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder compressType(Coder.CompressType compressType) {
            this.compressType = compressType;
            return this;
        }

        /**
         * Copies the values into a fresh array; an empty call keeps the previous array, and
         * passing a null array throws NullPointerException on length.
         */
        public Builder cryptTypes(Coder.CryptType... types) {
            int size = types.length;
            if (size > 0) {
                this.cryptTypes = new Coder.CryptType[size];
                for (int i = 0; i < size; i++) {
                    cryptTypes[i] = types[i];
                }
            }
            return this;
        }

        /**
         * Creates the map on first use and appends under the name, so addHeader("A", "1") then
         * addHeader("A", "2") yields A mapped to [1, 2].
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

        public Builder scheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        /**
         * Segments are kept in call order.
         */
        public Builder addPathSegments(String segment) {
            if (pathSegments == null) {
                pathSegments = new ArrayList<>();
            }
            pathSegments.add(segment);
            return this;
        }

        /**
         * A second value under the same name replaces the first, since each name maps to a single
         * string.
         */
        public Builder addQueryNamesAndValues(String name, String value) {
            if (queryNamesAndValues == null) {
                queryNamesAndValues = new HashMap<>();
            }
            queryNamesAndValues.put(name, value);
            return this;
        }

        public Builder callback(ICallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * A null string leaves any earlier body in place; otherwise the text is encoded with the
         * platform default charset.
         */
        public Builder body(String string) {
            if (string != null) {
                return body(string.getBytes());
            }
            return this;
        }

        public Builder body(byte[] bytes) {
            this.body = bytes;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    /**
     * Matching is exact and case-sensitive, so "HTTPS" or a null scheme both give -1.
     */
    public static int defaultPort(String scheme) {
        if (scheme == null) {
            return -1;
        }
        if (scheme.equals("http")) {
            return 80;
        } else if (scheme.equals("https")) {
            return 443;
        } else {
            return -1;
        }
    }
}
