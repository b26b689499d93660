/*
 * Serves MTOP requests from a local RPC cache when their CacheConfig asks for CACHE or
 * CACHE_AND_NET, and otherwise passes them straight down the chain. On the blocking path, a fresh,
 * unexpired entry with a matching version becomes a 200 response and no network call is made.
 * Stale entries are re-marked or removed, and a successful network answer is stored as a new fresh
 * entry. The listener path does the same lookup on the MTOP SDK thread pool, then either answers
 * from cache or enqueues the request. The config's served flag is shared state: once it is set,
 * later passes skip the lookup.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import android.text.TextUtils;

import anetwork.network.cache.RpcCache;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.CacheType;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.net.HttpURLConnection;
import java.util.Date;

import mtopsdk.framework.util.FilterUtils;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

import requestconf.CacheConfig;

import cachestore.CacheManager;

public class CacheInterceptor implements Interceptor {
    /**
     * Instrumentation hook read at the top of each method. When InstrumentAPI.support accepts it
     * for that method's key, the call goes to surgeon$dispatch and the body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Builds a response from a cache entry. API name and version come from the request, and body
     * and headers come from the entry. The code is forced to HTTP 200, then the return code is
     * parsed from the cached headers.
     */
    protected static MtopResponse initResponseFromCache(RpcCache cache, MtopRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "518760265")) {
            return (MtopResponse) surgeon.surgeon$dispatch("518760265", new Object[]{cache, request});
        }
        MtopResponse response = new MtopResponse();
        response.setApi(request.getApiName());
        response.setV(request.getVersion());
        response.setBytedata(cache.body);
        response.setHeaderFields(cache.header);
        response.setResponseCode(HttpURLConnection.HTTP_OK);
        FilterUtils.parseRetCodeFromHeader(response);
        return response;
    }

    @Override
    public MtopResponse intercept(Chain chain) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-993720425")) {
            return (MtopResponse) surgeon.surgeon$dispatch("-993720425", new Object[]{this, chain});
        }
        CacheConfig config = chain.requestConf();
        // Any other cache type bypasses this interceptor entirely, with no lookup and no
        // write-back.
        if (CacheType.CACHE != config.cacheType && CacheType.CACHE_AND_NET != config.cacheType) {
            return chain.proceed(chain.request());
        } else {
            MtopRequest request = chain.request().request;
            // Once a cached response has been served for this config, the lookup is skipped and
            // the request goes to the network.
            if (!config.served) {
                RpcCache cache = CacheManager.getInstance().getCache(config.cacheKey, request.getApiName());
                if (cache != null && cache.cacheStatus == RpcCache.CacheStatus.FRESH) {
                    // Age is computed in whole seconds by integer division and compared with
                    // maxAge. With maxAge 10, an entry 10,999 ms old gives 10 and is served, while
                    // one 11,000 ms old gives 11 and is marked TIMEOUT.
                    if ((System.currentTimeMillis() - cache.cacheCreateTime) / 1000 <= cache.maxAge) {
                        if (TextUtils.equals(request.getVersion(), cache.version)) {
                            CacheManager.getInstance().putCache(config.cacheKey, request.getApiName(), cache);
                            MtopResponse response = initResponseFromCache(cache, request);
                            config.served = true;
                            return response;
                        }
                        // A version mismatch keeps the entry but flags it NEED_UPDATE, so later
                        // lookups stop treating it as FRESH.
                        cache.cacheStatus = RpcCache.CacheStatus.NEED_UPDATE;
                    } else {
                        cache.cacheStatus = RpcCache.CacheStatus.TIMEOUT;
                    }
                    CacheManager.getInstance().putCache(config.cacheKey, request.getApiName(), cache);
                } else if (cache != null) {
                    // An entry that exists but is not FRESH is dropped, and it is removed by API
                    // name alone rather than by cache key.
                    CacheManager.getInstance().removeCache(request.getApiName());
                }
            }
            MtopResponse netResponse = chain.proceed(chain.request());
            // Only a response whose API call succeeded replaces the cache entry. Its lifetime
            // comes from config.maxAge and its creation time is the current clock.
            if (netResponse != null && netResponse.isApiSuccess()
                    && (config.cacheType == CacheType.CACHE
                    || config.cacheType == CacheType.CACHE_AND_NET)) {
                RpcCache cache = new RpcCache();
                cache.body = netResponse.getBytedata();
                cache.header = netResponse.getHeaderFields();
                cache.version = request.getVersion();
                cache.cacheCreateTime = System.currentTimeMillis();
                cache.cacheStatus = RpcCache.CacheStatus.FRESH;
                cache.maxAge = config.maxAge;
                cache.lastModified = new Date().toString();
                CacheManager.getInstance().putCache(config.cacheKey, request.getApiName(), cache);
            }
            return netResponse;
        }
    }

    @Override
    public void interceptWithCallback(final Chain chain, final IRemoteBaseListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1990991997")) {
            surgeon.surgeon$dispatch("1990991997", new Object[]{this, chain, listener});
            return;
        }
        final CacheConfig config = chain.requestConf();
        if (CacheType.CACHE != config.cacheType && CacheType.CACHE_AND_NET != config.cacheType) {
            chain.enqueue(chain.request(), listener);
        } else {
            final MtopRequest request = chain.request().request;
            if (!config.served) {
                // The lookup runs on the MTOP SDK's default thread pool, so this method returns
                // before any result and a cache hit reaches the listener on a pool thread.
                MtopSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().submit(new Runnable() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void run() {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-285111820")) {
                            surgeon.surgeon$dispatch("-285111820", new Object[]{this});
                            return;
                        }
                        RpcCache cache = CacheManager.getInstance().getCache(config.cacheKey, request.getApiName());
                        if (cache != null && cache.cacheStatus == RpcCache.CacheStatus.FRESH) {
                            if ((System.currentTimeMillis() - cache.cacheCreateTime) / 1000 <= cache.maxAge) {
                                if (TextUtils.equals(request.getVersion(), cache.version)) {
                                    CacheManager.getInstance().putCache(config.cacheKey, request.getApiName(), cache);
                                    MtopResponse response = initResponseFromCache(cache, request);
                                    config.served = true;
                                    // A cache hit is reported as a success with request type 0 and
                                    // null output and context, and no network request follows.
                                    listener.onSuccess(0, response, null, null);
                                    return;
                                }

                                cache.cacheStatus = RpcCache.CacheStatus.NEED_UPDATE;
                            } else {
                                cache.cacheStatus = RpcCache.CacheStatus.TIMEOUT;
                            }

                            CacheManager.getInstance().putCache(config.cacheKey, request.getApiName(), cache);
                        } else if (cache != null) {
                            CacheManager.getInstance().removeCache(request.getApiName());
                        }
                        // Misses and stale entries fall through to the queued network call, issued
                        // from the pool thread.
                        chain.enqueue(chain.request(), listener);
                    }
                });
            } else {
                chain.enqueue(chain.request(), listener);
            }
        }
    }
}
