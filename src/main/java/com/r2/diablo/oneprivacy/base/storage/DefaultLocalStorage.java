/*
 * Wraps MMKV as a key-value store behind the ILocalStorage contract and keeps one instance per
 * store id in the static STORAGE_HASH_MAP. Each factory method is synchronized on the class and
 * returns the cached instance when its id is present. Otherwise it runs a constructor whose
 * initialize() opens the MMKV store and registers the instance in the map. MMKV itself is set up
 * once per process through the static INITED flag, using the context from OnePrivacyManager.
 * Overridden reads and writes first call the NullLocalStorage version for debug logging, then go
 * to MMKV; the extra typed overloads go to MMKV directly.
 */
package com.r2.diablo.oneprivacy.base.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.util.L;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 默认的 ILocalStorage 实现（基于 MMKV）
 */
public class DefaultLocalStorage extends NullLocalStorage {
    /**
     * Id that initialize() maps to MMKV.defaultMMKV() instead of a named store; it is also the
     * cache key of the no-argument constructor.
     */
    private static final String DEFAULT_SP_ID = "mmkv-default";

    /**
     * Set only by initialize(); every accessor below dereferences it without a null check, so
     * accessors rely on initialize() having opened the store.
     */
    private MMKV mmkvPreferences;
    /**
     * Read only in initialize() to decide whether initDefaultKeyValueStorage() runs; it is true
     * only for instances built by makeDefaultLocalStorage.
     */
    private boolean defaultStorage = false;
    /**
     * Chooses MMKV.MULTI_PROCESS_MODE or SINGLE_PROCESS_MODE for named stores; it is ignored for
     * DEFAULT_SP_ID.
     */
    private boolean multiProcess;
    private String spId;
    /**
     * Process-wide flag so that MMKV.initialize runs once; it stays false while no context is
     * available, so the next initialize() retries.
     */
    static boolean INITED = false;
    /**
     * Cache keyed by store id and shared by all factories, so the first creation for an id fixes
     * its mode and flags. Example: after getInstance() creates "oneprivacy" in multi-process mode,
     * getInstance("oneprivacy", false) returns that same multi-process instance.
     */
    static final Map<String, DefaultLocalStorage> STORAGE_HASH_MAP = new HashMap<>();

    /**
     * Constructors are private, so instances come only from the factories, which consult the cache
     * first.
     */
    private DefaultLocalStorage(String spId, boolean defaultStorage, boolean multiProcess) {
        this.spId = spId;
        this.defaultStorage = defaultStorage;
        this.multiProcess = multiProcess;
        TAG = "DefaultLocalStorage";
        initialize();
    }

    private DefaultLocalStorage() {
        defaultStorage = false;
        multiProcess = false;
        this.spId = DEFAULT_SP_ID;
        TAG = "DefaultLocalStorage";
        initialize();
    }

    /**
     * defaultStorage keeps its field default of false here.
     */
    private DefaultLocalStorage(String spId, boolean multiProcess) {
        this.spId = spId;
        this.multiProcess = multiProcess;
        TAG = "DefaultLocalStorage";
        initialize();
    }

    @NonNull
    public static DefaultLocalStorage getInstance() {
        // Shared "oneprivacy" store, opened in multi-process mode with defaultStorage set.
        return makeDefaultLocalStorage("oneprivacy", true);
    }

    public static DefaultLocalStorage getDefaultInstance() {
        // Store backed by MMKV.defaultMMKV() and cached under DEFAULT_SP_ID.
        return makeLocalStorage();
    }

    /**
     * The containsKey check and the construction both happen under the class lock, so concurrent
     * callers for one id get a single instance; the constructor registers it in the map, which is
     * why no put appears here.
     */
    public static synchronized DefaultLocalStorage makeDefaultLocalStorage(String defaultSpId, boolean multiProcess) {
        if (STORAGE_HASH_MAP.containsKey(defaultSpId)) {
            return STORAGE_HASH_MAP.get(defaultSpId);
        }
        DefaultLocalStorage instance = new DefaultLocalStorage(defaultSpId, true, multiProcess);
        return instance;
    }

    public static synchronized DefaultLocalStorage makeLocalStorage(String spId, boolean multiProcess) {
        if (STORAGE_HASH_MAP.containsKey(spId)) {
            return STORAGE_HASH_MAP.get(spId);
        }
        DefaultLocalStorage instance = new DefaultLocalStorage(spId, multiProcess);
        return instance;
    }

    public static DefaultLocalStorage getInstance(String spId) {
        // Defaults to multi-process mode.
        return makeLocalStorage(spId, true);
    }

    public static DefaultLocalStorage getInstance(String spId, boolean multiProcess) {
        return makeLocalStorage(spId, multiProcess);
    }

    public static synchronized DefaultLocalStorage makeLocalStorage() {
        if (STORAGE_HASH_MAP.containsKey(DEFAULT_SP_ID)) {
            return STORAGE_HASH_MAP.get(DEFAULT_SP_ID);
        }

        DefaultLocalStorage instance = new DefaultLocalStorage();
        return instance;
    }

