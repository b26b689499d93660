// Stand-in for Aliyun HTTPDNS: the cached addresses of one host.
package com.alibaba.sdk.android.httpdns;

public class HTTPDNSResult {
    private final String host;
    private final String[] ips;
    private final String[] ipv6s;
    private final long expiresAt;

    public HTTPDNSResult(String host, String[] ips, String[] ipv6s, long expiresAt) {
        this.host = host;
        this.ips = ips;
        this.ipv6s = ipv6s;
        this.expiresAt = expiresAt;
    }

    public String getHost() { return host; }
    public String[] getIps() { return ips; }
    public String[] getIpv6s() { return ipv6s; }
    public boolean isExpired() { return System.currentTimeMillis() > expiresAt; }
}
