/*
 * Base for request interceptors: subclasses override intercept, since this one returns null
 * without proceeding down the chain.
 */
package com.r2.diablo.arch.oblevio.impl.interceptors;

import android.util.Log;

import anet.channel.request.Request;

import java.util.concurrent.Future;

import interceptor.Interceptor2;

public class BaseInterceptor implements Interceptor2 {

    private static final String TAG = "BaseInterceptor";

    public BaseInterceptor() {
        Log.d(TAG, getClass().getSimpleName() + " has been constructed");
    }

    /**
     * True when the user-agent header mentions MTOPSDK or the URL path contains mtop.
     */
    public boolean isMtopRequest(Request request) {
        boolean UA = request.g().containsKey("user-agent") && request.g().get("user-agent").contains("MTOPSDK");

        return UA || request.p().getPath().contains("mtop");
    }

    @Override
    public Future intercept(Interceptor2.Chain chain) {
        return null;
    }
}
