// Stand-in for ANet / networksdk (anetwork): one cached API response.
package anetwork.network.cache;

import java.util.List;
import java.util.Map;

public class RpcCache {
    public enum CacheStatus { FRESH, NEED_UPDATE, TIMEOUT }

    public byte[] body;
    public Map<String, List<String>> header;
    public String version;
    public String lastModified;
    public long cacheCreateTime;
    /** Seconds the entry stays fresh. */
    public long maxAge;
    public CacheStatus cacheStatus;
}
