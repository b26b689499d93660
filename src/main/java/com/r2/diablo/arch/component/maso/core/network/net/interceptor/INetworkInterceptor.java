package com.r2.diablo.arch.component.maso.core.network.net.interceptor;

import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
import com.r2.diablo.arch.component.maso.core.http.Interceptor;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Hook on the network layer: wraps plain connections and intercepts client calls. */
public interface INetworkInterceptor {

    HttpURLConnection httpUrlConnectionWrapper(HttpURLConnection connection);

    HttpResponse2 intercept(Interceptor.Chain chain) throws IOException;
}
