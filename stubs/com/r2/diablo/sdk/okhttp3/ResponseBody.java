// Stand-in for the app's repackaged OkHttp (com.r2.diablo.sdk.okhttp3, obfuscated member names):
// hands on to the served okhttp3 library.
package com.r2.diablo.sdk.okhttp3;

import java.io.IOException;

public final class ResponseBody {
    private final okhttp3.ResponseBody real;

    ResponseBody(okhttp3.ResponseBody real) {
        this.real = real;
    }

    /** Reads the whole body and closes it. */
    public byte[] bytes() throws IOException {
        return real.bytes();
    }
}
