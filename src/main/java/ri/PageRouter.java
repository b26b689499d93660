package ri;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages of the common container that moved elsewhere: a page id registered here opens its url
 * instead.
 */
public final class PageRouter {
    private static final Map<String, String> sUrls = new HashMap<>();

    private PageRouter() {
    }

    public static synchronized void register(String pageId, String url) {
        sUrls.put(pageId, url);
    }

    public static synchronized String getPageUrl(String pageId, String defaultUrl) {
        String url = sUrls.get(pageId);
        return url != null ? url : defaultUrl;
    }
}
