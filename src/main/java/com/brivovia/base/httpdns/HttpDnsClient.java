/*
 * Fetches domain-to-IP mappings from a remote HTTP DNS service and stores them in DomainCache.
 * getResolver builds the shared client and one HttpDnsResolver when no resolver exists yet, and
 * starts an HttpDnsLoader fetching IPs for the account. After that, the resolver and
 * NetworkChangeReceiver call requestDomains with host lists. requestDomains posts a signed form to
 * the plain HTTP endpoint first and, when that answer does not parse, repeats it over HTTPS to a
 * cached IP. parseResponse writes the returned entries into the cache, and failures are posted
 * back to the service through reportError.
 */
package com.brivovia.base.httpdns;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brivovia.base.httpdns.cache.DomainCache;
import com.brivovia.base.httpdns.error.ErrorCode;

import app.httpdns.HttpDnsLoader;

import http.JsonResponseHandler;

import model.DomainResult;

import urls.UrlBuilder;

import garsalin.files.Md5Utils;
import util.HttpClient;
import util.Logger;
import util.NetworkUtils;
import util.StringUtils2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsClient {

    /**
     * Shared client, assigned in init from getInstance; once set, later calls reuse the client
     * built with the first context and accountId.
     */
    private static HttpDnsClient instance;
    private static final AtomicBoolean enabled = new AtomicBoolean(true);
    private static HttpDnsResolver resolver;
    private String accountId;
    private Context context;
    /**
     * Appended to the comma-joined domain list before hashing, giving the valid parameter sent
     * with each domain request.
     */
    private String salt = "YOUR_SALT";
    /**
     * Receiver created by registerNetworkReceiver; kept so unregisterNetworkReceiver can remove
     * the same object.
     */
    private NetworkChangeReceiver receiver;
    private static final UrlNormalizer appConfig = UrlNormalizer.getInstance();
    /**
     * Created in init together with the resolver, then asked to fetch IPs for the account.
     */
    private static HttpDnsLoader netConfig;

    private HttpDnsClient(Context context, String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    /**
     * Returns the stored client if one is set; otherwise it builds a new one without storing it,
     * so init assigns the result to instance itself.
     */
    private static synchronized HttpDnsClient getInstance(Context context, String accountId) {
        if (instance == null) {
            return new HttpDnsClient(context, accountId);
        } else {
            return instance;
        }
    }

    /**
     * Double-checked locking on the resolver class: the first thread to take the lock with
     * resolver null builds it. Loader creation sits outside the inner null check, so every thread
     * that saw resolver null before locking creates and starts its own loader. Later callers get
     * the stored resolver, and their context, accountId and debug values are not used.
     */
    private static HttpDnsResolver init(Context context, String accountId, boolean debug) {
        instance = getInstance(context, accountId);
        if (resolver == null) {
            synchronized (HttpDnsResolver.class) {
                if (resolver == null) {
                    resolver = new HttpDnsResolver(instance, DomainCache.getInstance());
                }
                //资源配置获取
                netConfig = new HttpDnsLoader(context, debug);
                netConfig.fetchIps(context, accountId);
            }
        }
        return resolver;
    }


    /**
     * Expects a JSON object whose "res" array holds entries with dn, ttl and an ips array, and
     * turns each entry into a DomainInfo. Returns true only for a non-empty string whose entries
     * all parse. A JSON error is logged and reported as HDNS_101, and any other exception is
     * ignored. Both errors, and an empty or null string, return false, which callers use to decide
     * on the HTTPS fallback.
     */
    private boolean parseResponse(String responseString) {
        try {
            if (StringUtils2.isNotEmpty(responseString)) {
                JSONObject obj = new JSONObject(responseString);
                JSONArray jsonArray = obj.getJSONArray("res");

                List<DomainResult.DomainInfo> newDomains = new ArrayList<>();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);

                    DomainResult domainResult = new DomainResult();
                    // DomainInfo is an inner class, so each entry is created through its own
                    // enclosing DomainResult instance.
                    DomainResult.DomainInfo domain = domainResult.new DomainInfo();
                    String dn = jObj.getString("dn");
                    String ttl = jObj.getString("ttl");

                    domain.setDomain(dn);
                    domain.setTtl(ttl);

                    JSONArray jIps = jObj.getJSONArray("ips");
                    int ipsLength = jIps.length();
                    List<String> ips = new ArrayList<>(ipsLength);
                    for (int j = 0; j < ipsLength; j++) {
                        String ip = jIps.getString(j);
                        ips.add(ip);
                    }
                    domain.setIps(ips);
                    newDomains.add(domain);
                }
                // Saved only after the whole array parses, so a JSONException on any entry leaves
                // the cache unchanged.
                DomainCache.getInstance().saveDomains(newDomains);
                return true;
            }
        } catch (JSONException e) {
            Logger.exception("httpdns", e, "HDNS Error: %s", ErrorCode.HDNS_101);
            Map<String, String> params = new HashMap<String, String>();
            params.put("code", ErrorCode.HDNS_101.getCode());
            params.put("msg", e.getMessage());
            reportError(params);
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 注册网络变化广播
     */
    protected void registerNetworkReceiver() {

        // Each call creates a new receiver and overwrites the field; connectivity broadcasts then
        // reach NetworkChangeReceiver, which re-requests hosts.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver(this);
        context.registerReceiver(receiver, filter);
    }

    /**
     * report error information
     */
    protected void reportError(Map<String, String> params) {
        // Reports go to the /v1/r path on the configured HTTP host and are posted asynchronously;
        // the outcome is only logged and a failed report is not retried.
        String url = UrlBuilder.build(appConfig.getHttpHost(), "/v1/r", false);
        HttpClient.postFormAsync(context, url, params, new JsonResponseHandler() {

            @Override
            protected void onJsonSuccess(JSONObject response, int httpCode, String httpMessage) {
                Logger.debug("httpdns", "report request %s success!", url);
            }

            @Override
            protected void onJsonFailure(JSONObject response, int httpCode, String httpMessage, Throwable error) {
                Logger.debug("httpdns", "report request %s Fail!!!", url);
            }
        });
    }

    /**
     * 请求域名
     */
    protected void requestDomains(final String[] hostList, boolean async) {
        // A null or empty list returns before any device or network lookup.
        if (hostList == null || hostList.length < 1)
            return;

        // These stay empty strings if a lookup below throws, and values read before the exception
        // are kept, so the request is still sent with whatever fields were filled.
        String LDNS = "";
        String ispType = "";
        String netAccessType = "";
        String ipSource = "";
        try {
            LDNS = NetworkUtils.getLocalDns(context);
            ispType = NetworkUtils.getIsp(context);
            netAccessType = NetworkUtils.getNetworkType(context);
            String ip = "";
            // The device IP is sent as ipSource only on a known non-WiFi connection, and only when
            // NetworkUtils does not flag it as invalid; otherwise it stays empty.
            if (StringUtils2.isNotBlank(netAccessType) && !"wifi".equalsIgnoreCase(netAccessType)) {
                ip = NetworkUtils.getIpAddress(context);
                if (!NetworkUtils.isInvalidIp(ip)) {
                    ipSource = ip;
                }
            }
        } catch (Exception e) {
            Logger.debug("httpdns", "get phone info error!");
            Logger.error("httpdns", "HDNS Error: %s", ErrorCode.HDNS_303);
        }

        // Builds the raw form body by hand. valid is the MD5 of the joined domains followed by
        // salt: for hosts a and b, dn is "a,b" and valid hashes "a,b" plus the salt.
        String domains = StringUtils2.join(hostList, ",");
        StringBuilder params = new StringBuilder();
        params.append("dn=").append(domains).append("&");
        params.append("accountId=").append(instance.getAccountId()).append("&");
        params.append("ipSource=").append(ipSource).append("&");
        params.append("isp=").append(ispType).append("&");
        params.append("net=").append(netAccessType).append("&");
        params.append("ldns=").append(LDNS).append("&");
        params.append("valid=").append(Md5Utils.stringMd5(domains + salt));

        // These are IPs cached per scheme by HttpDnsLoader. A non-blank HTTP one replaces the
        // configured host in url. The HTTPS one is passed separately as the address to connect to,
        // while httpsUrl keeps the configured host name.
        String httpIp = HttpDnsLoader.getCachedIp(context, "http");
        String httpsIp = HttpDnsLoader.getCachedIp(context, "https");

        String url = UrlBuilder.build(appConfig.getHttpHost(), "/v1/d", false);
        String httpsUrl = UrlBuilder.build(appConfig.getHttpsHost(), "/v1/d", true);

        if (StringUtils2.isNotBlank(httpIp))
            url = UrlBuilder.build(httpIp, "/v1/d", false);
        // A cached HTTPS value carrying a port is split. For "addr:8443", port becomes ":8443",
        // httpsIp becomes "addr", and httpsUrl is rebuilt from its own host plus ":8443". No
        // colon, or a colon at index 0, leaves both values unchanged, and a malformed httpsUrl
        // keeps its earlier value.
        if (StringUtils2.isNotBlank(httpsIp)) {
            int portIdx = httpsIp.indexOf(":");
            if (portIdx > 0) {
                String port = httpsIp.substring(portIdx);
                httpsIp = httpsIp.substring(0, portIdx);

                try {
                    URL _url = new URL(httpsUrl);
                    httpsUrl = UrlBuilder.build(_url.getHost() + port, "/v1/d", true);
                } catch (MalformedURLException e) {
                }
            }
        }

        if (!async) {
            //同步请求
            String responseString = null;
            // Up to three attempts. The loop stops after the first post that returns without an
            // IOException, and each failure is reported as HDNS_102. If all three fail,
            // responseString stays null and parseResponse returns false.
            for (int i = 3; i > 0; i--) {
                try {
                    Logger.debug("httpdns", "request url: %s", url);
                    responseString = HttpClient.postSync(url, params.toString(), context);
                    break;
                } catch (IOException e) {
                    Logger.error("httpdns", "HDNS Error: %s", ErrorCode.HDNS_102);
                    Map<String, String> _params = new HashMap<String, String>();
                    _params.put("code", ErrorCode.HDNS_102.getCode());
                    _params.put("msg", e.getMessage());
                    reportError(_params);
                }
            }
            // The HTTPS fallback runs once when the HTTP answer is missing or does not parse. If
            // it throws, responseString still holds the HTTP value, which is parsed again.
            if (!parseResponse(responseString)) {
                try {
                    Logger.debug("httpdns", "request url: %s, ip: %s", httpsUrl, httpsIp);
                    responseString = HttpClient.postSyncToIp(httpsIp, httpsUrl, params.toString(), context);
                } catch (IOException e) {
                    Logger.error("httpdns", "HDNS Error: %s", ErrorCode.HDNS_102);
                    Map<String, String> _params = new HashMap<String, String>();
                    _params.put("code", ErrorCode.HDNS_102.getCode());
                    _params.put("msg", e.getMessage());
                    reportError(_params);
                }
                parseResponse(responseString);
            }
        } else {
            // Final copies let the anonymous handlers read the URLs and IP chosen above.
            final String requestUrl = url;
            final String sslUrl = httpsUrl;
            final String sslIp = httpsIp;
            HttpClient.postAsync(context, url, params.toString(), new JsonResponseHandler() {
                @Override
                protected void onJsonSuccess(JSONObject response, int httpCode, String httpMessage) {
                    Logger.debug("httpdns", "request %s success!", requestUrl);
                    // Parses the handler's httpMessage string; when that returns false, the same
                    // form body is posted over HTTPS to the cached IP.
                    boolean ret = parseResponse(httpMessage);
                    if (!ret) {
                        Logger.debug("httpdns", "request url: %s, ip: %s", sslUrl, sslIp);
                        HttpClient.postAsyncToIp(context, sslIp, sslUrl, params.toString(),
                                new JsonResponseHandler() {
                                    @Override
                                    protected void onJsonSuccess(JSONObject response, int httpCode, String httpMessage) {
                                        Logger.debug("httpdns", "ssl request %s success!", sslUrl);
                                        parseResponse(httpMessage);
                                    }

                                    @Override
                                    protected void onJsonFailure(JSONObject response, int httpCode, String httpMessage, Throwable error) {
                                        Logger.debug("httpdns", "ssl request %s Fail!!!", sslUrl);
                                    }
                                });
                    }
                }

                @Override
                protected void onJsonFailure(JSONObject response, int httpCode, String httpMessage, Throwable error) {
                    Logger.debug("httpdns", "request %s Fail!!!", requestUrl);
                }
            });
        }
    }

    /**
     * 取消注册广播监听器
     */
    protected void unregisterNetworkReceiver() {
        // Does nothing when registerNetworkReceiver was never called.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public static UrlNormalizer getConfig() {
        return appConfig;
    }

    /**
     * Public entry point; it always initializes with debug off, so logging has to be turned on
     * through the resolver's setDebug.
     */
    public static final HttpDnsResolver getResolver(Context context, String accountId) {
        final boolean isDebug = false;
        return init(context, accountId, isDebug);
    }

    /**
     * run debug, showing logs
     */
    protected void setDebug(boolean debug) {
        Logger.setDebug(context, debug);
    }

    public String getAccountId() {
        return accountId;
    }

}
