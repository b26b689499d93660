/*
 * Turns a host name into an IP address using DomainCache, whose entries HttpDnsClient keeps up to
 * date. lookupHost reads the cached IPs and the entry state and asks the client for a new lookup
 * when needed. When nothing is found, it tries each DegradeFilter's fallback to system DNS.
 * resolveHostWithIp can first mark an IP taken from a response header as unusable and report it,
 * then returns the first IP found, or null. The remaining public methods pass initialization,
 * debug and network-listening settings on to the client.
 */
package com.brivovia.base.httpdns;

import com.brivovia.base.httpdns.cache.DomainStore;
import com.brivovia.base.httpdns.error.ErrorCode;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import model.DomainResult;

import util.Logger;
import util.StringUtils2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 域名解析类：用于remoteHost到localHost的转换
 */
public class HttpDnsResolver {

    /**
     * Lets a caller allow system DNS for a host when HTTP DNS returns no IP for it.
     */
    public interface DegradeFilter {
        boolean shouldDegradeHttpDNS(String hostName);
    }

    private static final String TAG = "HttpDNSService";

    private List<DegradeFilter> degradeFilters = new ArrayList<DegradeFilter>();

    /**
     * service manager
     */
    private HttpDnsClient manager;
    /**
     * results(domainList) cache
     */
    private DomainStore<DomainResult.DomainInfo> cache;
    private boolean forceRemote = false;

    protected HttpDnsResolver(HttpDnsClient manager, DomainStore<DomainResult.DomainInfo> cache) {
        this.manager = manager;
        this.cache = cache;
    }

    /**
     * isRequestSync is passed straight through as requestDomains' async argument. When it is
     * false, the request finishes before the cache is read again. When it is true, the IPs read at
     * the start are returned and the cache fills later.
     */
    private List<String> lookupHost(String host, boolean isRequestSync) {
        if (StringUtils2.isEmpty(host))
            return null;

        List<String> ips = cache.getAvailableIps(host);
        boolean hasDomainCache = cache.containsHost(host);
        boolean hasExpired = cache.isExpired(host);
        boolean networkChange = cache.isExhausted(host);

        // When isExhausted is false, the two branches together request this host whenever it has
        // no entry or has expired, whatever forceRemote holds. When it is true, an expired host
        // triggers a request for every host the cache lists as unavailable, not just this one.
        if (!networkChange) {
            if (!hasDomainCache || (!forceRemote && hasExpired)) {
                manager.requestDomains(new String[]{host}, isRequestSync);

                if (!isRequestSync) {
                    ips = cache.getAvailableIps(host);
                }
            } else {
                if (hasExpired) {
                    manager.requestDomains(new String[]{host}, isRequestSync);

                    if (!isRequestSync) {
                        ips = cache.getAvailableIps(host);
                    }
                }
            }
        } else {
            //网络发生变化时，请求所有过期或无对应IP的域名
            if (hasExpired) {
                List<String> hosts = cache.getUnavailableHosts();

                manager.requestDomains(hosts.toArray(new String[0]), isRequestSync);
                if (!isRequestSync)
                    ips = cache.getAvailableIps(host);
            }
        }

        // Runs only when no IPs were found. Each filter that accepts the host adds one system DNS
        // address, so two accepting filters add two entries. If ips was null and the lookup fails,
        // finally falls back to the host name itself; an empty list from the cache stays empty in
        // that case.
        if (ips == null || ips.size() < 1) {
            // fall back to system DNS, or the host itself, for filters that allow it
            for (DegradeFilter filter : degradeFilters) {
                if (filter.shouldDegradeHttpDNS(host)) {
                    try {
                        String ip = (String) PrivacyApiDelegate.delegate(InetAddress.getByName(host),
                                "getHostAddress", new Object[0]);

                        if (ips == null)
                            ips = new ArrayList<String>();
                        ips.add(ip);
                    } catch (UnknownHostException e) {
                        Logger.error(TAG, "HDNS Error: %s", ErrorCode.HDNS_301);
                    } catch (Throwable e) {
                        Logger.debug(TAG, "domain %s cannot be resolved.", host);
                    } finally {
                        if (ips == null) {
                            ips = new ArrayList<String>();
                            ips.add(host);
                        }
                    }
                }
            }
        }
        return ips;
    }

    /**
     * A non-empty remarkHeader is an IP the caller found unusable: it is disabled for this host in
     * the cache and reported as HDNS_201, with the IP as the message.
     */
    private void reportUnusualIp(String hostname, String remarkHeader) {
        if (StringUtils2.isEmpty(remarkHeader))
            return;

        cache.disableIp(hostname, remarkHeader);
        //上报ip
        Logger.debug(TAG, "unusualIp: %s", remarkHeader);

        Map<String, String> params = new HashMap<String, String>();
        params.put("code", ErrorCode.HDNS_201.getCode());
        params.put("msg", remarkHeader);
        getManager().reportError(params);
    }


    public String resolveHostWithIp(String serverUrl, String remarkHeader) {
        // Runs before the lookup, so the cache change is already in place when lookupHost reads
        // it.
        reportUnusualIp(serverUrl, remarkHeader);

        // true makes the request asynchronous, so an expired entry returns what the cache held
        // before the request.
        List<String> ips = lookupHost(serverUrl, true);
        if (ips != null && ips.size() > 0) {
            return ips.get(0);
        } else {
            return null;
        }
    }

    /**
     * init host list to domain cache, request domain ip from remote server
     */
    public void initHosts(List<String> hostList) {
        if (hostList != null && hostList.size() >= 1) {
            Logger.debug(TAG, "init hostList: %s", hostList);
            String[] data = new String[0];
            // All hosts go in one asynchronous request, so this returns before the cache is
            // filled.
            manager.requestDomains(hostList.toArray(data), true);
        }
    }

    /**
     * set network listening state
     */
    public void setNetworkListening(boolean isListening) {
        if (isListening) {
            manager.registerNetworkReceiver();
        } else {
            manager.unregisterNetworkReceiver();
        }
    }

    public HttpDnsClient getManager() {
        return manager;
    }

    /**
     * @param host
     * @return resolve the host to local host
     */
    public String resolveHost(String host) {
        // A null remarkHeader makes reportUnusualIp return early, so nothing is disabled or
        // reported.
        return resolveHostWithIp(host, null);
    }

    /**
     * set debug flag
     */
    public void setDebug(boolean debug) {
        getManager().setDebug(debug);
    }

}
