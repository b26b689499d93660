package com.r2.diablo.arch.component.network.gateway;

/**
 * Gateway URL forms: an address given without a scheme means https, and a base URL carries no
 * trailing slash ("gw.example/" becomes "https://gw.example").
 */
public final class GatewayUrls {
    private GatewayUrls() {
    }

    /** Null or empty stays as it is; otherwise trimmed, given a scheme, trailing slashes dropped. */
    public static String normalize(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        String out = ensureAbsolute(url.trim());
        while (out.endsWith("/") && !out.endsWith("://")) {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }

    /** Adds https:// to an address without a scheme. */
    public static String ensureAbsolute(String url) {
        if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "https://" + url;
    }
}
