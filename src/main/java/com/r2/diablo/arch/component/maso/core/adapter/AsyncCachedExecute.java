/*
 * Answers an asynchronous call from the local cache when the owner's cache mode allows it, and
 * otherwise passes the call to the network path. The owning NGMagaHttpCall provides the cache
 * mode, the key, the cache readers, the shared statistics record and the callback executor. On a
 * hit with a body, run records a cache-hit statistic, updates the page info and posts onResponse.
 * On a miss it calls the owner's gateway-indexed asynExecute, starting at gateway 0.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import android.os.SystemClock;

import com.r2.diablo.arch.component.maso.core.base.MagaLog;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.model.page.IPageInfo;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.retrofit.CallResponse;

import net.milevio.NetworkStatistics;

/**
 * Built by NGMagaHttpCall.asynExecute and submitted to the request pool, so run executes on a pool
 * thread and not on the caller's thread.
 */
public class AsyncCachedExecute<T> implements Runnable {
    final NGMagaHttpCall<T> owner;
    final IPageInfo pageInfo;
    final boolean isCallbackOnUI;
    final NGCallback<T> callback;

    AsyncCachedExecute(NGMagaHttpCall<T> owner, IPageInfo pageInfo, boolean isCallbackOnUI, NGCallback<T> callback) {
        this.owner = owner;
        this.pageInfo = pageInfo;
        this.isCallbackOnUI = isCallbackOnUI;
        this.callback = callback;
    }

    @Override
    public void run() {
        // t2 stays 0 when statistics are off, and the later t2 != 0 check then skips t2Cost, so no
        // duration is ever taken from a zero start.
        long t2 = 0L;
        if (NetworkStatistics.canUpload) {
            t2 = SystemClock.elapsedRealtime();
        }
        // 设置本次是否来自缓存
        this.owner.statisticsItem.fromCache = false;
        // 如果是只从缓存走,直接取出缓存结果
        CallResponse<T> cacheResponse = null;
        // ONLY_CACHE and CACHE_FIRST go through getCache, which drops expired disk entries;
        // FORCE_CACHE uses getForceCache, which also returns stale entries; every other mode
        // leaves cacheResponse null.
        if (this.owner.cacheControl == NGMagaHttpCall.CacheControl.ONLY_CACHE) {
            String key = this.owner.getCacheKey();
            cacheResponse = this.owner.getCache(key);
            MagaLog.debug("MasoWaLog","ONLY_CACHE");
            if (cacheResponse != null) {
                cacheResponse.setCached(true);
            }
        }
        // 优先从缓存中获取
        if (this.owner.cacheControl == NGMagaHttpCall.CacheControl.CACHE_FIRST) {
            String key = this.owner.getCacheKey();
            cacheResponse = this.owner.getCache(key);
            if (cacheResponse != null) {
                cacheResponse.setCached(true);
            }
        }
        // 强制从缓存中获取数据,即使已过期.可用于无网络时
        if (this.owner.cacheControl == NGMagaHttpCall.CacheControl.FORCE_CACHE) {
            String key = this.owner.getCacheKey();
            cacheResponse = this.owner.getForceCache(key);
            if (cacheResponse != null) {
                cacheResponse.setCached(true);
            }
        }
        // 从缓存中获取结果
        if (cacheResponse != null) {
            // A cached response whose body is null counts as a miss and falls through to the
            // network path below.
            final NGResponse<T> body = (NGResponse<T>) cacheResponse.body();
            if (body != null) {
                // 设置缓存
                if (NetworkStatistics.canUpload) {
                    this.owner.statisticsItem.fromCache = true;
                    this.owner.statisticsItem.cacheControl = this.owner.cacheControl.name();

                    long current = SystemClock.elapsedRealtime();
                    // A non-zero t3Cost still holds the value written by pageBegin; subtracting it
                    // from the current clock turns it into a duration, and a zero value is left as
                    // it is.
                    if (this.owner.statisticsItem.t3Cost != 0) {
                        this.owner.statisticsItem.t3Cost = current - this.owner.statisticsItem.t3Cost;
                    }
                    if (t2 != 0) {
                        this.owner.statisticsItem.t2Cost = current - t2;
                    }
                    this.owner.statisticsItem.magaCode = body.code;
                    this.owner.statisticsItem.requestSize = 0;
                    this.owner.statisticsItem.responseSize = 0;
                    this.owner.statisticsItem.message = body.message;
                    this.owner.fillServerState(this.owner.statisticsItem, body.state);
                    this.owner.statisticsItem.success = true;
                    this.owner.statisticsItem.eagleeyeTraceId = cacheResponse.headers().get("eagleeye-traceId");
                    NetworkStatistics.addRecord(this.owner.statisticsItem);

                }
                body.isCached = true;
                if (this.pageInfo != null) {
                    this.pageInfo.update(cacheResponse);
                }

                // The callback is posted either to the main-thread handler or to the callback pool
                // keyed by the owner's sequence number.
                if (this.isCallbackOnUI) {
                    MasoXNGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(AsyncCachedExecute.this.owner, body);
                        }
                    });
                } else {
                    this.owner.submitCallbackTask(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(AsyncCachedExecute.this.owner, body);
                        }
                    });
                }
                return;
            }
        }
        // Reached on a miss, on a null cached body, or when the mode reads no cache; gateway index
        // 0 makes the network attempt start at the first base URL.
        owner.executed = false;
        // 缓存中没有数据，走网络请求
        owner.asynExecute(callback, isCallbackOnUI, pageInfo, 0);
    }
}
