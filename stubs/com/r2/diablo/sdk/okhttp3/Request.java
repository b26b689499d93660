// Stand-in for the app's repackaged OkHttp (com.r2.diablo.sdk.okhttp3, obfuscated member names):
// hands on to the served okhttp3 library.
package com.r2.diablo.sdk.okhttp3;

public final class Request {
    final okhttp3.Request real;

    Request(okhttp3.Request real) {
        this.real = real;
    }

    public HttpUrl url() {
        return new HttpUrl(real.url());
    }

    public static final class Builder {
        private final okhttp3.Request.Builder real = new okhttp3.Request.Builder();

        /** Sets the URL. */
        public Builder h(String url) {
            real.url(url);
            return this;
        }

        /** Adds a header line. */
        public Builder a(String name, String value) {
            real.addHeader(name, value);
            return this;
        }

        public Builder method(String method, RequestBody body) {
            real.method(method, body == null ? null : body.real);
            return this;
        }

        public Request build() {
            return new Request(real.build());
        }
    }
}
