// Stand-in for Aliyun HTTPDNS: one resolver service per account id.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDns {
    private static final Map<String, InitConfig> CONFIGS = new ConcurrentHashMap<>();
    private static final Map<String, HttpDnsService> SERVICES = new ConcurrentHashMap<>();

    public static void init(String accountId, InitConfig config) {
        CONFIGS.put(accountId, config);
        SERVICES.remove(accountId);
    }

    /**
     * The context is ignored here, unlike the real SDK. The service is built once per account from
     * the config passed to init, or from null if init was never called for that account.
     */
    public static HttpDnsService getService(Context context, String accountId) {
        return SERVICES.computeIfAbsent(accountId, id -> new HttpDnsService(CONFIGS.get(id)));
    }
}
