// Stand-in for the app's repackaged OkHttp (com.r2.diablo.sdk.okhttp3, obfuscated member names):
// hands on to the served okhttp3 library.
package com.r2.diablo.sdk.okhttp3;

public final class Response {
    private final okhttp3.Response real;

    Response(okhttp3.Response real) {
        this.real = real;
    }

    public int code() {
        return real.code();
    }

    public String message() {
        return real.message();
    }

    /** The response headers. */
    public Headers w() {
        return new Headers(real.headers());
    }

    public ResponseBody body() {
        return real.body() == null ? null : new ResponseBody(real.body());
    }

    public Request request() {
        return new Request(real.request());
    }
}
