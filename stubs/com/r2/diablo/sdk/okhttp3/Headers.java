// Stand-in for the app's repackaged OkHttp (com.r2.diablo.sdk.okhttp3, obfuscated member names):
// hands on to the served okhttp3 library.
package com.r2.diablo.sdk.okhttp3;

import java.util.List;
import java.util.Map;

public final class Headers {
    private final okhttp3.Headers real;

    Headers(okhttp3.Headers real) {
        this.real = real;
    }

    public Map<String, List<String>> toMultimap() {
        return real.toMultimap();
    }
}
