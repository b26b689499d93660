package com.r2.diablo.arch.component.maso.core.http;

import java.io.IOException;

/** Sees each request on its way out and may change the request or the response. */
public interface Interceptor {

    HttpResponse2 intercept(Chain chain) throws IOException;

    /** The request in flight; proceed hands it on and gives the response. */
    interface Chain {
        HttpRequest request();

        HttpResponse2 proceed(HttpRequest request) throws IOException;
    }
}
