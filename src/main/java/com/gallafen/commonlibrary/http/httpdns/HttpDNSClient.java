/*
 * Resolves host names through an HttpDnsResolver and, for hosts marked unreachable, rewrites
 * request URLs to use a resolved IP instead. All state is static and shared. It holds a host-to-IP
 * cache that keeps the last successful answer, a set of unreachable hosts, and a domain list
 * loaded from storage for pre-resolution. Callers mark a host with setUnableHostSet, after which
 * getTargetUrl resolves it through getIpByHostAsync and substitutes the IP; the remove and clean
 * methods take hosts back out. Every method first checks InstrumentAPI.support on $surgeonFlag
 * and, when it holds, uses surgeon$dispatch with its arguments instead of running its own body.
 */
package com.gallafen.commonlibrary.http.httpdns;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.commonlibrary.utils.StringRegular;
import com.brivovia.base.httpdns.HttpDnsClient;
import com.brivovia.base.httpdns.HttpDnsResolver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.GlobalContext;

public class HttpDNSClient {
    private static transient ISurgeon $surgeonFlag;
    public static String TYPE_FROM_NATIVE="native";
    public static String TYPE_FROM_NORMAL="normal";
    private final static String TAG="HttpDNSClient";
    private final static String ACCOUNT_ID="";
    private static HttpDnsResolver dnsService;
    /**
     * Comma-split domain list read from storage, used both for pre-resolution and for the
     * exact-match check in isFilterDomain.
     */
    private static String[] filterDomains;
    /**
     * Host to last IP resolved for it; only non-empty results are stored, so values are never
     * null, which the equals calls in the remove methods rely on.
     */
    private static HashMap<String,String> ipCacheMap;
    /**
     * Hosts reported unreachable; getTargetUrl rewrites a URL only when its host is in here.
     */
    private static HashSet<String> unableHostSet;
    public static String TYPE_FROM_WEBVIEW="";
    static {
        ipCacheMap=new HashMap<>();
        unableHostSet=new HashSet<>();
    }
    /**
     * 通过httpdns解析host,解析失败时返回缓存的ip
     */
    public static synchronized String getIpByHostAsync(String url,String fromType) {
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"")) return (String)surgeon.surgeon$dispatch("",new Object[]{url,fromType});
        LogUtil.d(TAG,"getIpByHostAsync host = "+url);
        if(TextUtils.isEmpty(url)) return null;
        String ip=null;
        try {
            // Creates the resolver lazily from the application context on first use, so callers
            // need not call initHttpDNS beforehand.
            if(dnsService==null){
                initHttpDNS(GlobalContext.getInstance().getApplication());
            }
            ip=dnsService.resolveHost(url);
        }catch (Exception e){
            // A resolver failure leaves ip null, so the cache fallback below still runs.
            LogUtil.e(e);
        }
        LogUtil.d(TAG,"getIpByHostAsync host = "+url+""+ip);
        if(!TextUtils.isEmpty(ip)){
            ipCacheMap.put(url,ip);
        }else if(!TextUtils.isEmpty(ipCacheMap.get(url))){
            ip=ipCacheMap.get(url);
        }
        TextUtils.isEmpty(ip);
        return ip;
    }

    /**
     * 若url的host不可连接,把host替换成解析出的ip
     * @param url
     * @return
     */
    public static String getTargetUrl(String url) {
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"")) return (String)surgeon.surgeon$dispatch("",new Object[]{url});
        String targetUrl=url;
        try {
            URL url1 = new URL(url);
            String host = url1.getHost();
            LogUtil.d(TAG,"host = "+host);
            // Scans the set for this host; a match resolves the bare host, and the URL stays
            // unchanged when no IP comes back.
            Iterator<String> iterator = unableHostSet.iterator();
            while (iterator.hasNext()){
                if(iterator.next().equals(host)){
                    String ip= getIpByHostAsync(host,TYPE_FROM_NATIVE);
                    LogUtil.d(TAG,""+ip);
                    if (!TextUtils.isEmpty(ip)){
                        targetUrl=StringRegular.urlWithIp(url,ip);
                    }
                }
            }
        } catch (MalformedURLException e) {
            LogUtil.e(TAG,e.getMessage());
        }catch (Exception e){
            LogUtil.e(e);
        }
        LogUtil.d(TAG,"getTargetUrl = "+targetUrl);
        return targetUrl;
    }


    public static void initHttpDNS(Context context){
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"")){
            surgeon.surgeon$dispatch("",new Object[]{context});
            return;
        }
        // Replaces any existing resolver on each call, with debug output off and network listening
        // on.
        dnsService= HttpDnsClient.getResolver(context,ACCOUNT_ID);
        dnsService.setDebug(false);
        dnsService.setNetworkListening(true);
    }


    public static boolean isFilterDomain(String host){
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"")) return (Boolean)surgeon.surgeon$dispatch("",new Object[]{host});
        LogUtil.d(TAG,"isFilterDomain = "+host);
        // The match is exact and case-sensitive, so a subdomain or a differently cased host does
        // not count.
        if(TextUtils.isEmpty(host)) return false;
        if(filterDomains == null || filterDomains.length <=0)
            return false;
        for(String string:filterDomains){
            if(host.equals(string))
                return true;
        }
        return false;
    }

    public static void rePreResolveHosts() {
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"")){
            surgeon.surgeon$dispatch("",new Object[0]);
            return;
        }
        // Loads the list from storage only when none is in memory, e.g. "a.com,b.com" becomes two
        // entries. split does not trim, so spaces stay part of a name. An existing list is pushed
        // to the resolver again.
        if(filterDomains == null || filterDomains.length==0) {
            String filterDomainStr = GlobalContext.getInstance().getStorage().get(
                    "key_filter_domain_list", "");
            if (!TextUtils.isEmpty(filterDomainStr)) {
                filterDomains = filterDomainStr.split(",");
                setPreResolveHosts(filterDomains);
            }
        }else {
            setPreResolveHosts(filterDomains);
        }
        LogUtil.d(TAG,""+Arrays.toString(filterDomains));
    }

    public static synchronized void removeUnableConnectHostMapByIp(String ip) {
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"")){
            surgeon.surgeon$dispatch("",new Object[]{ip});
            return;
        }
        if(TextUtils.isEmpty(ip)) return;
        String key;
        for (Map.Entry<String , String> entry : ipCacheMap.entrySet()){
            if (entry.getValue().equals(ip)){
                key=entry.getKey();
                //移出key
                Iterator<String> iterator = unableHostSet.iterator();
                while (iterator.hasNext()){
                    if(iterator.next().equals(key)){
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 移除缓存中对应该ip的记录
     * @param ip
     */
    public static synchronized void removeIpCacheByIp(String ip) {
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"")){
            surgeon.surgeon$dispatch("",new Object[]{ip});
            return;
        }
        if(TextUtils.isEmpty(ip)) return;
        // Removal goes through the iterator so the map can change while it is walked without
        // ConcurrentModificationException; every host mapped to this IP is dropped.
        Iterator<Map.Entry<String,String>> iterator = ipCacheMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, String> entry = iterator.next();
            if(entry.getValue().equals(ip)){
                iterator.remove();
            }
        }
    }

    private static void setPreResolveHosts(String... domains) {
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"")){
            surgeon.surgeon$dispatch("",new Object[]{domains});
            return;
        }
        // Without a resolver this does nothing, so domains loaded before initialization reach the
        // resolver only through a later rePreResolveHosts call.
        if(dnsService == null)
            return;
        List<String> domainList = new ArrayList<>();
        Collections.addAll(domainList, domains);
        try {
            dnsService.initHosts(domainList);
        }catch (Exception e){
            LogUtil.e(e);
        }
    }


    public static void setUnableHostSet(String host, String url) {
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"")){
            surgeon.surgeon$dispatch("",new Object[]{host,url});
            return;
        }
        // A host already in the set is ignored, so repeated reports log only once.
        if(unableHostSet.contains(host)) return;
        unableHostSet.add(host);
        LogUtil.d(TAG,"setUnableHostSet = "+host);
        // The url is parsed only to log its path, and any parse failure is swallowed.
        try{
            String path = Uri.parse(url).getPath();
            Log.e("AsyncHttpResponse","setUnableHostSet "+path);
        }catch (Exception e){
        }
    }

    public static void syncFilterDomains() {
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"")){
            surgeon.surgeon$dispatch("",new Object[0]);
            return;
        }
        // Loads from storage the same way as rePreResolveHosts, but a list already in memory is
        // left alone and not pushed to the resolver again.
        if(filterDomains == null  || filterDomains.length==0) {
            String filterDomainStr = GlobalContext.getInstance().getStorage().get(
                    "key_filter_domain_list", "");
            if (!TextUtils.isEmpty(filterDomainStr)) {
                filterDomains = filterDomainStr.split(",");
                setPreResolveHosts(filterDomains);
            }
        }
        LogUtil.d(TAG,"同步域名操作 本地domain = "+GlobalContext.getInstance().getStorage().get("key_filter_domain_list",""));
        LogUtil.d(TAG,"同步域名操作 内存domain = "+ Arrays.toString(filterDomains));
    }

    public static void cleanUnableConnectHostMap() {
        ISurgeon surgeon=$surgeonFlag;
        if(InstrumentAPI.support(surgeon,"")){
            surgeon.surgeon$dispatch("",new Object[0]);
            return;
        }
        // Empties the set, so getTargetUrl stops rewriting any URL; cached IPs remain.
        unableHostSet.clear();
    }
}
