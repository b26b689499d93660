/* Stand-in for NextRPC (com.alibaba.android.nextrpc), the multi-response MTOP requester: only the members the app calls. */
package com.alibaba.android.nextrpc.request;

import mtopsdk.mtop.domain.MtopResponse;

/** The main response as read from the cache. */
public class CachedMainResponse {
    /** The cache hit: the stored response. */
    public static class CacheEvent {
        private final MtopResponse mtopResponse;

        public CacheEvent(MtopResponse mtopResponse) {
            this.mtopResponse = mtopResponse;
        }

        public MtopResponse getMtopResponse() {
            return mtopResponse;
        }
    }

    private final CacheEvent cacheEvent;
    private final Object mtopRequestContext;

    public CachedMainResponse(MtopResponse cached, Object mtopRequestContext) {
        this.cacheEvent = new CacheEvent(cached);
        this.mtopRequestContext = mtopRequestContext;
    }

    public CacheEvent getMtopCacheEvent() {
        return cacheEvent;
    }

    public Object getMtopRequestContext() {
        return mtopRequestContext;
    }
}
