// Stand-in for the app's repackaged OkHttp (com.r2.diablo.sdk.okhttp3, obfuscated member names):
// hands on to the served okhttp3 library.
package com.r2.diablo.sdk.okhttp3;

import java.io.IOException;

public final class Call {
    private final okhttp3.Call real;

    Call(okhttp3.Call real) {
        this.real = real;
    }

    public Response execute() throws IOException {
        return new Response(real.execute());
    }

    public void cancel() {
        real.cancel();
    }
}
