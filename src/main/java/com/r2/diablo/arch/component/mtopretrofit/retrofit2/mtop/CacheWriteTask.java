/*
 * Turns a successful response into an RpcCache entry and stores it in the shared CacheManager,
 * filed under the config's cache group and the request's API name. It is a Runnable so the write
 * can run on a worker thread. The three inputs are fixed at construction and read only in run,
 * which marks the entry FRESH and stamps it with the current time and the config's maxAge.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import anetwork.network.cache.RpcCache;

import cachestore.CacheManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Date;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import requestconf.CacheConfig;

/**
 * 将成功的响应写入缓存
 */
public class CacheWriteTask implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    final MtopRequest request;
    final CacheConfig requestConf;
    final MtopResponse response;

    CacheWriteTask(MtopRequest request, CacheConfig requestConf, MtopResponse response) {
        this.request = request;
        this.requestConf = requestConf;
        this.response = response;
    }

    @Override
    public void run() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "236770306")) {
            surgeon.surgeon$dispatch("236770306", new Object[]{this});
            return;
        }
        RpcCache rpcCache = new RpcCache();
        rpcCache.body = response.getBytedata();
        rpcCache.header = response.getHeaderFields();
        rpcCache.version = request.getVersion();
        rpcCache.cacheCreateTime = System.currentTimeMillis();
        rpcCache.cacheStatus = RpcCache.CacheStatus.FRESH;
        rpcCache.maxAge = requestConf.maxAge;
        // Unlike cacheCreateTime, this is Date.toString() text in the device's default time zone,
        // not a millisecond count.
        rpcCache.lastModified = new Date().toString();
        CacheManager cacheManager = CacheManager.getInstance();
        cacheManager.putCache(requestConf.cacheGroup, request.getApiName(), rpcCache);
    }
}
