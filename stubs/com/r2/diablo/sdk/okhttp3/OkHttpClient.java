// Stand-in for the app's repackaged OkHttp (com.r2.diablo.sdk.okhttp3, obfuscated member names):
// hands on to the served okhttp3 library.
package com.r2.diablo.sdk.okhttp3;

import java.util.ArrayList;
import java.util.List;

public final class OkHttpClient {
    private final okhttp3.OkHttpClient real;

    private OkHttpClient(okhttp3.OkHttpClient real) {
        this.real = real;
    }

    public Call newCall(Request request) {
        return new Call(real.newCall(request.real));
    }

    public static final class Builder {
        private final okhttp3.OkHttpClient.Builder real = new okhttp3.OkHttpClient.Builder();

        public Builder dns(final Dns dns) {
            real.dns(dns::lookup);
            return this;
        }

        /** Retry on connection failure. */
        public Builder N(boolean retry) {
            real.retryOnConnectionFailure(retry);
            return this;
        }

        /** Follow redirects. */
        public Builder f(boolean follow) {
            real.followRedirects(follow);
            return this;
        }

        /** Follow redirects between http and https. */
        public Builder g(boolean follow) {
            real.followSslRedirects(follow);
            return this;
        }

        public Builder protocols(List<Protocol> protocols) {
            List<okhttp3.Protocol> list = new ArrayList<>();
            for (Protocol p : protocols) {
                list.add(p.real);
            }
            real.protocols(list);
            return this;
        }

        public Builder connectionSpecs(List<ConnectionSpec> specs) {
            List<okhttp3.ConnectionSpec> list = new ArrayList<>();
            for (ConnectionSpec s : specs) {
                list.add(s.real);
            }
            real.connectionSpecs(list);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(real.build());
        }
    }
}
