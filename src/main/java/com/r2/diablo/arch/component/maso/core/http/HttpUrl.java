package com.r2.diablo.arch.component.maso.core.http;

import android.net.Uri;

/**
 * A gateway address of the MASO stack: scheme, host, port and path, plus the client description
 * ("extra") that goes with requests sent to it. Unlike a plain URL, the path and extra can be
 * changed in place (setEncodedPath, setExtra).
 */
public final class HttpUrl {
    private final String scheme;
    private final String host;
    private final int port;
    private String encodedPath;
    private String query;
    private String extra = "";

    private HttpUrl(String scheme, String host, int port, String encodedPath) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.encodedPath = encodedPath;
    }

    public static int defaultPort(String scheme) {
        return "https".equals(scheme) ? 443 : 80;
    }

    /** Parses "scheme://host[:port][/path]"; null when the text is not such a URL. */
    public static HttpUrl parse(String url) {
        if (url == null) {
            return null;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd <= 0) {
            return null;
        }
        String scheme = url.substring(0, schemeEnd).toLowerCase();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return null;
        }
        String rest = url.substring(schemeEnd + 3);
        int slash = rest.indexOf('/');
        String authority = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "" : rest.substring(slash);
        int port = defaultPort(scheme);
        int colon = authority.lastIndexOf(':');
        String host = authority;
        if (colon >= 0) {
            try {
                port = Integer.parseInt(authority.substring(colon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            host = authority.substring(0, colon);
        }
        if (host.isEmpty()) {
            return null;
        }
        return new HttpUrl(scheme, host, port, path);
    }

    /** The same as parse, the form the gateway host manager uses. */
    public static HttpUrl v(String url) {
        return parse(url);
    }

    public String scheme() {
        return scheme;
    }

    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    public String encodedPath() {
        return encodedPath;
    }

    public void setEncodedPath(String encodedPath) {
        this.encodedPath = encodedPath == null ? "" : encodedPath;
    }

    public String extra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra == null ? "" : extra;
    }

    /** "host:port", the form the gateway lists use. */
    public String gatewayAddress() {
        return host + ":" + port;
    }

    /** This URL with the path replaced by the given one (which starts with '/' or is relative to it). */
    public HttpUrl resolve(String path) {
        String p = path == null ? "" : path;
        if (!p.startsWith("/")) {
            String base = encodedPath.endsWith("/") ? encodedPath : encodedPath + "/";
            p = base + p;
        }
        HttpUrl url = new HttpUrl(scheme, host, port, p);
        url.extra = extra;
        return url;
    }

    /** A builder holding this URL's parts, to add path segments or query parameters to. */
    public Builder newBuilder() {
        Builder builder = new Builder().scheme(scheme).host(host).port(port).encodedPath(encodedPath);
        builder.query = query;
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(scheme).append("://").append(host);
        if (port != defaultPort(scheme)) {
            sb.append(':').append(port);
        }
        sb.append(encodedPath);
        if (query != null) {
            sb.append('?').append(query);
        }
        return sb.toString();
    }

    public static final class Builder {
        private String scheme = "http";
        private String host;
        private int port = -1;
        private String encodedPath = "";
        private String query;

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

        public Builder encodedPath(String encodedPath) {
            this.encodedPath = encodedPath;
            return this;
        }

        public Builder addPathSegment(String segment) {
            String path = encodedPath.endsWith("/") ? encodedPath : encodedPath + "/";
            encodedPath = path + Uri.encode(segment);
            return this;
        }

        public Builder addQueryParameter(String name, String value) {
            String pair = Uri.encode(name) + "=" + (value == null ? "" : Uri.encode(value));
            query = query == null ? pair : query + "&" + pair;
            return this;
        }

        public HttpUrl build() {
            if (host == null || host.isEmpty()) {
                throw new IllegalStateException("host == null");
            }
            HttpUrl url = new HttpUrl(scheme, host, port < 0 ? defaultPort(scheme) : port, encodedPath);
            url.query = query;
            return url;
        }
    }
}
