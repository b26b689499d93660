// Stand-in for the app's repackaged OkHttp (com.r2.diablo.sdk.okhttp3, obfuscated member names):
// hands on to the served okhttp3 library.
package com.r2.diablo.sdk.okhttp3;

public final class RequestBody {
    final okhttp3.RequestBody real;

    private RequestBody(okhttp3.RequestBody real) {
        this.real = real;
    }

    public static RequestBody create(byte[] content, MediaType mediaType) {
        return new RequestBody(okhttp3.RequestBody.create(content, mediaType == null ? null : mediaType.real));
    }
}
