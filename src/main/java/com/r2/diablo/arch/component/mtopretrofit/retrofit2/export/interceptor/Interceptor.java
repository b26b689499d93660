/*
 * Declares an interceptor with a blocking path that returns an MtopResponse and a listener-based
 * path. Its Chain supplies the current MtopBusiness and its CacheConfig, and passes the request to
 * the next blocking or queued step.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.MtopResponse;

import requestconf.CacheConfig;

public interface Interceptor {
    MtopResponse intercept(Chain chain);

    void interceptWithCallback(Chain chain, IRemoteBaseListener listener);

    interface Chain {
        MtopBusiness request();

        MtopResponse proceed(MtopBusiness request);

        void enqueue(MtopBusiness request, IRemoteBaseListener listener);

        CacheConfig requestConf();
    }
}
