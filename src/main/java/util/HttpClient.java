/*
 * Two request paths: the asynchronous methods pass the body to the shared HttpRequestManager and
 * return its RequestHandle, while the synchronous ones build a new client on each call and return
 * the response text or throw IOException. Every IP argument first goes through ipOrNull.
 */
package util;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import http.CommonHttpClient;
import http.CommonHttpsClient;
import http.HttpRequestManager;
import http.RequestHandle;
import http.ResponseHandler;

/**
 * Form POSTs of the HttpDNS client: asynchronous ones through HttpRequestManager, synchronous ones
 * through CommonHttpClient and CommonHttpsClient. The "ToIp"/"WithSSL" forms send HTTPS to the
 * given IP with the URL's host as Host header; a blank IP falls back to normal DNS.
 */
public final class HttpClient {

    private HttpClient() {
    }

    /**
     * An empty or whitespace-only IP becomes null, and null is what the HTTPS paths receive in
     * place of an address.
     */
    private static String ipOrNull(String ip) {
        return StringUtils2.isNotBlank(ip) ? ip : null;
    }

    public static RequestHandle doPostAsync(Context context, String url, String body, ResponseHandler handler) {
        return HttpRequestManager.getInstance().postAsync(context, url, body, handler);
    }

    public static RequestHandle doPostAsyncWithSSL(Context context, String ip, String url, String body, ResponseHandler handler) {
        return HttpRequestManager.getInstance().postAsyncHttps(context, ipOrNull(ip), url, body, handler);
    }

    /**
     * postAsync and postAsyncToIp call doPostAsync and doPostAsyncWithSSL with the same arguments.
     */
    public static RequestHandle postAsync(Context context, String url, String body, ResponseHandler handler) {
        return doPostAsync(context, url, body, handler);
    }

    public static RequestHandle postAsyncToIp(Context context, String ip, String url, String body, ResponseHandler handler) {
        return doPostAsyncWithSSL(context, ip, url, body, handler);
    }

    public static RequestHandle postFormAsync(Context context, String url, Map<String, String> params, ResponseHandler handler) {
        // Builds a form-encoded body in the map's iteration order; for example {a=1, b="x y"}
        // gives "a=1&b=x+y" because URLEncoder turns a space into plus. A null value is sent as
        // "b=", and an empty map gives an empty body.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset every JVM supports, so this branch should not run; it
            // turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
        return doPostAsync(context, url, body.toString(), handler);
    }

    /**
     * Blocks until the response arrives, so it must not run on the Android main thread.
     */
    public static String postSync(String url, String body, Context context) throws IOException {
        return CommonHttpClient.builder().build().post(url, body);
    }

    /**
     * Works like postSync but over CommonHttpsClient with the IP set, so a blank IP reaches setIp
     * as null.
     */
    public static String postSyncToIp(String ip, String url, String body, Context context) throws IOException {
        return CommonHttpsClient.builder().setIp(ipOrNull(ip)).build().post(url, body);
    }
}
