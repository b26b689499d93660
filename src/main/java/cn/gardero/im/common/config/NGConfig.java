/*
 * Holds a map of string configuration entries and converts them into typed values on request,
 * caching each converted value weakly by key. Both get overloads check the cache first, then read
 * the raw string through getString, then convert it. The default-value overload parses simple
 * wrapper types itself and passes any other type to the class overload, which tries an
 * IConfigParser first and then fastjson binding. update and clear both empty the cache, so later
 * reads convert again.
 */
package cn.gardero.im.common.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gardero.im.common.log.IMLog;
import com.r2.diablo.base.config.IConfigParser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NGConfig {
    public final static String NOTIFICATION_NG_CONFIG_READY = "notification_ng_config_ready";

    private static class InstanceHolder {
        private static NGConfig INSTANCE = new NGConfig();
    }
    public static NGConfig instance() {
        return InstanceHolder.INSTANCE;
    }

    private Map<String, String> mConfigs;
    /**
     * Keyed by paramKey only, so a cached object is returned for that key whatever type or default
     * a later call asks for. An entry lasts only while something else still holds the value
     * strongly.
     */
    private Map<String, WeakReference<Object>> mObjectMap = new ConcurrentHashMap<>();


    /**
     * The conversion is chosen from the runtime class of defaultValue, so the default must not be
     * null. Example: entry "42" with default 0 gives Integer 42, which is cached. Entry "abc"
     * throws NumberFormatException, which is logged, and 0 is returned. A missing or empty entry
     * returns defaultValue without caching it.
     */
    public <T> T get(String paramKey, @NonNull T defaultValue) {
        T value = (T) getCache(paramKey);
        if (value != null) {
            return value;
        }
        String config = getString(paramKey, null);
        try {
            if (!TextUtils.isEmpty(config)) {
                Class<?> type = defaultValue.getClass();
                if (type == String.class) {
                    value = (T) config;
                } else if (type == Integer.class || type == Integer.TYPE) {
                    value = (T) Integer.valueOf(config);
                } else if (type == Short.class || type == Short.TYPE) {
                    value = (T) Short.valueOf(config);
                } else if (type == Long.class || type == Long.TYPE) {
                    value = (T) Long.valueOf(config);
                } else if (type == Float.class || type == Float.TYPE) {
                    value = (T) Float.valueOf(config);
                } else if (type == Double.class || type == Double.TYPE) {
                    value = (T) Double.valueOf(config);
                } else if (type == Boolean.class || type == Boolean.TYPE) {
                    // Boolean.valueOf gives true only for "true" in any letter case, so an entry
                    // of "1" yields false.
                    value = (T) Boolean.valueOf(config);
                } else {
                    // Other types go through the JSON overload, which falls back to defaultValue.
                    // Only a value other than defaultValue is cached in finally.
                    value = get(paramKey, (Class<T>) type, defaultValue);
                }
            }
        } catch (Throwable t) {
            IMLog.w("IM_SDK", t);
        } finally {
            if (value != null && value != defaultValue) {
                setCache(paramKey, value);
            }
        }
        return value != null ? value : defaultValue;
    }

    @Nullable
    public <T> T get(String paramKey, Class<T> type, T defaultValue) {
        T value = (T) getCache(paramKey);
        if (value != null) {
            return value;
        }
        String config = getString(paramKey, null);
        if (IConfigParser.class.isAssignableFrom(type)) {
            try {
                // A non-null defaultValue serves as the parser, so its parse method builds the
                // result. Without one, type needs an accessible no-arg constructor.
                IConfigParser configParser = defaultValue == null ? (IConfigParser) type.newInstance() : (IConfigParser) defaultValue;
                JSONObject json = JSON.parseObject(config);
                if (json != null) {
                    value = (T) configParser.parse(json);
                }
            } catch (Throwable t) {
                IMLog.w("IM_SDK", t);
            }
        }
        if (value == null) {
            try {
                value = JSON.parseObject(config, type);
            } catch (Throwable t) {
                IMLog.w("IM_SDK", t);
            }
        }
        if (value == null) {
            try {
                value = defaultValue == null ? type.newInstance() : defaultValue;
            } catch (Throwable t) {
                IMLog.w("IM_SDK", t);
            }
        } else {
            setCache(paramKey, value);
        }
        return value;
    }

    @Nullable
    public <T> T get(String paramKey, Class<T> type) {
        return get(paramKey, type, null);
    }

    @Deprecated
    public Map<String, String> getAllConfigs() {
        if (mConfigs == null) {
            return null;
        }
        return new HashMap<>(mConfigs);
    }

    public String getString(String paramKey, String defaultValue) {
        // A key that is present but mapped to null returns null, not defaultValue.
        if (mConfigs != null && mConfigs.containsKey(paramKey)) {
            return mConfigs.get(paramKey);
        }
        return defaultValue;
    }

    /**
     * The cache is cleared before the swap, so no value converted from the old map is served
     * afterwards. The passed map itself is stored, not a copy.
     */
    public synchronized void update(Map<String, String> configs) {
        mObjectMap.clear();
        mConfigs = configs;
    }


    public synchronized void clear() {
        if (mConfigs != null) {
            mConfigs.clear();
        }
        mObjectMap.clear();
    }

    public int size() {
        return mConfigs != null ? mConfigs.size() : 0;
    }

    private <T> T getCache(String paramKey) {
        WeakReference<Object> weakReference = mObjectMap.get(paramKey);
        if (weakReference == null || weakReference.get() == null) {
            return null;
        }
        return (T) weakReference.get();
    }

    private void setCache(String paramKey, Object value) {
        if (value != null) {
            mObjectMap.put(paramKey, new WeakReference<Object>(value));
        }
    }
}
