// Stand-in for the app's repackaged OkHttp (com.r2.diablo.sdk.okhttp3, obfuscated member names):
// hands on to the served okhttp3 library.
package com.r2.diablo.sdk.okhttp3;

public final class ConnectionSpec {
    public static final ConnectionSpec MODERN_TLS = new ConnectionSpec(okhttp3.ConnectionSpec.MODERN_TLS);
    public static final ConnectionSpec CLEARTEXT = new ConnectionSpec(okhttp3.ConnectionSpec.CLEARTEXT);

    final okhttp3.ConnectionSpec real;

    private ConnectionSpec(okhttp3.ConnectionSpec real) {
        this.real = real;
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
