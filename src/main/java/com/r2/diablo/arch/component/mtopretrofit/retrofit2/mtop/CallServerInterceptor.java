package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Last link of the chain: sends the business to the server, waiting for the answer or with the
 * listener called when it comes.
 */
class CallServerInterceptor implements Interceptor {
    @Override
    public MtopResponse intercept(Chain chain) {
        return chain.request().syncRequest();
    }

    @Override
    public void interceptWithCallback(Chain chain, IRemoteBaseListener listener) {
        chain.request().registerListener(listener).startRequest();
    }
}
