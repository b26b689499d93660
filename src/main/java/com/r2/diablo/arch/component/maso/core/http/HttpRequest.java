/*
 * Holds a request's URL text, headers and optional body in final fields, with a Builder to make or
 * copy one; newBuilder() copies the headers into a fresh Headers.Builder, so edits to the copy
 * leave this request untouched.
 */
package com.r2.diablo.arch.component.maso.core.http;

/** A request that the MASO stack sends: a POST when it has a body, else a GET. */
public final class HttpRequest {
    private final String url;
    private final Headers headers;
    private final RequestBody body;

    public HttpRequest(String url, Headers headers, RequestBody body) {
        this.url = url;
        // A null header set becomes an empty one, so headers() never returns null.
        this.headers = headers == null ? new Headers.Builder().build() : headers;
        this.body = body;
    }

    public String url() {
        return url;
    }

    public Headers headers() {
        return headers;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public RequestBody body() {
        return body;
    }

    public Builder newBuilder() {
        // post(body) only copies the body reference, so a request without a body stays without
        // one.
        Builder builder = new Builder().url(url).post(body);
        builder.headers = headers.newBuilder();
        return builder;
    }

    public static final class Builder {
        private String url;
        /**
         * Starts empty so header() and addHeader() work on a new builder; newBuilder() replaces it
         * with the source's fields.
         */
        private Headers.Builder headers = new Headers.Builder();
        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder url(HttpUrl url) {
            this.url = url.toString();
            return this;
        }

        /** Replaces the values of the header with this one. */
        public Builder header(String name, String value) {
            headers.set(name, value);
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder post(RequestBody body) {
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            // Only the URL is required, and its text is not checked here.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(url, headers.build(), body);
        }
    }
}
