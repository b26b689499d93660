/*
 * Builds a configured MtopBusiness for one call and sends it through an interceptor chain, either
 * synchronously or with a listener. create copies each setting from the MtopRequestFactory onto a
 * new MtopBusiness. execute reaches proceedChain, and enqueue reaches enqueueChain through a
 * wrapping listener. Both chain builders assemble the same list and start a RealInterceptorChain
 * at index 0: first the interceptors registered for the business's Mtop instance, then
 * CacheInterceptor if the factory enables cache use, then CallServerInterceptor. Every method
 * first checks the static hook; when the hook supports that method's key, it takes the call and
 * the body does not run.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopRequestOptions;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.CacheType;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;
import requestconf.CacheConfig;

/**
 * Wraps one MtopBusiness built from a MtopRequestFactory. execute runs the interceptor chain
 * synchronously and enqueue runs it asynchronously. Both read requestConf, so it must be set
 * before either is called.
 */
public class MtopRealCall<T> {
    private static transient ISurgeon $surgeonFlag;

    private MtopBusiness business;

    /**
     * Despite its name this holds the factory, not a CacheConfig; each use builds a fresh
     * CacheConfig from it via toCacheConfig.
     */
    private MtopRequestFactory requestConf;

    private MtopRealCall(MtopBusiness business) {
        this.business = business;
    }


    /**
     * 创建业务代理对象, 每次构建一个新对象
     */
    static MtopRealCall create(
            Mtop mtop, MtopRequestFactory methodConfig, Object[] args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1291553424")) {
            return (MtopRealCall) surgeon.surgeon$dispatch("1291553424", new Object[]{mtop, methodConfig, args});
        }
        // buildRequest turns the call's arguments into the MtopRequest; everything after this only
        // adjusts the business built around it.
        MtopBusiness business = MtopBusiness.build(mtop, methodConfig.buildRequest(args));
        // Domain, extra tag, JSON type, net info and headers are applied only when set, so an
        // empty string, a null or a net info of -1 leaves the business's own value in place.
        if (!TextUtils.isEmpty(methodConfig.getDomain())) {
            business.setCustomDomain(methodConfig.getDomain());
        }
        if (!TextUtils.isEmpty(methodConfig.getExtraTag())) {
            business.setReqBizExt(methodConfig.getExtraTag());
        }
        if (methodConfig.getJsonType2() != null) {
            business.setJsonType(methodConfig.getJsonType2());
        }
        if (methodConfig.getNetInfo() != -1) {
            business.setNetInfo(methodConfig.getNetInfo());
        }
        // The two cache flags are checked independently, so a factory that reports both gets
        // setCacheControlNoCache followed by useCache.
        if (methodConfig.isNoCache()) {
            business.setCacheControlNoCache();
        }
        if (methodConfig.isUseCache()) {
            business.useCache();
        }
        if (methodConfig.isUseWua()) {
            business.useWua();
        }
        if (methodConfig.getHeaders() != null) {
            business.headers(methodConfig.getHeaders());
        }
        if (methodConfig.getQueryParameters() != null) {
            for (Map.Entry<String, String> item : methodConfig.getQueryParameters().entrySet()) {
                business.addHttpQueryParameter(item.getKey(), item.getValue());
            }
        }
        // These settings are copied with no check, so whatever the factory returns, zero included,
        // is passed on as it is.
        business.setConnectionTimeoutMilliSecond(methodConfig.getConnectTimeout());
        business.setSocketTimeoutMilliSecond(methodConfig.getSocketTimeout());
        business.reqMethod(methodConfig.getMethod2());
        business.protocol(methodConfig.getProtocol2());
        business.setReqSource(methodConfig.getReqSource());
        business.retryTime(methodConfig.getRetryTime());

