// Stand-in for the AliMember open SDK entry point: environment, init for a site, and its services.
// Init needs a site; it succeeds locally since there is no remote config to fetch.
package com.ali.user.open.core;

import android.content.Context;
import android.text.TextUtils;

import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.core.service.StorageService;
import com.ali.user.open.oauth.OauthService;

import java.util.HashMap;
import java.util.Map;

public class AliMemberSDK {
    private static volatile Environment sEnvironment = Environment.ONLINE;
    private static volatile String sSite;
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    static {
        sServices.put(StorageService.class, new StorageService());
        sServices.put(OauthService.class, new OauthService());
    }

    public static void setEnvironment(Environment environment) {
        sEnvironment = environment;
    }

    public static Environment getEnvironment() {
        return sEnvironment;
    }

    public static void init(Context context, String site, InitResultCallback callback) {
        if (context == null || TextUtils.isEmpty(site)) {
            if (callback != null) {
                callback.onFailure(-1, "context and site are required");
            }
            return;
        }
        sSite = site;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        synchronized (sServices) {
            return (T) sServices.get(type);
        }
    }
}
