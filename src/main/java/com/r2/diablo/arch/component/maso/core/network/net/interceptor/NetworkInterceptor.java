/*
 * Supplies pass-through network hooks. A static default instance returns connections unchanged and
 * forwards each chain's request to proceed. StethoInterceptor delegates to that same instance, so
 * both paths share one implementation.
 */
package com.r2.diablo.arch.component.maso.core.network.net.interceptor;

import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
import com.r2.diablo.arch.component.maso.core.http.Interceptor;

import java.io.IOException;
import java.net.HttpURLConnection;

public class NetworkInterceptor implements INetworkInterceptor {

    /**
     * Both static entry points go through this one field, so behaviour added here affects
     * wrapperConnection and StethoInterceptor alike.
     */
    private static INetworkInterceptor sNetworkInterceptor = new NetworkInterceptor();

    public static HttpURLConnection wrapperConnection(HttpURLConnection connection) {
        return sNetworkInterceptor.httpUrlConnectionWrapper(connection);
    }

    @Override
    public HttpURLConnection httpUrlConnectionWrapper(HttpURLConnection connection) {
        return connection;
    }

    @Override
    public HttpResponse2 intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    public static class StethoInterceptor implements Interceptor {

        @Override
        public HttpResponse2 intercept(Chain chain) throws IOException {
            return sNetworkInterceptor.intercept(chain);
        }
    }
}
