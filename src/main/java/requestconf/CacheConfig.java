package requestconf;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.CacheType;

/**
 * Cache settings of one mtop retrofit call, made by MtopRequestFactory.toCacheConfig and read by
 * the cache interceptor (lookup by cacheKey) and the cache write task (store under cacheGroup).
 */
public class CacheConfig {
    public CacheType cacheType;
    /** Cache key of the call (api_version_page), set by the @Body / @Data parameter. */
    public String url;
    /** Seconds an entry stays fresh. */
    public int cacheTime;
    public String cacheKey;
    public String cacheGroup;
    public long maxAge;
    /** Set once this call was answered from the cache. */
    public boolean served;
}
