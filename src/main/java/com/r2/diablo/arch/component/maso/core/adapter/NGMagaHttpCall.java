/*
 * Extends MagaHttpCall with response caching, failover across several base URLs, paged requests
 * and per-call statistics. execute and the asynchronous path (AsyncCachedExecute, then the
 * gateway-indexed asynExecute) follow the same order. They read the cache according to
 * CacheControl, then try each URL in serviceMethod.multiBaseUrls from index 0 upward. Interceptors
 * run on the parsed NGResponse, successful results are written back to the cache, and timings go
 * into the shared statisticsItem. Paging methods call pageBegin first, which resets call state and
 * builds pageInfo from args[0]; pageInfo then rewrites that request before each fetch and is
 * updated from each response.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.component.maso.core.MasoIOException;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.MagaLog;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.model.NGState;
import com.r2.diablo.arch.component.maso.core.base.model.page.IPageInfo;
import com.r2.diablo.arch.component.maso.core.base.model.page.cursor.CursorPageInfo;
import com.r2.diablo.arch.component.maso.core.base.model.page.index.IndexPageInfo;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.Callback;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.http.HttpRequest;
import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
import com.r2.diablo.arch.component.maso.core.http.internal.HttpUtil2;
import com.r2.diablo.arch.component.maso.core.interceptor.Interceptor;
import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.CacheEntry;
import com.r2.diablo.arch.component.maso.core.retrofit.MagaHttpCall;
import com.r2.diablo.arch.component.maso.core.retrofit.CallResponse;
import com.r2.diablo.arch.component.maso.core.retrofit.ServiceMethod;
import com.r2.diablo.arch.component.maso.core.retrofit.Utils;
import com.r2.diablo.arch.component.maso.core.util.MagaSDKThreadPoolExecutorFactory;
import com.r2.diablo.arch.component.maso.core.util.DigestUtil;

import net.milevio.NetworkStatistics;
import net.milevio.StatsRecord;

import netstate.NetworkUtil2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Objects;

/**
 * Expects serviceMethod to be an NGServiceMethod: cache access, pageType and interceptors are all
 * read through that cast. Expects args[0] to be an NGRequest whenever paging or interceptors are
 * used.
 */
public class NGMagaHttpCall<T> extends MagaHttpCall<T> {

    /**
     * Client-side failure classes stored in statisticsItem.clientCode; statisticsFailed replaces
     * any of them with FAIL_CODE_NETWORK_UNAVAILABLE when the device reports no network.
     */
    private static final int FAIL_CODE_TIME_OUT = 1;
    private static final int FAIL_CODE_NETWORK_ERROR = 2;
    private static final int FAIL_CODE_NETWORK_UNAVAILABLE = 3;
    private static final int FAIL_CODE_OTHER_ERROR = 4;

    /**
     * Stays null until pageBegin finds a pageType of "index" or "cursor" and at least one
     * argument; after that the same instance is kept across later page calls.
     */
    IPageInfo pageInfo;
    /**
     * Maximum cache age in seconds passed to setCache; pageBegin overwrites it with 600, and a
     * value of 0 stops cache writes unless the mode is FORCE_CACHE or NET_FIRST.
     */
    int cacheTime = 1800;
    /**
     * With the default FORCE_NET, no read path consults the cache, but a successful response is
     * still written because cacheTime starts non-zero.
     */
    CacheControl cacheControl = CacheControl.FORCE_NET;
    private String bizType;
    private String seqNo;
    private int intSeqNo;
    // 当前使用的 网关
    int gateWaySwitchIndex = DEFAULT_GATEWAY;
    // 默认网关
    private static final int DEFAULT_GATEWAY = 0;
    private String gateWay;

    /**
     * execute and AsyncCachedExecute read the cache only for ONLY_CACHE, CACHE_FIRST and
     * FORCE_CACHE; NET_FIRST reads it only after a network failure; FORCE_NET_NO_CACHE is the only
     * mode that never writes.
     */
    public static enum CacheControl {
        FORCE_NET,//强制走网络
        CACHE_FIRST,//缓存优先
        FORCE_CACHE,//强制走缓存
        ONLY_CACHE,//强制走缓存：不走网络，无缓存则失败
        FORCE_NET_NO_CACHE,//强制走网络，但是结果不缓存
        NET_FIRST,//网络优先：非缓存仅失败时采用缓存
    }

    /**
     * One record per call instance, reused and overwritten by every attempt, whether it succeeds,
     * fails or is served from cache, before it is handed to NetworkStatistics.addRecord.
     */
    public StatsRecord statisticsItem = new StatsRecord();

    /**
     * seqNo is always set here, so submitCallbackTask keys callbacks by its hash and every
     * callback of one call instance shares the same key.
     */
    public NGMagaHttpCall(ServiceMethod<T> serviceMethod, Object[] args, String bizType) {
        super(serviceMethod, args);
        this.bizType = bizType;
        intSeqNo = DigestUtil.nextSeqNo();
        seqNo = "MAGA" + intSeqNo;
    }


    /**
     * Copies the server state code and message into the record; a null record or state leaves it
     * unchanged, so an earlier message survives.
     */
    final void fillServerState(StatsRecord item, NGState state) {
        if (item == null || state == null) {
            return;
        }
        item.serverCode = state.code;
        item.message = state.msg;
    }

    /**
     * Reads a live cache entry and deserializes it with fastjson into the adapter's response type.
     * A missing or empty value, an expired disk entry, or a parse error (which is logged) all give
     * null, which callers treat as a cache miss.
     */
    final CallResponse<T> getCache(String key) {
        CallResponse<T> result = null;
        CacheEntry stringCacheEntry = ((NGServiceMethod)serviceMethod).cacheManager.get(key, 1);
        if ((stringCacheEntry != null) && (!TextUtils.isEmpty(stringCacheEntry.value))) {
            // 0: 内存缓存, 1: 磁盘缓存
            if (stringCacheEntry.type == 0) {
                MagaLog.debug("MagaManager", "Hit Memory Cache");
                try {
                    Type tmp = serviceMethod.callAdapter.responseType();
                    result = CallResponse.fromBody((T) JSON.parseObject(stringCacheEntry.value, tmp));
                } catch (Exception e) {
                    Log.w("MagaManager", e);
                }
            } else if (stringCacheEntry.type == 1) {
                Log.w("MagaManager", "Hit Disk Cache");
                // expireTime is compared in whole seconds: with expireTime 1000 and a clock of
                // 1000999 ms (1000 s) the entry is still used, while at 1001000 ms (1001 s) null
                // is returned.
                if (stringCacheEntry.expireTime < (System.currentTimeMillis() / 1000)) {
                    return null;
                }

                try {
                    Type tmp = serviceMethod.callAdapter.responseType();
                    result = CallResponse.fromBody((T) JSON.parseObject(stringCacheEntry.value, tmp));
                } catch (Exception e) {
                    Log.w("MagaManager", e);
                }
            }
        }
        return result;
    }

