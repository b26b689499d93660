package urls;

/**
 * Joins an HttpDNS server (a URL, a host or "ip:port") and a path into a request URL; a bare host
 * gets the http or https scheme.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String build(String host, String path, boolean https) {
        if (host.startsWith("http://") || host.startsWith("https://")) {
            return host + path;
        }
        return (https ? "https://" : "http://") + host + path;
    }
}
