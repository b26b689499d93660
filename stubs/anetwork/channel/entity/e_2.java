// Stand-in for ANet (anetwork): a request with its url, headers, timeouts and extra properties (RequestImpl).
package anetwork.channel.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import r.l_2;

/**
 * Keeps a request's settings in plain fields with no checks: each setter only stores its argument,
 * h swaps null for an empty list, and the cookie flag, business id and extra properties are stored
 * but no getter here gives them back.
 */
public class e_2 implements l_2 {
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> properties = new LinkedHashMap<>();
    private boolean followRedirects = true;
    private boolean cookieEnabled = true;
    private int connectTimeout;
    private int readTimeout;
    private int bizId;
    private String method = "GET";
    private java.util.List<r.k_2> params = new java.util.ArrayList<>();

    public e_2(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void f(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public void g(boolean cookieEnabled) {
        this.cookieEnabled = cookieEnabled;
    }

    @Override
    public void a(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void k(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void d(String key, String value) {
        properties.put(key, value);
    }

    @Override
    public void j(int bizId) {
        this.bizId = bizId;
    }

    @Override
    public boolean isFollowRedirects() {
        return followRedirects;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void h(java.util.List<r.k_2> params) {
        this.params = params == null ? new java.util.ArrayList<r.k_2>() : params;
    }

    @Override
    public java.util.List<r.k_2> getParams() {
        return params;
    }
}