    /**
     * Key is the hash of the relative URL followed by each argument's toString with no separator.
     * Example: relativeUrl "a/b" and args ["x", 1] hash "a/bx1". So args ["x1"] gives the same
     * key, and a null argument throws NullPointerException.
     */
    final String getCacheKey() {
        String urlKey = "";
        for (Object arg : this.args) {
            urlKey = urlKey + arg.toString();
        }
        return HttpUtil2.hash(serviceMethod.relativeUrl + urlKey);
    }

    /**
     * Same as getCache but reads through getForce and skips the disk expiry check, so FORCE_CACHE
     * can return data past its maximum age.
     */
    final CallResponse<T> getForceCache(String key) {
        CallResponse<T> result = null;
        CacheEntry stringCacheEntry = ((NGServiceMethod)serviceMethod).cacheManager.getForce(key, 1);
        if ((stringCacheEntry != null) && (!TextUtils.isEmpty(stringCacheEntry.value))) {
            // 0: 内存缓存, 1: 磁盘缓存 (不检查过期)
            if (stringCacheEntry.type == 0) {
                MagaLog.debug("MagaManager", "Hit Memory Cache");
                try {
                    Type tmp = serviceMethod.callAdapter.responseType();
                    result = CallResponse.fromBody((T) JSON.parseObject(stringCacheEntry.value, tmp));
                } catch (Exception e) {
                    Log.w("MagaManager", e);
                }
            } else if (stringCacheEntry.type == 1) {
                Log.w("MagaManager", "Hit Disk Cache");
                try {
                    Type tmp = serviceMethod.callAdapter.responseType();
                    result = CallResponse.fromBody((T) JSON.parseObject(stringCacheEntry.value, tmp));
                } catch (Exception e) {
                    Log.w("MagaManager", e);
                }
            }
        }
        return result;
    }

    /**
     * Must run before every paging call: it clears canceled, rawCall, creationFailure and executed
     * so that a call object which already ran can be sent again.
     */
    private void pageBegin() {
        this.canceled = false;
        this.rawCall = null;
        this.creationFailure = null;
        this.executed = false;
        if (NetworkStatistics.canUpload) {
            // Stores elapsed realtime minus t1Cost; later reporting subtracts this value from the
            // completion clock when it is non-zero.
            statisticsItem.t3Cost = SystemClock.elapsedRealtime() - statisticsItem.t1Cost;
        }
        // Every paged request is cached for 600 seconds, replacing any earlier cacheTime(...)
        // setting on this call.
        cacheTime(600);
        String pageType = ((NGServiceMethod)serviceMethod).pageType;
        if (TextUtils.isEmpty(pageType)) {
            return;
        }

        // Unknown or "none" page types leave pageInfo null, and the paging methods then send the
        // request unchanged.
        if (pageType.equals("index")) {
            if (pageInfo == null) {
                if (args.length < 1) {
                    return;
                }
                pageInfo = new IndexPageInfo();
                pageInfo.init((NGRequest)args[0]);
            }
        } else if (pageType.equals("cursor")) {
            if (pageInfo == null) {
                if (args.length < 1) {
                    return;
                }
                pageInfo = new CursorPageInfo();
                pageInfo.init((NGRequest)args[0]);
            }

        } else if (pageType.equals("none")) {

        }
    }

    /**
     * Serializes only the response body to JSON; headers and status are not stored, so a cached
     * CallResponse rebuilt by getCache carries just the body.
     */
    final void setCache(String key, CallResponse<T> response, int maxAgeSeconds) {
        ((NGServiceMethod)serviceMethod).cacheManager.put(key, JSON.toJSONString(response.body()), maxAgeSeconds, 1, true);
    }

    /**
     * Records a failed attempt only when statistics are enabled; durations are taken from t2 and
     * from the t3Cost value left by pageBegin, and zero starts are skipped.
     */
    private void statisticsFailed(long t2, int clientCode, String message, String traceId) {
        if (NetworkStatistics.canUpload) {
            long current = SystemClock.elapsedRealtime();
            if (statisticsItem.t3Cost != 0) {
                statisticsItem.t3Cost = current - statisticsItem.t3Cost;
            }
            if (t2 != 0) {
                statisticsItem.t2Cost = current - t2;
            }
            statisticsItem.success = false;
            statisticsItem.clientCode = clientCode;
            if (!NetworkUtil2.isNetworkAvailable(MagaManager.INSTANCE.mContext)) {
                statisticsItem.clientCode = FAIL_CODE_NETWORK_UNAVAILABLE;
            }
            statisticsItem.message = message;
            statisticsItem.traceId = traceId;
            NetworkStatistics.addRecord(statisticsItem);
        }
    }

    /**
     * Routes callbacks by seqNo's hash, so callbacks of one call share a key in the callback pool;
     * the object hash is the fallback when seqNo is null.
     */
    final void submitCallbackTask(Runnable task) {
        MagaSDKThreadPoolExecutorFactory.submitCallbackTask(this.seqNo != null ? this.seqNo.hashCode() : this.hashCode(), task);
    }