    /**
     * MMKV.initialize must run before defaultMMKV or mmkvWithID can open a store, hence this
     * order. Any exception is only logged, which leaves mmkvPreferences null and the instance out
     * of the map.
     */
    public void initialize() {
        System.currentTimeMillis();
        try {
            if (!INITED) {
                Context context = OnePrivacyManager.get().getContext();
                if (context != null) {
                    MMKV.initialize(context);
                    INITED = true;
                }
            }
            // A repeat initialize() on a registered instance changes nothing here, because its id
            // is already cached.
            if (!STORAGE_HASH_MAP.containsKey(spId)) {
                if (spId.equals(DEFAULT_SP_ID)) {
                    mmkvPreferences = MMKV.defaultMMKV();
                }
                else {
                    int type = multiProcess ? MMKV.MULTI_PROCESS_MODE : MMKV.SINGLE_PROCESS_MODE;
                    mmkvPreferences = MMKV.mmkvWithID(spId, type);
                }
                STORAGE_HASH_MAP.put(spId, this);
            }

            if (defaultStorage) {
                initDefaultKeyValueStorage();
            }

        } catch (Exception e) {
            L.debug(Log.getStackTraceString(e));
        }
    }

    private void initDefaultKeyValueStorage() {
    }

    /**
     * Identity mapping: keys are stored in MMKV exactly as given, and every accessor routes
     * through here.
     */
    private String getSpKey(String key) {
        return key;
    }

    public boolean containsKey(String key) {
        return mmkvPreferences.containsKey(key);
    }

    @Override
    public boolean getBool(String key) {
        // Called only for its debug log; its false result is discarded.
        super.getBool(key);
        return mmkvPreferences.decodeBool(getSpKey(key));
    }

    public boolean getBool(String key, boolean defValue) {
        return mmkvPreferences.decodeBool(getSpKey(key), defValue);
    }

    public double getDouble(String key) {
        return mmkvPreferences.decodeDouble(getSpKey(key));
    }

    public double getDouble(String key, double defValue) {
        return mmkvPreferences.decodeDouble(getSpKey(key), defValue);
    }

    /**
     * MMKV's float is widened to double; the overload with a default returns float.
     */
    public double getFloat(String key) {
        return mmkvPreferences.decodeFloat(getSpKey(key));
    }

    public float getFloat(String key, float defValue) {
        return mmkvPreferences.decodeFloat(getSpKey(key), defValue);
    }

    public int getInteger(String key) {
        return mmkvPreferences.decodeInt(getSpKey(key));
    }

    public int getInteger(String key, int defValue) {
        return mmkvPreferences.decodeInt(getSpKey(key), defValue);
    }

    @Override
    public long getLong(String key) {
        super.getLong(key);
        return mmkvPreferences.decodeLong(getSpKey(key));
    }

    public long getLong(String key, long defValue) {
        return mmkvPreferences.decodeLong(getSpKey(key), defValue);
    }

    @Override
    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz) {
        super.getParcelable(key, clazz);
        return mmkvPreferences.decodeParcelable(getSpKey(key), clazz);
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defVal) {
        return mmkvPreferences.decodeParcelable(getSpKey(key), clazz, defVal);
    }

    @Override
    public String getString(String key) {
        super.getString(key);
        return mmkvPreferences.decodeString(getSpKey(key));
    }

    public Set<String> getSetString(String key) {
        return mmkvPreferences.decodeStringSet(getSpKey(key));
    }

    public String getString(String key, String defVal) {
        return mmkvPreferences.decodeString(getSpKey(key), defVal);
    }

    @Override
    public void put(String key, String value) {
        super.put(key, value);
        mmkvPreferences.encode(getSpKey(key), value);
    }

    @Override
    public void put(String key, Boolean value) {
        super.put(key, value);
        mmkvPreferences.encode(getSpKey(key), value);
    }

    /**
     * Overloads not declared in NullLocalStorage skip super, so they write without a debug log.
     */
    public void put(String key, Double value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    public void put(String key, Float value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    @Override
    public void put(String key, Long value) {
        super.put(key, value);
        mmkvPreferences.encode(getSpKey(key), value);
    }

    public void put(String key, Integer value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    @Override
    public void put(String key, Parcelable value) {
        super.put(key, value);
        mmkvPreferences.encode(getSpKey(key), value);
    }

    public void put(String key, Set<String> value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    @Override
    public void remove(String key) {
        super.remove(key);
        mmkvPreferences.remove(getSpKey(key));
    }

    /**
     * MMKV implements SharedPreferences, so callers can batch writes through the standard editor
     * interface, and those writes land in this same store.
     */
    public SharedPreferences.Editor edit() {
        return mmkvPreferences.edit();
    }

    public void importFromSharedPreferences(SharedPreferences source) {
        // Copies the source's entries into this store; MMKV's returned count is discarded.
        mmkvPreferences.importFromSharedPreferences(source);
    }

    /**
     * Exposes the raw store, which bypasses getSpKey and the debug logging.
     */
    public MMKV getPreferences() {
        return mmkvPreferences;
    }
}
