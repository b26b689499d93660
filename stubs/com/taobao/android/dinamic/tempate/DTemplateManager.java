/* Stand-in for the Dinamic v2 template engine (com.taobao.android.dinamic): only the members the app calls. */
package com.taobao.android.dinamic.tempate;

import java.util.HashMap;
import java.util.Map;

/** One template manager per module, holding the cache strategy its module was given. */
public class DTemplateManager {
    public enum CacheStrategy {
        STRATEGY_DEFAULT
    }

    private static final Map<String, DTemplateManager> MANAGERS = new HashMap<>();
    private final String module;
    private CacheStrategy cacheStrategy = CacheStrategy.STRATEGY_DEFAULT;

    private DTemplateManager(String module) {
        this.module = module;
    }

    public static synchronized DTemplateManager templateManagerWithModule(String module) {
        DTemplateManager manager = MANAGERS.get(module);
        if (manager == null) {
            manager = new DTemplateManager(module);
            MANAGERS.put(module, manager);
        }
        return manager;
    }

    public void setCacheStrategy(CacheStrategy strategy) {
        cacheStrategy = strategy;
    }
}
