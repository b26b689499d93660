/*
 * Carries a response as final fields filled from a Builder; newBuilder() copies each field back,
 * so a caller can change one, e.g. swap the body, and build a new response.
 */
package com.r2.diablo.arch.component.maso.core.http;

/** The answer to an HttpRequest: status, headers and body. */
public final class HttpResponse2 {
    private final HttpRequest request;
    private final int code;
    private final String message;
    private final Headers headers;
    private final ResponseBody body;

    HttpResponse2(Builder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        // Missing headers become an empty set, so headers() never returns null.
        this.headers = builder.headers == null ? new Headers.Builder().build() : builder.headers;
        this.body = builder.body;
    }

    public HttpRequest request() {
        return request;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Headers headers() {
        return headers;
    }

    public ResponseBody body() {
        return body;
    }

    public boolean isSuccessful() {
        // True only for codes 200 to 299; redirects and the builder's default of -1 count as
        // failures.
        return code >= 200 && code < 300;
    }

    public Builder newBuilder() {
        // The new builder shares this response's headers and body objects rather than copying
        // them.
        return new Builder().request(request).code(code).message(message).headers(headers).body(body);
    }

    public static final class Builder {
        HttpRequest request;
        /**
         * -1 marks a code never set; the message defaults to empty text rather than null.
         */
        int code = -1;
        String message = "";
        Headers headers;
        ResponseBody body;

        public Builder request(HttpRequest request) {
            this.request = request;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public HttpResponse2 build() {
            return new HttpResponse2(this);
        }
    }
}
