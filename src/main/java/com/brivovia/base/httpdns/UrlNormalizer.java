package com.brivovia.base.httpdns;

/**
 * Addresses of the HttpDNS service: the resolve host ("/v1/d", "/v1/r") and the server that lists
 * the service IPs ("/v2/m"), each as http and https. They come from the system properties
 * httpdns.http.host, httpdns.https.host, httpdns.http.server and httpdns.https.server; unset, no
 * lookup can reach a server and the resolver answers from its cache.
 */
public class UrlNormalizer {

    private static final UrlNormalizer INSTANCE = new UrlNormalizer();

    public static UrlNormalizer getInstance() {
        return INSTANCE;
    }

    private UrlNormalizer() {
    }

    public String getHttpHost() {
        return System.getProperty("httpdns.http.host", "");
    }

    public String getHttpsHost() {
        return System.getProperty("httpdns.https.host", "");
    }

    public String getHttpServer() {
        return System.getProperty("httpdns.http.server", "");
    }

    public String getHttpsServer() {
        return System.getProperty("httpdns.https.server", "");
    }
}
