/*
 * Keeps a process-wide table of service addresses, grouped by network type and then by protocol.
 * The table is filled from a JSON host list that comes from a file in app storage or from a POST
 * to the host-list service. fetchIps first loads the file, then picks request URLs from cached
 * addresses or configured servers and posts over HTTP. The callbacks retry over HTTPS and finally
 * fall back to the file. Each parse through saveIps also rewrites the file. hostCache is static
 * and given to cacheManager, so every instance and getCachedIp share the same data.
 */
package app.httpdns;

import android.content.Context;

import com.brivovia.base.httpdns.HttpDnsClient;
import com.brivovia.base.httpdns.error.ErrorCode;

import dns.DnsCache;
import urls.UrlBuilder;

import http.ResponseHandler;

import util.Logger;
import com.gallafen.commonlibrary.utils.StringUtils;
import util.FileStore;
import util.HttpClient;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsLoader {
    private static final String TAG = "c";

    /**
     * 缓存Hosts用的Map
     */
    private static final Map<String, Map<String, List<String>>> hostCache = new ConcurrentHashMap<>();
    /**
     * Built over the same hostCache map that parseIps fills. The counter starts at a random value
     * from 0 to 9.
     */
    private static final DnsCache cacheManager
            = new DnsCache(new AtomicInteger(new Random().nextInt(10)), hostCache);

    /**
     * Only turns debug logging on; passing false leaves Logger unchanged.
     */
    public HttpDnsLoader(Context context, boolean isDebugMode) {
        if (isDebugMode) {
            Logger.enableDebug(context, isDebugMode);
        }
    }

    /**
     * Relative path under the app's internal files directory, used for both reads and writes.
     */
    final String getCacheFilePath(Context context) {
        return context.getFilesDir().toString() + File.separator + "dns/_hyDnsServiceIp.txt";
    }

    /**
     * 解析hosts
     */
    private void parseIps(String hosts, boolean isCacheEnable, Context context) throws
            JSONException {
        try {
            JSONObject object = new JSONObject(hosts);
            //遇到错误account_id
            if (object.has("code") && "400".equalsIgnoreCase(object.getString("code"))) {
                // A body with code "400" stops here, before hostCache or the file is touched.
                Logger.error(TAG, "HDNS Error: %s", "\u9519\u8bef\u7684accountId");
                return;
            }

            //正常解析
            JSONObject res = object.getJSONObject("res");
            // A missing "res" or "network" key makes getJSONObject or getJSONArray throw
            // JSONException, which is logged and rethrown below.
            JSONArray networks = res.getJSONArray("network");
            if (networks != null) {
                int length = networks.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = networks.getJSONObject(i);
                    // getString also throws when "type", "protocol", "ip" or "port" is missing, so
                    // each item needs a port key, though its value may be empty.
                    String type = item.getString("type");
                    JSONArray itemArr = item.getJSONArray("item");
                    Map<String, List<String>> groupHosts = new HashMap<>();

                    //分类
                    int size = itemArr.length();
                    for (int j = 0; j < size; j++) {
                        JSONObject it = itemArr.getJSONObject(j);
                        String protocol = it.getString("protocol");
                        if (StringUtils.isEmpty(protocol)) {
                            continue;
                        }
                        String realIp = it.getString("ip");
                        if (StringUtils.isEmpty(realIp)) {
                            continue;
                        }
                        //ip
                        StringBuilder ip = new StringBuilder(realIp);
                        //port
                        String port = it.getString("port");
                        //xxx.xx.xxx.xx:8080
                        if (StringUtils.isNotEmpty(port)) {
                            ip.append(":").append(port);
                        }
                        List<String> groupIps = groupHosts.get(protocol);
                        if (groupIps == null) {
                            groupIps = new ArrayList<>();
                            groupHosts.put(protocol, groupIps);
                        }
                        groupIps.add(ip.toString());
                    }

                    // Replaces the whole entry for this type, while types absent from the new body
                    // keep their old entries.
                    hostCache.put(type, groupHosts);
                }
            }
            // The file is written only after every network has parsed. A body that fails partway
            // can leave hostCache partly updated but the file unchanged.
            if (isCacheEnable) {
                String cacheFilePath = getCacheFilePath(context);
                boolean cacheFileExists = FileStore.exists(cacheFilePath);
                if (!cacheFileExists) {
                    FileStore.create(cacheFilePath);
                }
                FileStore.write(getCacheFilePath(context), hosts);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "HDNS Error: %s", ErrorCode.HDNS_103);
            throw e;
        } catch (Exception e) {
            // 其他错误不抛出
        }
    }

    /**
     * 从后台获取Hosts
     */
    public void fetchIps(Context context, String accountId) {
        // 先加载本地缓存文件中的ip
        String httpProtocol = "http";
        String httpsProtocol = "https";
        String cacheContent = null;
        String cacheFilePath = getCacheFilePath(context);
        boolean cacheFileExists = FileStore.exists(cacheFilePath);
        if (cacheFileExists) {
            cacheContent = FileStore.read(getCacheFilePath(context));
        }
        // Logs only whether the file was read, not its contents.
        Logger.debug(TAG, "local cache json: %s", cacheContent != null);

        try {
            if (StringUtils.isNotEmpty(cacheContent)) {
                // Caching is off here because this text came from the file itself.
                parseIps(cacheContent, false, context);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "initWithData houyi ip error! %s", cacheContent);
        }

        // 从缓存获取HTTP请求IP
        String httpIp = cacheManager.getIp(context, httpProtocol);
        // 使用域名构建url
        String url = UrlBuilder.build(HttpDnsClient.getConfig().getHttpServer(), "/v2/m", false);
        // A cached HTTP address takes priority over the configured server name.
        if (StringUtils.isNotEmpty(httpIp)) {
            url = UrlBuilder.build(httpIp, "/v2/m", false);
        }
        // accountId is appended without URL encoding, both here and for the HTTPS URL.
        url += "?account_id=" + accountId;
        Logger.debug(TAG, "request >>>>>> %s", url);

        // 从缓存获取HTTPS请求IP
        String httpsIp = cacheManager.getIp(context, httpsProtocol);
        String sslUrl = UrlBuilder.build(HttpDnsClient.getConfig().getHttpsServer(), "/v2/m", true);

        if (StringUtils.isNotEmpty(httpsIp)) {
            String port = "";
            int splitIndex = httpsIp.indexOf(":");
            //判断ip中是否带有端口
            if (splitIndex > 0) {
                port = httpsIp.substring(splitIndex);
                httpsIp = httpsIp.substring(0, splitIndex);
            }
            //使用host头
            try {
                // The URL keeps the configured server's host name plus the cached port, while the
                // bare IP goes separately to the SSL request. If the configured string is not a
                // valid URL, sslUrl stays the default built above.
                String host = new URL(HttpDnsClient.getConfig().getHttpsServer()).getHost() + port;
                sslUrl = UrlBuilder.build(host, "/v2/m", true);
            } catch (MalformedURLException ignored) {
            }
        }
        sslUrl += "?account_id=" + accountId;

        Logger.debug(TAG, "request >>>>>> %s, ip: %s", sslUrl, httpsIp);
        // Only the HTTP request is sent here; the HTTPS URL waits in the callback for the failure
        // path.
        ResponseHandler callback = new DnsRequestCallback(this, context, httpsIp, sslUrl);
        HttpClient.doPostAsync(context, url, "", callback);
    }

    /**
     * Parses with caching on, for network responses and for the fallback reload, which rewrites
     * the file with its own contents.
     */
    final void saveIps(String body, Context context) throws JSONException {
        parseIps(body, true, context);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Reads through cacheManager, which holds the static map, so no loader instance is needed.
     */
    public static String getCachedIp(Context context, String host) {
        return cacheManager.getIp(context, host);
    }
}
