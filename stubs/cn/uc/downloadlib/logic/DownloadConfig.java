/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.logic;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-host rules: the https map names hosts to fetch over https; the no-DNS map gives a host the
 * address to connect to, the host going in the Host header.
 */
public final class DownloadConfig {
    private static DownloadConfig sInstance;
    private final Map<String, String> httpsMap = new HashMap<>();
    private final Map<String, String> noDnsMap = new HashMap<>();

    private DownloadConfig() {
    }

    public static synchronized DownloadConfig getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadConfig();
        }
        return sInstance;
    }

    public static synchronized void clean() {
        sInstance = null;
    }

    public synchronized void updateHttpsMap(Map<String, String> map) {
        httpsMap.putAll(map);
    }

    public synchronized void updateNoDNSMap(Map<String, String> map) {
        noDnsMap.putAll(map);
    }

    /** The url to connect to for url, after both maps. */
    public synchronized URL resolve(String url) throws MalformedURLException {
        URL u = new URL(url);
        String protocol = httpsMap.containsKey(u.getHost()) ? "https" : u.getProtocol();
        String ip = noDnsMap.get(u.getHost());
        String host = ip != null ? ip : u.getHost();
        return new URL(protocol, host, u.getPort(), u.getFile());
    }
}