    /**
     * Cache fallback used by the asynchronous path after a failure or an unusable response. Only
     * NET_FIRST reads the cache. It returns true only when a cached body was found, recorded and
     * posted to onResponse, so callers must skip their own failure callback.
     */
    final boolean tryToUseCache(final NGCallback<T> callback, boolean isCallbackOnUi,
                                IPageInfo pageInfo, long t2) {
        CallResponse<T> response = null;
        {
            if (cacheControl == CacheControl.NET_FIRST) {
                String key = getCacheKey();
                response = getCache(key);
                if (response != null) {
                    statisticsItem.fromCache = true;
                    statisticsItem.cacheControl = this.cacheControl.name();

                    response.setCached(true);
                }
            }
        }

        if (response != null) {
            final NGResponse<T> body = (NGResponse<T>) response.body();
            if (body != null) {
                if (NetworkStatistics.canUpload) {
                    statisticsItem.fromCache = true;
                    statisticsItem.cacheControl = this.cacheControl.name();

                    long current = SystemClock.elapsedRealtime();
                    if (statisticsItem.t3Cost != 0) {
                        statisticsItem.t3Cost = current - statisticsItem.t3Cost;
                    }
                    if (t2 != 0) {
                        statisticsItem.t2Cost = current - t2;
                    }
                    statisticsItem.magaCode = body.code;
                    statisticsItem.requestSize = 0;
                    statisticsItem.responseSize = 0;
                    statisticsItem.message = body.message;
                    fillServerState(statisticsItem, body.state);
                    statisticsItem.success = true;
                    statisticsItem.eagleeyeTraceId = response.headers().get("eagleeye-traceId");
                    NetworkStatistics.addRecord(statisticsItem);
                }
                body.isCached = true;
                if (pageInfo != null) {
                   pageInfo.update(response);
                }

                if (isCallbackOnUi) {
                    MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(NGMagaHttpCall.this, body);
                        }
                    });
                } else {
                    submitCallbackTask(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(NGMagaHttpCall.this, body);
                        }
                    });
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Fetches the page pageInfo currently points at, without moving it.
     */
    public void asynCurrentPage(NGCallback<T> callback, boolean isCallbackOnUi) {
        this.pageBegin();
        this.asynExecute(callback, isCallbackOnUi, this.pageInfo);
    }


    /**
     * Public entry for a single async request. The submitted AsyncCachedExecute decides between
     * cache and network on a pool thread, then calls the gateway-indexed overload below.
     */
    public void asynExecute(final NGCallback<T> callback, boolean isCallbackOnUi, IPageInfo pageInfo) {
        MagaSDKThreadPoolExecutorFactory.submitRequestTask(new AsyncCachedExecute<>(this, pageInfo, isCallbackOnUi, callback));
    }

    /**
     * Moves pageInfo to the next page by rewriting args[0] before sending; without paging, the
     * request goes out unchanged.
     */
    public void asynNextPage(NGCallback<T> callback, boolean isCallbackOnUi) {
        this.pageBegin();
        if (this.pageInfo != null) {
            this.pageInfo.nextPage((NGRequest)args[0]);
        }
        this.asynExecute(callback, isCallbackOnUi, this.pageInfo);
    }

    /**
     * Same as asynNextPage but steps pageInfo back one page.
     */
    public void asynPrePage(NGCallback<T> callback, boolean isCallbackOnUi) {
        this.pageBegin();
        if (this.pageInfo != null) {
            this.pageInfo.prePage((NGRequest)args[0]);
        }
        this.asynExecute(callback, isCallbackOnUi, this.pageInfo);
    }

    /**
     * Same as asynNextPage but lets pageInfo reset args[0] to its first page.
     */
    public void asynRefresh(NGCallback<T> callback, boolean isCallbackOnUi) {
        this.pageBegin();
        if (this.pageInfo != null) {
            this.pageInfo.refresh((NGRequest)args[0]);
        }
        this.asynExecute(callback, isCallbackOnUi, this.pageInfo);
    }


    /**
     * 创建Call
     */
    @Override
    public Call createRawCall() throws IOException {
        // Builds the HTTP request for the current gateWaySwitchIndex and wraps it in a call from
        // the service's factory. It returns null when toRequest returns null; a factory that
        // returns null raises NullPointerException.
        long t0 = 0;
        if (NetworkStatistics.canUpload) {
            t0 = SystemClock.elapsedRealtime();
        }
        MagaLog.debug("NGCode", "createRawCall serviceMethod.toRequest");
        HttpRequest request = serviceMethod.toRequest(gateWaySwitchIndex, bizType, args);
        if (request == null) {
            return null;
        }


        if (NetworkStatistics.canUpload) {
            long current = SystemClock.elapsedRealtime();
            if (t0 != 0) {
                statisticsItem.t0Cost = current - t0;
                // requestSize is set only when statistics are on, because t0 stays 0 otherwise; it
                // reads the body's declared content length.
                statisticsItem.requestSize = request.body().contentLength();
            }
        }

        Call call = serviceMethod.callFactory.newCall(request);
        if (call == null) {
            throw new NullPointerException("Call.Factory returned null.");
        }

        return call;
    }

    /**
     * Sends the current page synchronously, then updates pageInfo from the result, including a
     * null or cached result.
     */
    public CallResponse<T> currentPage() throws IOException {
        this.pageBegin();
        CallResponse<T> result = this.execute();
        if (pageInfo != null) {
            pageInfo.update(result);
        }
        return result;
    }


    /**
     * Synchronous request. It first checks the cache per CacheControl. On a miss it tries each
     * gateway in turn, falls back to the cache for NET_FIRST, runs the interceptors, writes the
     * cache and records statistics. It returns null only for an ONLY_CACHE miss; network errors
     * are rethrown except when a NET_FIRST cache hit replaces them.
     */
    @Override
    public CallResponse<T> execute() throws IOException {
        long t2 = 0L;
        if (NetworkStatistics.canUpload) {
            t2 = SystemClock.elapsedRealtime();
        }
        // 设置本次是否来自缓存
        statisticsItem.fromCache = false;
        // 如果是只从缓存走,直接取出缓存结果
        CallResponse<T> cacheResponse = null;
        // Cache read order matches AsyncCachedExecute: getCache for ONLY_CACHE and CACHE_FIRST,
        // getForceCache for FORCE_CACHE.
        if (cacheControl == CacheControl.ONLY_CACHE) {
            String key = getCacheKey();
            cacheResponse = getCache(key);
            if (cacheResponse != null) {
                cacheResponse.setCached(true);
            }
        }
        // 优先从缓存中获取
        if (cacheControl == CacheControl.CACHE_FIRST) {
            String key = getCacheKey();
            cacheResponse = getCache(key);
            if (cacheResponse != null) {
                cacheResponse.setCached(true);
            }
        }
        // 强制从缓存中获取数据,即使已过期.可用于无网络时
        if (cacheControl == CacheControl.FORCE_CACHE) {
            String key = getCacheKey();
            cacheResponse = getForceCache(key);
            if (cacheResponse != null) {
                cacheResponse.setCached(true);
            }
        }
        // 缓存优先,未获取到缓存时,从网络获取
        if (cacheResponse == null && cacheControl != CacheControl.ONLY_CACHE) {
            //重试
            CallResponse<T> body = null;
            // traceId is filled only when statistics are on; otherwise the empty string is what
            // failure records and the final record receive.
            String traceId = "";
            // 发起网络请求的时间
            long t2Net = 0L;
            Exception exception = null;
            int gateway = 0;
            // One pass per base URL, starting at index 0. Example with three URLs: a null body on
            // gateway 0 clears rawCall and moves to gateway 1, and the third attempt always ends
            // the loop because isLastGateWaySwitch is then true.
            while (gateway < serviceMethod.multiBaseUrls.size()) {
                Call call;
                try {
                    gateWaySwitchIndex = gateway;
                    // executed is cleared and then set inside the lock, so each gateway attempt
                    // marks the call as running before it builds or reuses rawCall.
                    this.executed = false;
                    synchronized (this) {
                        if (this.executed) {
                            throw new IllegalStateException("Already executed.");
                        } else {
                            this.executed = true;
                            // A creation failure stored by an earlier attempt is rethrown without
                            // building a new call; only pageBegin clears creationFailure.
                            if (this.creationFailure != null) {
                                if (this.creationFailure instanceof IOException) {
                                    throw (IOException)this.creationFailure;
                                } else {
                                    throw (RuntimeException)this.creationFailure;
                                }
                            } else {
                                // rawCall is reused when present; the retry branches below null it
                                // first, so a new gateway gets a request built for its own index.
                                call = this.rawCall;
                                if (call == null) {
                                    try {
                                        call = createRawCall();
                                        this.rawCall = call;
                                    } catch (IOException ex) {
                                        MagaLog.debug("NGDecode", "exception createRawCall creationFailure2");
                                        ex.printStackTrace();
                                        this.creationFailure = ex;
                                        statisticsFailed(t2, FAIL_CODE_OTHER_ERROR, ex.getMessage(), "");
                                        throw ex;
                                    } catch (RuntimeException ex) {
                                        MagaLog.debug("NGDecode", "exception createRawCall creationFailure2");
                                        ex.printStackTrace();
                                        this.creationFailure = ex;
                                        statisticsFailed(t2, FAIL_CODE_OTHER_ERROR, ex.getMessage(), "");
                                        throw ex;
                                    }
                                }
                            }
                        }
                    }
                    // A canceled call is still executed here; the cancel is left to the call,
                    // whose execute is expected to fail.
                    if (this.canceled) {
                        call.cancel();
                    }

                    if (NetworkStatistics.canUpload) {
                        t2Net = SystemClock.elapsedRealtime();
                        if (call.request() != null) {
                            traceId = call.request().header("x-biu-traceid");
                        }
                    }
                } catch (Exception e) {
                    exception = e;
                    break;
                }

                try {
                    body = parseResponse(call.execute());
                    // The loop stops on a null parse result, a non-null body, or the last gateway;
                    // only a response with a null body and gateways left leads to a retry.
                    if (body == null || body.body() != null || isLastGateWaySwitch()) {
                        break;
                    }
                    // Body 为空,切换到下一个网关重试
                    this.executed = false;
                    this.rawCall = null;
                } catch (MasoIOException e) {
                    exception = e;
                    break;
                } catch (Exception e) {
                    // Any other exception moves on to the next gateway; on the last gateway it is
                    // kept and the loop ends.
                    if (isLastGateWaySwitch()) {
                        exception = e;
                        break;
                    } else {
                        MagaLog.debug("MasoWaLog", "切换网关");
                        this.executed = false;
                        this.rawCall = null;
                    }
                }
                gateway++;
            }

            // MasoIOException is rethrown with its code stored as magaCode, before any cache
            // fallback is tried, even for NET_FIRST.
            if (exception instanceof MasoIOException) {
                statisticsFailed(t2Net, FAIL_CODE_OTHER_ERROR, exception.getMessage(), traceId);
                statisticsItem.magaCode = ((MasoIOException)exception).getCode();
                throw (MasoIOException)exception;
            }

            // 对已知的错误做缓存降级处理
            if (exception != null || body == null ||
                    (body != null && body.code() != 200) ||
                    (isNGResponse(body) && ((NGResponse<T>) body.body()).code != 200)) {
                // This block runs when the network result is unusable. Outside NET_FIRST an
                // exception is rethrown as it is. A non-200 response without an exception falls
                // through and is returned.
                if (this.cacheControl != CacheControl.NET_FIRST && exception != null) {
                    if (exception instanceof IOException) {
                        throw (IOException) exception;
                    }
                    throw (RuntimeException) exception;
                }
                // NET_FIRST uses a live cache entry when the network fails or returns a non-200
                // status or NG code; the cached response is returned in place of the error.
                if(this.cacheControl == CacheControl.NET_FIRST){
                    CallResponse<T> cacheResponse2 = null;
                    String key = getCacheKey();
                    cacheResponse2 = getCache(key);
                    if(cacheResponse2 != null){
                        cacheResponse2.setCached(true);
                        if (NetworkStatistics.canUpload) {
                            statisticsItem.fromCache = true;
                            statisticsItem.cacheControl = this.cacheControl.name();

                            long current = SystemClock.elapsedRealtime();
                            if (statisticsItem.t3Cost != 0) {
                                statisticsItem.t3Cost = current - statisticsItem.t3Cost;
                            }
                            if (t2 != 0) {
                                statisticsItem.t2Cost = current - t2;
                            }
                            statisticsItem.magaCode = cacheResponse2.code();
                            statisticsItem.requestSize = 0;
                            statisticsItem.responseSize = 0;
                            statisticsItem.message = cacheResponse2.message();
                            if(cacheResponse2.body() != null && cacheResponse2.body() instanceof NGResponse){
                                NGResponse<T> body2 = (NGResponse<T>) cacheResponse2.body();
                                fillServerState(statisticsItem, body2.state);
                            }
                            statisticsItem.success = true;
                            statisticsItem.eagleeyeTraceId = cacheResponse2.headers().get("eagleeye-traceId");
                            NetworkStatistics.addRecord(statisticsItem);
                        }
                        return cacheResponse2;
                    }
                    // No usable cache and an exception: ConnectException counts as a network error
                    // and SocketTimeoutException as a timeout, and the exception is then rethrown;
                    // without an exception the network body is returned.
                    if (exception != null) {
                            if (exception instanceof ConnectException) {
                                statisticsFailed(t2Net, FAIL_CODE_NETWORK_ERROR, exception.getMessage(), traceId);
                            } else if (exception instanceof SocketTimeoutException) {
                                statisticsFailed(t2Net, FAIL_CODE_TIME_OUT, exception.getMessage(), traceId);
                            } else {
                                statisticsFailed(t2Net, FAIL_CODE_OTHER_ERROR, exception.getMessage(), traceId);
                            }
                            if (exception instanceof IOException) {
                                throw (IOException) exception;
                            }
                            throw (RuntimeException) exception;
                        }
                }
            }

            // The NGResponse for the interceptors comes from the parsed body, or is built from the
            // raw status code and message when the body is absent or of another type.
            List<Interceptor> interceptors = ((NGServiceMethod) serviceMethod).interceptors;
            NGResponse<T> result = null;
            if(body != null){
                if(body.body() != null && body.body() instanceof NGResponse){
                    result = (NGResponse<T>) body.body();
                }else if(body.raw() != null){
                    result = new NGResponse<T>();
                    result.code = body.raw().code();
                    result.message = body.raw().message();
                }

                // HTTP 429 and 430 are mapped to NG state codes 1000429 and 1000430; this relies
                // on result.state already existing on the NGResponse.
                if(body.code() == 429){
                    result.code = body.code();
                    result.state.code = 1000429;
                } else if(body.code() == 430){
                    result.code = body.code();
                    result.state.code = 1000430;
                }
            }

            // Interceptors run only when there is at least one argument and a result, in list
            // order, each getting args[0] as the request.
            if (interceptors != null && args.length > 0 && result != null) {
                int length = interceptors.size();
                // 451 错误码处理
                if (result != null && result.state != null && result.state.code == 451) {
                    // Clamps the index to the last URL before reading the host. Example: with 2
                    // URLs and an index of 2, it reads URL 1.
                    if (gateWaySwitchIndex >= ((NGServiceMethod) serviceMethod).multiBaseUrls.size()) {
                        gateWaySwitchIndex = ((NGServiceMethod) serviceMethod).multiBaseUrls.size() - 1;
                    }
                    result.gateWay = ((NGServiceMethod) serviceMethod).multiBaseUrls.get(gateWaySwitchIndex).host();
                    MagaLog.debug("MasoWaLog", "response code: 451 on gateway " + result.gateWay);
                }
                // Any index above 0 marks the result as served by a backup gateway and stores the
                // index as responseCode in the statistics.
                if (gateWaySwitchIndex > 0) {
                    if (result != null) {
                        result.isBackupGateWay = true;
                        statisticsItem.responseCode = gateWaySwitchIndex;
                    }
                }

                for (int i = 0; i < length; i++) {
                    interceptors.get(i).handleResult((NGRequest)args[0], result);
                }
            }

            // Written to the cache only for NG code 200 with a state that is present and not 451,
            // and only when the mode and cacheTime allow writes; the whole CallResponse body is
            // stored.
            if (result != null && result.state != null && result.state.code != 451 && result.code == 200) {
                // 不需要缓存
                if ((cacheControl != CacheControl.FORCE_NET_NO_CACHE) &&
                        // 缓存时间大于0,或者为强制使用缓存,或者为网络优先,需要缓存数据
                        ((cacheTime != 0) || (cacheControl == CacheControl.FORCE_CACHE) ||
                                (cacheControl == CacheControl.NET_FIRST))) {
                    String key = getCacheKey();
                    // 把数据缓存起来
                    setCache(key, body, cacheTime);
                }
            }

            // Network success record: t2Cost is measured from the last gateway's send time t2Net,
            // not from the start of execute.
            if (NetworkStatistics.canUpload) {
                long current = SystemClock.elapsedRealtime();
                if (statisticsItem.t3Cost != 0) {
                    statisticsItem.t3Cost = current - statisticsItem.t3Cost;
                }
                if (t2Net != 0) {
                    statisticsItem.t2Cost = current - t2Net;
                }
                if (result != null) {
                    statisticsItem.magaCode = result.code;
                    if (body != null && body.raw() != null && body.raw().body() != null) {
                        statisticsItem.responseSize = body.raw().body().contentLength();
                    }
                    fillServerState(statisticsItem, result.state);
                }
                statisticsItem.success = true;
                statisticsItem.traceId = traceId;
                statisticsItem.eagleeyeTraceId = body.headers().get("eagleeye-traceId");
                NetworkStatistics.addRecord(statisticsItem);

            }
            // May be an error response (non-2xx or non-200 NG code) when no exception occurred and
            // no NET_FIRST cache entry was found.
            return body;
        } else if (cacheResponse != null) {
            // 设置缓存
            if (NetworkStatistics.canUpload) {
                // Cache-hit record for ONLY_CACHE, CACHE_FIRST or FORCE_CACHE: sizes are recorded
                // as 0 because no request was sent.
                statisticsItem.fromCache = true;
                statisticsItem.cacheControl = this.cacheControl.name();

                long current = SystemClock.elapsedRealtime();
                if (statisticsItem.t3Cost != 0) {
                    statisticsItem.t3Cost = current - statisticsItem.t3Cost;
                }
                if (t2 != 0) {
                    statisticsItem.t2Cost = current - t2;
                }
                if (cacheResponse != null) {
                    statisticsItem.magaCode = cacheResponse.code();
                    statisticsItem.requestSize = 0;
                    statisticsItem.responseSize = 0;
                    statisticsItem.message = cacheResponse.message();
                    if(cacheResponse.body() != null){
                        NGResponse<T> body2 = (NGResponse<T>) cacheResponse.body();
                        fillServerState(statisticsItem, body2.state);
                    }
                }
                statisticsItem.success = true;
                statisticsItem.eagleeyeTraceId = cacheResponse.headers().get("eagleeye-traceId");
                NetworkStatistics.addRecord(statisticsItem);

            }
            return cacheResponse;
        }

        // Reached only for ONLY_CACHE with no cache entry, so the caller gets null and not an
        // exception.
        return cacheResponse;
    }


    /**
     * False when no paging is set up; otherwise pageInfo decides from the last response it was
     * updated with.
     */
    public boolean hasNext() {
        if (this.pageInfo == null) {
            return false;
        }
        return this.pageInfo.hasNext();
    }

    /**
     * Synchronous version of asynNextPage; the same pageInfo is advanced and then updated from the
     * result.
     */
    public CallResponse<T> nextPage() throws IOException {
        this.pageBegin();
        if (this.pageInfo != null) {
            this.pageInfo.nextPage((NGRequest)args[0]);
        }
        CallResponse<T> result = this.execute();
        if (pageInfo != null) {
            pageInfo.update(result);
        }
        return result;
    }

    /**
     * Call回调中,解析返回结果
     */
    @Override
    public CallResponse<T> parseResponse(HttpResponse2 response) throws IOException {
        // Converts the raw HTTP response into a CallResponse. The body stream is detached so the
        // returned response carries only content type and length. Non-2xx responses become errors
        // with a fully buffered body, and 204 or 205 become a success with a null body.
        com.r2.diablo.arch.component.maso.core.http.ResponseBody rawBody = response.body();
        // Remove the body's source (the only stateful object) so we can pass
        // the response along.
        response = response
                .newBuilder()
                .body(new MagaHttpCall.NoContentResponseBody(rawBody.contentType(), rawBody.contentLength()))
                .build();

        int code = response.code();
        if (code < 200 || code >= 300) {
            try {
                // Buffer the entire body to avoid future I/O.
                return CallResponse.error(Utils.buffer(rawBody), response);
            } finally {
                rawBody.close();
            }
        }

        if (code == 204 || code == 205) {
            rawBody.close();
            return CallResponse.success(null, response);
        }

        // The wrapper records I/O errors from the underlying source, so throwIfCaught can rethrow
        // that error in place of the converter's RuntimeException.
        MagaHttpCall.ExceptionCatchingRequestBody catchingBody = new MagaHttpCall.ExceptionCatchingRequestBody(rawBody);
        try { // 此处代码将Call返回的body 转化为 实际想要的对象
            return CallResponse.success(serviceMethod.toResponse(catchingBody), response);
        } catch (RuntimeException e) {
            // If the underlying source threw an exception, propagate that instead of the
            // raised exception.
            catchingBody.throwIfCaught();
            throw e;
        }
    }

    /**
     * Synchronous version of asynPrePage.
     */
    public CallResponse<T> prePage() throws IOException {
        this.pageBegin();
        if (this.pageInfo != null) {
            this.pageInfo.prePage((NGRequest)args[0]);
        }
        CallResponse<T> result = this.execute();
        if (pageInfo != null) {
            pageInfo.update(result);
        }
        return result;
    }

    /**
     * Synchronous version of asynRefresh.
     */
    public CallResponse<T> refresh() throws IOException {
        this.pageBegin();
        if (this.pageInfo != null) {
            this.pageInfo.refresh((NGRequest)args[0]);
        }
        CallResponse<T> result = this.execute();
        if (pageInfo != null) {
            pageInfo.update(result);
        }
        return result;
    }


    /**
     * Async request against the given gateway index. Retries call back into this method with index
     * + 1. A stored rawCall or creationFailure from an earlier run is reused; pageBegin clears
     * them, and a gateway retry clears rawCall first.
     */
    final void asynExecute(final NGCallback<T> callback, final boolean isCallbackOnUi, final IPageInfo pageInfo, int gateWaySwitchIndex) {
        // t2 is always read here, unlike the statistics-gated timers, because tryToUseCache and
        // statisticsFailed measure from it.
        final long t2 = SystemClock.elapsedRealtime();
        Objects.requireNonNull(callback, "callback == null");

        Call call;
        Throwable failure;

        // Under the lock the target gateway is stored before createRawCall, because the request
        // built there reads gateWaySwitchIndex. A stored failure stops a new build until pageBegin
        // clears it.
        synchronized (this) {
            this.executed = false;
            this.gateWaySwitchIndex = gateWaySwitchIndex;
            this.executed = true;
            call = this.rawCall;
            failure = this.creationFailure;
            if (call == null && failure == null) {
                try {
                    MagaLog.debug("NGCode", "asynExecute");
                    call = this.rawCall = this.createRawCall();
                } catch (Throwable throwable) {
                    failure = throwable;
                    MagaLog.debug("NGDecode", "exception createRawCall creationFailure4");
                    failure.printStackTrace();
                    statisticsFailed(t2, FAIL_CODE_OTHER_ERROR, failure.getMessage(), "");
                    this.creationFailure = failure;
                }
            }
        }

        // A creation failure goes to the NET_FIRST cache first; with no cache it reaches the
        // callback as onFailure with state code 6000000 and the exception message.
        if (failure != null) {
            // 异常时利用缓存
            if (tryToUseCache(callback, isCallbackOnUi, pageInfo, t2)) {
                return;
            }

            // 反馈给上层失败信息
            final NGState state = new NGState();
            state.code = 6000000;
            state.msg = failure.getMessage();
            if (isCallbackOnUi) {
                MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(NGMagaHttpCall.this, state);
                    }
                });
            } else {
                submitCallbackTask(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(NGMagaHttpCall.this, state);
                    }
                });
            }
            return;
        }

        // Canceling before enqueue leaves failure reporting to the call's own callback.
        if (this.canceled) {
            call.cancel();
        }

        // finalT is the send time for t2Cost and stays 0 when statistics are off.
        final long finalT = NetworkStatistics.canUpload ? SystemClock.elapsedRealtime() : 0L;

        call.enqueue(new Callback() {
            // Maps the failure to an NGState in this order: MasoIOException code, then HTTP 429 or
            // 430, then 6000000 with the exception message. It records statistics and posts
            // onFailure. Any error while doing so is only printed, so the callback may never fire.
            private void callFailure(Call call, @Nullable CallResponse<T> response, Throwable throwable) {
                try {
                    final NGState state = new NGState();
                    if (throwable instanceof MasoIOException){
                        int code = ((MasoIOException)throwable).getCode();
                        statisticsItem.magaCode = code;
                        state.code = code;
                    } else if(response != null && response.code() == 429) {
                        state.code = 1000429;
                        state.msg = response.message();
                    } else if(response != null && response.code() == 430){
                        state.code = 1000430;
                        state.msg = response.message();
                    } else{
                        state.code = 6000000;
                        state.msg = throwable.getMessage();
                    }

                    if (NetworkStatistics.canUpload) {
                        if(NGMagaHttpCall.this.gateWaySwitchIndex != DEFAULT_GATEWAY){
                            statisticsItem.responseCode = NGMagaHttpCall.this.gateWaySwitchIndex;
                        }

                        long current = SystemClock.elapsedRealtime();
                        if(statisticsItem.t3Cost != 0){
                            statisticsItem.t3Cost = current - statisticsItem.t3Cost;
                        }
                        if(finalT != 0){
                            statisticsItem.t2Cost = current - finalT;
                        }
                        // Timeouts and interrupted I/O count as timeout, and connect or socket
                        // errors as network error; everything else counts as other.
                        int clientCode = FAIL_CODE_OTHER_ERROR;
                        if (throwable instanceof SocketTimeoutException || throwable instanceof InterruptedIOException) {
                            clientCode = FAIL_CODE_TIME_OUT;
                        } else if (throwable instanceof ConnectException || throwable instanceof SocketException) {
                            clientCode = FAIL_CODE_NETWORK_ERROR;
                        }
                        statisticsItem.clientCode = clientCode;
                        statisticsItem.message = state.msg;
                        if(call != null){
                            statisticsItem.traceId = call.request().header("x-biu-traceid");
                        }
                        NetworkStatistics.addRecord(statisticsItem);
                    }

                    if (isCallbackOnUi) {
                        MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(NGMagaHttpCall.this, state);
                            }
                        });
                    } else {
                        submitCallbackTask(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(NGMagaHttpCall.this, state);
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Runs interceptors, records statistics and updates pageInfo. It then posts onFailure
            // for a missing body or an NG code other than 200 or 2000000, and otherwise caches the
            // body and posts onResponse. NET_FIRST fallbacks also pass cached responses through
            // here.
            private void callSuccess(Call call, CallResponse<T> response) {
                try {
                    List<Interceptor> interceptors = ((NGServiceMethod) serviceMethod).interceptors;

                    NGResponse<T> responseTmp = null;
                    if (response != null && response.body() != null) {
                        responseTmp = (NGResponse<T>) response.body();
                    }

                    if (interceptors != null && args.length > 0 && responseTmp != null) {
                        int length = interceptors.size();
                        // 451 错误码处理
                        if (responseTmp != null && responseTmp.state != null && responseTmp.state.code == 451) {
                            if(NGMagaHttpCall.this.gateWaySwitchIndex >= serviceMethod.multiBaseUrls.size()){
                                NGMagaHttpCall.this.gateWaySwitchIndex = serviceMethod.multiBaseUrls.size() - 1;
                            }
                            responseTmp.gateWay = serviceMethod.multiBaseUrls.get(NGMagaHttpCall.this.gateWaySwitchIndex).host();
                            MagaLog.debug("MasoWaLog", "response code: 451 on gateway " + responseTmp.gateWay);
                        }
                        if (NGMagaHttpCall.this.gateWaySwitchIndex != DEFAULT_GATEWAY) {
                            responseTmp.isBackupGateWay = true;
                        }

                        for (int i = 0; i < length; i++) {
                            interceptors.get(i).handleResult((NGRequest)args[0], responseTmp);
                        }
                    }

                    if (NetworkStatistics.canUpload) {
                        NGResponse<T> body = null;
                        if(response != null){
                            body = (NGResponse<T>) response.body();
                        }
                        statisticsItem.responseCode = NGMagaHttpCall.this.gateWaySwitchIndex;
                        long current = SystemClock.elapsedRealtime();
                        if(statisticsItem.t3Cost != 0){
                            statisticsItem.t3Cost = current - statisticsItem.t3Cost;
                        }
                        if(finalT != 0){
                            statisticsItem.t2Cost = current - finalT;
                        }
                        if(body != null && response != null){
                            statisticsItem.magaCode = body.code;
                            if(response.raw() != null && response.raw().body() != null){
                                statisticsItem.responseSize = response.raw().body().contentLength();
                            }
                            statisticsItem.message = body.message;
                            fillServerState(statisticsItem, body.state);
                        }
                        statisticsItem.success = true;
                        if(call != null){
                            statisticsItem.traceId = call.request().header("x-biu-traceid");
                        }
                        statisticsItem.eagleeyeTraceId = response.headers().get("eagleeye-traceId");
                        NetworkStatistics.addRecord(statisticsItem);
                    }

                    // pageInfo is updated before the success check, so an error response also
                    // reaches it.
                    if (pageInfo != null) {
                        pageInfo.update(response);
                    }

                    // 应用层返回码不成功
                    if (response == null || response.body() == null) {
                        // A missing body becomes 1000429 or 1000430 for those HTTP codes,
                        // otherwise 6000001 with "body is null".
                        final NGState state = new NGState();
                        if(response != null && response.code() == 429) {
                            state.code = 1000429;
                            state.msg = response.message();
                        } else if(response != null && response.code() == 430){
                            state.code = 1000430;
                            state.msg = response.message();
                        } else {
                            state.code = 6000001;
                            state.msg = "body is null";
                        }

                        if (isCallbackOnUi) {
                            MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(NGMagaHttpCall.this, state);
                                }
                            });
                        } else {
                            submitCallbackTask(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(NGMagaHttpCall.this, state);
                                }
                            });
                        }

                        return;
                    }

                    final NGResponse<T> body = (NGResponse<T>) response.body();
                    // Both 200 and 2000000 count as success; any other NG code is sent to
                    // onFailure, with HTTP 429 or 430 taking priority over the body code.
                    if (body.code != 2000000 && body.code != 200) {
                        final NGState state = new NGState();
                        if(response.code() == 429){
                            state.code = 1000429;
                        } else if(response.code() == 430){
                            state.code = 1000430;
                        } else{
                            state.code = body.code;
                        }
                        state.msg = body.message;

                        if (isCallbackOnUi) {
                            MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(NGMagaHttpCall.this, state);
                                }
                            });
                        } else {
                            submitCallbackTask(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(NGMagaHttpCall.this, state);
                                }
                            });
                        }

                        return;

                    }

                    if (pageInfo == null) {
                        // Paged calls and responses already served from cache are not written
                        // back; the body code must also be 200, so a 2000000 success is delivered
                        // but not cached.
                        if (body.state != null && body.state.code != 451 && !response.isCached()) {
                            if ((cacheControl != CacheControl.FORCE_NET_NO_CACHE) && ((cacheTime != 0) || (cacheControl == CacheControl.FORCE_CACHE) || (cacheControl == CacheControl.NET_FIRST)) && body.code == 200) {
                                String key = getCacheKey();
                                setCache(key, response, cacheTime);
                            }
                        }
                    }

                    if (isCallbackOnUi) {
                        MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(NGMagaHttpCall.this, body);
                            }
                        });
                    } else {
                        submitCallbackTask(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(NGMagaHttpCall.this, body);
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Connect failures move to the next gateway until the last one. On the last gateway,
            // and for every other IOException, NET_FIRST tries the cache before failing; a
            // MasoIOException always fails at once.
            @Override
            public void onFailure(final Call call, IOException e) {
                try {
                    if (e instanceof MasoIOException) {
                        callFailure(call, null, e);
                    } else if (e instanceof ConnectException) {
                        if (isLastGateWaySwitch()) {
                            if(cacheControl == CacheControl.NET_FIRST){
                                CallResponse<T> cacheResponse = null;
                                String key = getCacheKey();
                                cacheResponse = getCache(key);
                                if(cacheResponse != null){
                                    statisticsItem.fromCache = true;
                                    statisticsItem.cacheControl = cacheControl.name();
                                    cacheResponse.setCached(true);
                                    callSuccess(call, cacheResponse);
                                    return;
                                }
                            }
                            callFailure(call, null, e);
                        } else {
                            // Reads the outer field gateWaySwitchIndex, which is the current
                            // attempt's index because asynExecute stored it under the lock.
                            int tmpGateWaySwitchIndex = gateWaySwitchIndex + 1;
                            // 切换网关
                            MagaLog.debug("MasoWaLog", "网关无法连接,切换网关,重试");
                            NGMagaHttpCall.this.rawCall = null;
                            asynExecute(callback, isCallbackOnUi, pageInfo, tmpGateWaySwitchIndex);
                        }
                    } else {
                        if(cacheControl == CacheControl.NET_FIRST){
                            CallResponse<T> cacheResponse = null;
                            String key = getCacheKey();
                            cacheResponse = getCache(key);
                            if(cacheResponse != null){
                                statisticsItem.fromCache = true;
                                statisticsItem.cacheControl = cacheControl.name();
                                cacheResponse.setCached(true);
                                callSuccess(call, cacheResponse);
                                return;
                            }
                        }
                        callFailure(call, null, e);
                    }
                } catch (Throwable throwable) {
                    Log.e("MagaManager", Log.getStackTraceString(throwable));
                }
            }

            // Parses the response, retries the next gateway when the body is null and gateways
            // remain, and then chooses between the success path, the cache fallback and the
            // failure path.
            @Override
            public void onResponse(Call call, HttpResponse2 response) throws IOException {
                CallResponse<T> tmpResp = null;
                Throwable throwable = null;
                try {
                    tmpResp = parseResponse(response);
                    if (tmpResp != null && tmpResp.body() == null && !isLastGateWaySwitch()) {
                        int tmpGateWaySwitchIndex = gateWaySwitchIndex + 1;
                        MagaLog.debug("MasoWaLog", "Body为空,切换网关,重试");
                        NGMagaHttpCall.this.rawCall = null;
                        asynExecute(callback, isCallbackOnUi, pageInfo, tmpGateWaySwitchIndex);
                        return;
                    }
                } catch (Throwable e) {
                    throwable = e;
                }

                // A clean result (no error, a body, HTTP 200, and NG code 200 or a non-NG body)
                // goes straight to callSuccess. Otherwise tryToUseCache runs first, and only when
                // it finds nothing is the result delivered. Example: HTTP 200 with NG code 500
                // under NET_FIRST and a live cache entry delivers the cached body instead.
                if((throwable == null && tmpResp != null && tmpResp.body() != null && tmpResp.code() == 200 && (!isNGResponse(tmpResp) || ((NGResponse<T>)tmpResp.body()).code == 200)) || !tryToUseCache(callback, isCallbackOnUi, pageInfo, t2)){
                    if (throwable != null) {
                        callFailure(call, tmpResp, throwable);
                    } else {
                        callSuccess(call, tmpResp);
                    }
                }
            }
        });


    }

    /**
     * The copy shares serviceMethod, args and bizType but gets a new sequence number; cache mode,
     * cacheTime, pageInfo and gateway index return to their defaults.
     */
    @Override
    public MagaHttpCall<T> clone() {
        return new NGMagaHttpCall<T>(serviceMethod, args, bizType);
    }

    private HttpUrl getHttpUrl() {
        // List.get throws IndexOutOfBoundsException when the index is past the last URL.
        return (serviceMethod.multiBaseUrls.get(gateWaySwitchIndex));
    }

    /**
     * With a single base URL, index 0 is already the last, so no failover happens.
     */
    final synchronized boolean isLastGateWaySwitch() {
        return (gateWaySwitchIndex == (serviceMethod.multiBaseUrls.size() - 1));
    }

    /**
     * True only for a non-null body of type NGResponse; callers use it before casting the body.
     */
    final boolean isNGResponse(CallResponse<T> response) {
        if (response == null || response.body() == null || !(response.body() instanceof NGResponse)) {
            return false;
        }
        return true;
    }

    /**
     * Takes effect on the next execute or asynExecute; pageBegin does not change it.
     */
    public void cacheControl(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }

    /**
     * Value in seconds passed to the cache; paging methods reset it to 600 through pageBegin.
     */
    public void cacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }
}
