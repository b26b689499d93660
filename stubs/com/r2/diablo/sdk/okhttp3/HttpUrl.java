// Stand-in for the app's repackaged OkHttp (com.r2.diablo.sdk.okhttp3, obfuscated member names):
// hands on to the served okhttp3 library.
package com.r2.diablo.sdk.okhttp3;

public final class HttpUrl {
    private final okhttp3.HttpUrl real;

    HttpUrl(okhttp3.HttpUrl real) {
        this.real = real;
    }

    /** The scheme, "http" or "https". */
    public String p() {
        return real.scheme();
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