        MtopRealCall mtopRealCall = new MtopRealCall<>(business);
        // create is the only caller of the private constructor, so every instance leaves here with
        // its config set.
        mtopRealCall.requestConf = methodConfig;
        return mtopRealCall;
    }

    public void cancel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "102028381")) {
            surgeon.surgeon$dispatch("102028381", new Object[]{this});
            return;
        }
        if (this.business != null) {
            this.business.cancelRequest();
        }
    }

    public void enqueue(final IRemoteBaseListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "322364555")) {
            surgeon.surgeon$dispatch("322364555", new Object[]{this, listener});
            return;
        }

        // Captured before the chain starts, so the later cache write on another thread uses this
        // call's request.
        final MtopRequest request = this.business.request;

        // Built once for the success handler; enqueueChain builds a separate CacheConfig from the
        // same factory for the chain itself.
        final CacheConfig cacheConfig = requestConf.toCacheConfig();

        // The wrapper only adds the cache write on success. Error and system-error callbacks
        // forward unchanged, and a null listener is tolerated on every path.
        enqueueChain(new IRemoteBaseListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-964521875")) {
                    surgeon.surgeon$dispatch("-964521875", new Object[]{this, requestType, mtopResponse, requestContext});
                    return;
                }
                if (listener != null) {
                    listener.onError(requestType, mtopResponse, requestContext);
                }

            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "500964202")) {
                    surgeon.surgeon$dispatch("500964202", new Object[]{this, requestType, mtopResponse, baseOutDo, requestContext});
                    return;
                }

                // Only responses with isApiSuccess true are cached; other successes still reach
                // the listener.
                if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                    //缓存处理
                    if (cacheConfig.cacheType == CacheType.CACHE || cacheConfig.cacheType == CacheType.CACHE_AND_NET) {
                        // Submitted to the SDK's default pool and not awaited, so the listener's
                        // onSuccess below can run before the entry is stored.
                        MtopSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor()
                                .submit(new CacheWriteTask(request, cacheConfig, mtopResponse));
                    }
                }

                if (listener != null) {
                    listener.onSuccess(requestType, mtopResponse, baseOutDo, requestContext);
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-588327938")) {
                    surgeon.surgeon$dispatch("-588327938", new Object[]{this, requestType, mtopResponse, requestContext});
                    return;
                }
                if (listener != null) {
                    listener.onSystemError(requestType, mtopResponse, requestContext);
                }
            }
        });
    }

    MtopResponse proceedChain() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1838206463")) {
            return (MtopResponse) surgeon.surgeon$dispatch("-1838206463", new Object[]{this});
        }
        MtopBusiness mtopBusiness = getBusiness();

        // Build a full stack of interceptors.
        List<Interceptor> interceptors = new ArrayList<>();
        // Registered interceptors go first, so they see the request before the cache and network
        // steps.
        interceptors.addAll(MtopRequestOptions.getInterceptors(mtopBusiness.getMtopInstance()));

        if (requestConf.isUseCache()) {
            interceptors.add(new CacheInterceptor());
        }

        // Always last: the chain throws AssertionError if an interceptor proceeds past the end of
        // the list, so the final interceptor must answer without proceeding.
        interceptors.add(new CallServerInterceptor());

        CacheConfig cacheConfig = requestConf.toCacheConfig();
        RealInterceptorChain chain = new RealInterceptorChain(
                interceptors, 0, getBusiness(),
                cacheConfig);
        return chain.proceed(mtopBusiness);
    }

    void enqueueChain(IRemoteBaseListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1219001791")) {
            surgeon.surgeon$dispatch("-1219001791", new Object[]{this, listener});
            return;
        }
        MtopBusiness mtopBusiness = getBusiness();
        // Build a full stack of interceptors.
        List<Interceptor> interceptors = new ArrayList<>();
        // Same list as proceedChain; the two builders must stay in step or sync and async calls
        // will pass through different interceptors.
        interceptors.addAll(MtopRequestOptions.getInterceptors(mtopBusiness.getMtopInstance()));

        if (requestConf.isUseCache()) {
            interceptors.add(new CacheInterceptor());
        }

        interceptors.add(new CallServerInterceptor());

        CacheConfig cacheConfig = requestConf.toCacheConfig();
        RealInterceptorChain chain = new RealInterceptorChain(
                interceptors, 0, getBusiness(),
                cacheConfig);
        // No response comes back here; the outcome reaches listener, which each interceptor
        // receives through interceptWithCallback.
        chain.enqueue(mtopBusiness, listener);
    }

    private MtopResponse executeInternal() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-88715075")) {
            return (MtopResponse) surgeon.surgeon$dispatch("-88715075", new Object[]{this});
        }
        return proceedChain();
    }

    /**
     * Returns what the chain's proceed returns; a null from any interceptor surfaces as a
     * NullPointerException from the chain.
     */
    public MtopResponse execute() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1483125917")) {
            return (MtopResponse) surgeon.surgeon$dispatch("1483125917", new Object[]{this});
        }
        return executeInternal();
    }

    public boolean isCanceled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1626067288")) {
            return (Boolean) surgeon.surgeon$dispatch("1626067288", new Object[]{this});
        }
        // Reads the business's own cancel state, so it reflects cancel() and any cancellation made
        // directly on the business.
        return this.business.isTaskCanceled();
    }

    public MtopBusiness getBusiness() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-444503216")) {
            return (MtopBusiness) surgeon.surgeon$dispatch("-444503216", new Object[]{this});
        }
        return business;
    }
}
