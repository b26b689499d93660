// Stand-in for the app's repackaged OkHttp (com.r2.diablo.sdk.okhttp3, obfuscated member names):
// hands on to the served okhttp3 library.
package com.r2.diablo.sdk.okhttp3;

public final class MediaType {
    final okhttp3.MediaType real;

    private MediaType(okhttp3.MediaType real) {
        this.real = real;
    }

    /** Parses a Content-Type value; null when it is not a media type. */
    public static MediaType f(String contentType) {
        okhttp3.MediaType parsed = okhttp3.MediaType.parse(contentType);
        return parsed == null ? null : new MediaType(parsed);
    }
}
