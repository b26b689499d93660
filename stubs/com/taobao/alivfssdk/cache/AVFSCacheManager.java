// Stand-in for the AliVFS storage SDK (com.taobao.alivfssdk.cache): one AVFSCache per module name.
package com.taobao.alivfssdk.cache;

import android.content.Context;

import com.taobao.tao.Globals;

import java.util.HashMap;
import java.util.Map;

public class AVFSCacheManager {
    private static final AVFSCacheManager INSTANCE = new AVFSCacheManager();
    private final Map<String, AVFSCache> caches = new HashMap<>();

    public static AVFSCacheManager getInstance() {
        return INSTANCE;
    }

    /** Null until the application is there. */
    public synchronized AVFSCache cacheForModule(String module) {
        Context context = Globals.getApplication();
        if (context == null) {
            return null;
        }
        AVFSCache cache = caches.get(module);
        if (cache == null) {
            cache = new AVFSCache(context, module);
            caches.put(module, cache);
        }
        return cache;
    }
}
