/*
 * Serves a web page's key/value requests through one synchronous entry point, backed by two
 * stores: a JSON object persisted under a single storage key, and an in-memory map that lives only
 * as long as this handler instance. handleSync reads "key", "value" and "clearCache" from the
 * arguments and routes by method name. Results come back as the strings "true", "false", "" or the
 * stored value. Every store method is synchronized on the instance, so the lazy load in
 * ensureCache and each write-then-save run as one step.
 */
package com.r2.diablo.base.webview.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;

import java.util.HashMap;

import AppLog.Logger3;
import app.GlobalContext;

/**
 * Native 标准 bridge: keyvalue
 */
public class WVKeyValueBridgeHandler extends BaseBridgeHandler {

    private static final String HANDLER_NAME = "keyvalue";
    private static final String SP_KEY = "bridge_key_value_cache_map";

    /**
     * Session values are never written to storage, so they are lost with this instance.
     */
    private final HashMap<String, String> mSessionMap = new HashMap<>();

    /**
     * Stays null until the first cache read or write, when ensureCache fills it.
     */
    private JSONObject mCacheJson;

    public WVKeyValueBridgeHandler() {
        super(new Builder()
                .setHandleName(HANDLER_NAME)
                // 支持 cache
                .addMethod("setCache")
                .addMethod("getCache")
                // 支持 session 写入
                .addMethod("setSession")
                .setInnerObserver(true));
    }

    /**
     * Loads the persisted map once. Stored text that fails to parse is logged and replaced by an
     * empty object, so callers can use mCacheJson without a null check afterwards.
     */
    private synchronized void ensureCache() {
        if (mCacheJson == null) {
            String json = GlobalContext.getInstance().getStorage().get(SP_KEY, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    mCacheJson = JSON.parseObject(json);
                } catch (JSONException e) {
                    Logger3.error(e);
                }
            }
            if (mCacheJson == null) {
                mCacheJson = new JSONObject();
            }
        }
    }

    /**
     * Each save rewrites the whole map as one JSON string, so its cost grows with the number of
     * cached keys.
     */
    private synchronized void saveCacheToSP() {
        if (mCacheJson != null) {
            GlobalContext.getInstance().getStorage().put(SP_KEY, mCacheJson.toJSONString());
        }
    }

    /**
     * A null or empty key is rejected with "false" before the cache is loaded; otherwise the value
     * is stored and persisted at once.
     */
    private synchronized String setCache(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return "false";
        }
        ensureCache();
        mCacheJson.put(key, value);
        saveCacheToSP();
        return "true";
    }

    /**
     * Missing and empty keys both give "". With isClearWhenGet the entry is removed and the
     * smaller map is saved, so the value can be read only once.
     */
    private synchronized String getCache(String key, boolean isClearWhenGet) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        ensureCache();
        boolean hasKey = mCacheJson.containsKey(key);
        if (hasKey) {
            String value = mCacheJson.getString(key);
            if (isClearWhenGet) {
                mCacheJson.remove(key);
                saveCacheToSP();
            }
            return value;
        } else {
            return "";
        }
    }

    private synchronized String setSession(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return "false";
        }
        mSessionMap.put(key, value);
        return "true";
    }

    /**
     * The early "" return needs the key to be both empty and absent. For a non-empty key with no
     * entry, HashMap.get gives null, which is returned as is.
     */
    private synchronized String getSession(String key, boolean isClearWhenGet) {
        if (TextUtils.isEmpty(key) && !mSessionMap.containsKey(key)) {
            return "";
        }
        String value = mSessionMap.get(key);
        if (isClearWhenGet) {
            mSessionMap.remove(key);
        }
        return value;
    }

    @Override
    public String handleSync(@NonNull IWVBridgeSource bridgeSource, String method, JSONObject args) {
        String ret = null;
        // Without arguments no method runs and the caller receives null.
        if (args == null) {
            return null;
        }
        Logger3.debug("DiabloWVApi=>" + method + "," + args.toJSONString());
        String key = args.getString("key");
        String value = args.getString("value");
        // getBooleanValue yields false when "clearCache" is absent, so reads keep the entry by
        // default.
        boolean isClearWhenGet = args.getBooleanValue("clearCache");
        if ("getCache".equals(method)) {
            ret = getCache(key, isClearWhenGet);
        } else if ("setCache".equals(method)) {
            ret = setCache(key, value);
        } else if ("getSession".equals(method)) {
            ret = getSession(key, isClearWhenGet);
        } else if ("setSession".equals(method)) {
            ret = setSession(key, value);
        }
        // A method name matching none of the branches leaves ret null.
        return ret;
    }

}
