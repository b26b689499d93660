/*
 * Wraps MMKV key-value stores behind one class and caches one instance per store id in
 * STORAGE_HASH_MAP. The static factories look the id up in that map and, on a miss, build an
 * instance whose constructor calls initialize. initialize sets up MMKV once per process, opens or
 * reuses the store and caches the instance. The default-store path also installs an
 * IKeyValueStorage adapter into GlobalContext that delegates to the same handle. The typed put and
 * get methods forward straight to that handle, so initialize must have opened the store before any
 * of them is called.
 */
package com.r2.diablo.base.localstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.monitor.DiablobaseMonitor;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.GlobalContext;

public class DiablobaseLocalStorage {

    /**
     * Process-wide flag that makes MMKV.initialize run only once; it must run before any store is
     * opened.
     */
    static boolean INITED = false;

    public static final int MODE_PRIVATE = Context.MODE_PRIVATE;

    /**
     * KEY: spId (SharedPrefrence ID)
     */
    static final Map<String, DiablobaseLocalStorage> STORAGE_HASH_MAP = new HashMap<>();

    /**
     * Store id; DEFAULT_SP_ID selects MMKV's default store instead of a named one.
     */
    private String spId;
    /**
     * When true, initialize also publishes this store to GlobalContext as the shared key-value
     * storage.
     */
    private boolean defaultStorage = false;
    /**
     * Picks MMKV.MULTI_PROCESS_MODE or SINGLE_PROCESS_MODE when a named store is opened; it is
     * ignored for DEFAULT_SP_ID.
     */
    private boolean multiProcess;
    private static final String DEFAULT_SP_ID = "mmkv-default";

    /**
     * 这里使用mmkv替换sharedPreferences
     */
    private MMKV mmkvPreferences;


    /**
     * Builds a non-default instance; initialize registers it in STORAGE_HASH_MAP, so the factories
     * only call this after a cache miss.
     */
    private DiablobaseLocalStorage(String spId, boolean multiProcess) {
        this.spId = spId;
        this.multiProcess = multiProcess;
        initialize();
    }

    /**
     * 默认本地存储使用配置的 localStorageTable 作为 spId，如果没有则使用 applicationId
     *
     * @return 本地存储实例
     */
    @NonNull
    public static DiablobaseLocalStorage getInstance() {
        DiablobaseApp diablobaseApp = DiablobaseApp.getInstance();
        String spId = diablobaseApp.getOptions().getLocalStorageTable();
        // Example: when getLocalStorageTable returns null or "", TextUtils.isEmpty is true and the
        // applicationId becomes the store id.
        spId = TextUtils.isEmpty(spId) ? diablobaseApp.getOptions().getApplicationId() : spId;
        // Always multi-process. A store already cached under this id is returned as is, even if it
        // was created without the default flag, and in that case GlobalContext is not updated.
        return makeDefaultLocalStorage(spId, true);
    }

    public static DiablobaseLocalStorage makeDefaultLocalStorage(final String spId, final boolean multiProcess) {
        // The lookup runs outside the map's lock; initialize settles a concurrent first open under
        // the lock.
        if (STORAGE_HASH_MAP.containsKey(spId)) {
            return STORAGE_HASH_MAP.get(spId);
        } else {
            // Passes defaultStorage as true, so creating this instance installs it into
            // GlobalContext.
            return new DiablobaseLocalStorage(spId, true, multiProcess);
        }
    }

    /**
     * Like makeDefaultLocalStorage, but the new instance is not published to GlobalContext; the id
     * DEFAULT_SP_ID still maps to MMKV's default store.
     */
    public static DiablobaseLocalStorage makeLocalStorage(final String table, final boolean multiProcess) {
        if (STORAGE_HASH_MAP.containsKey(table)) {
            return STORAGE_HASH_MAP.get(table);
        } else {
            return new DiablobaseLocalStorage(table, multiProcess);
        }
    }

    public static DiablobaseLocalStorage getInstance(final String table){
        // Defaults to multi-process mode.
        return makeLocalStorage(table, true);
    }

    public static DiablobaseLocalStorage getInstance(final String table, final boolean multiProcess){
        return makeLocalStorage(table, multiProcess);
    }

    public static DiablobaseLocalStorage getDefaultInstance() {
        return makeLocalStorage();
    }

    /**
     * Returns the cached default-store instance or creates it; this instance is single-process and
     * is not published to GlobalContext.
     */
    public static DiablobaseLocalStorage makeLocalStorage() {
        if (STORAGE_HASH_MAP.containsKey(DEFAULT_SP_ID)) {
            return STORAGE_HASH_MAP.get(DEFAULT_SP_ID);
        } else {
            return new DiablobaseLocalStorage();
        }
    }

    private DiablobaseLocalStorage(String spId, boolean defaultStorage, boolean multiProcess) {
        this.spId = spId;
        this.defaultStorage = defaultStorage;
        this.multiProcess = multiProcess;
        initialize();
    }

    /**
     * The default store is opened with MMKV.defaultMMKV, so no id or process mode is passed to
     * MMKV.
     */
    private DiablobaseLocalStorage() {
        multiProcess = false;
        spId = DEFAULT_SP_ID;
        initialize();
    }

    /**
     * Keys pass through unchanged. Every typed accessor routes through here except containsKey, so
     * a key transform added here would not reach containsKey.
     */
    private String getSpKey(String key) {

        return key;
    }

    private void initDefaultKeyValueStorage() {
        // The adapter reads mmkvPreferences from this instance on each call, so it uses whatever
        // handle initialize assigned.
        GlobalContext.getInstance().setStorage(new IKeyValueStorage() {
            @Override
            public boolean contains(String key) {
                return mmkvPreferences.contains(key);
            }

            @Override
            public void put(String key, int value) {
                mmkvPreferences.encode(key, value);
            }

            @Override
            public int get(String key, int defaultValue) {
                return mmkvPreferences.decodeInt(key, defaultValue);
            }

            @Override
            public void put(String key, long value) {
                mmkvPreferences.encode(key, value);
            }

            @Override
            public long get(String key, long defaultValue) {
                return mmkvPreferences.decodeLong(key, defaultValue);
            }

            @Override
            public void put(String key, float value) {
                mmkvPreferences.encode(key, value);
            }

            @Override
            public float get(String key, float defaultValue) {
                return mmkvPreferences.decodeFloat(key, defaultValue);
            }

            @Override
            public void put(String key, boolean value) {
                mmkvPreferences.encode(key, value);
            }

            @Override
            public boolean get(String key, boolean defaultValue) {
                return mmkvPreferences.decodeBool(key, defaultValue);
            }

            @Override
            public void put(String key, String value) {
                mmkvPreferences.encode(key, value);
            }

            @Override
            public String get(String key, String defaultValue) {
                return mmkvPreferences.decodeString(key, defaultValue);
            }

            @Override
            public <T extends Parcelable> T get(String key, Class<T> cls, T defaultValue) {
                return mmkvPreferences.decodeParcelable(key, cls, defaultValue);
            }

            @Override
            public boolean put(String key, Parcelable parcelable) {
                // Only the Parcelable put reports MMKV's success flag; the other puts return void.
                return mmkvPreferences.encode(key, parcelable);
            }

            @Override
            public void remove(String key) {
                mmkvPreferences.remove(key);
            }

        });
    }

    public void initialize() {
        // Start time for the init duration reported to the performance monitor.
        long start = System.currentTimeMillis();
        try {
            // MMKV.initialize needs the application context and must come before defaultMMKV or
            // mmkvWithID.
            if (!INITED) {
                MMKV.initialize(DiablobaseApp.getInstance().getApplicationContext());
                INITED = true;
            }
            // The instance is cached only after the open succeeds. A failed open is therefore not
            // cached, and the next lookup for the same spId builds a new instance and tries again.
            // An instance that loses a race for the same spId takes the cached instance's handle.
            synchronized (STORAGE_HASH_MAP) {
                if (!STORAGE_HASH_MAP.containsKey(spId)) {
                    // Uses equals, so any caller passing the id "mmkv-default" gets MMKV's default
                    // store whatever multiProcess is.
                    if (spId.equals(DEFAULT_SP_ID)) {
                        mmkvPreferences = MMKV.defaultMMKV();
                    } else {
                        mmkvPreferences = MMKV.mmkvWithID(spId, multiProcess ? MMKV.MULTI_PROCESS_MODE : MMKV.SINGLE_PROCESS_MODE);
                    }
                    STORAGE_HASH_MAP.put(spId, this);
                } else {
                    mmkvPreferences = STORAGE_HASH_MAP.get(spId).mmkvPreferences;
                }
            }
            // Each default instance, whether new or initialized again, installs its own adapter
            // into GlobalContext.
            if (defaultStorage) {
                initDefaultKeyValueStorage();
            }
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime("LocalStorageInit", true, start, System.currentTimeMillis());
            }
        } catch (Exception e) {
            // Exceptions are reported, not rethrown, and the caller still gets the instance. If
            // the open itself failed, mmkvPreferences stays null and the accessors below throw
            // NullPointerException.
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime("LocalStorageInit", false, start, System.currentTimeMillis());
            }
            if (DiablobaseMonitor.getInstance().getErrorMonitor() != null) {
                DiablobaseMonitor.getInstance().getErrorMonitor().didOccurComponentInitError("LocalStorageInit", "-1", e.getLocalizedMessage());
            }
        }
    }

    public boolean containsKey(String key) {
        // Uses the raw key, not getSpKey.
        return mmkvPreferences.containsKey(key);
    }

    public void put(String key, String value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    public String getString(String key) {
        // MMKV returns null when the key is absent.
        return mmkvPreferences.decodeString(getSpKey(key));
    }

    public String getString(String key, String defaultValue) {
        return mmkvPreferences.decodeString(getSpKey(key), defaultValue);
    }

    public Set<String> getSetString(String key) {
        return mmkvPreferences.decodeStringSet(getSpKey(key));
    }

    public void put(String key, Integer value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    public int getInteger(String key) {
        // Absent keys decode as 0; use containsKey or the overload with a default to tell absence
        // from a stored 0.
        return mmkvPreferences.decodeInt(getSpKey(key));
    }

    public int getInteger(String key, int defaultValue) {
        return mmkvPreferences.decodeInt(getSpKey(key), defaultValue);
    }

    public void put(String key, Long value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    public long getLong(String key) {
        return mmkvPreferences.decodeLong(getSpKey(key));
    }

    public long getLong(String key, long defaultValue) {
        return mmkvPreferences.decodeLong(getSpKey(key), defaultValue);
    }

    public void put(String key, Double value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    public double getDouble(String key) {
        return mmkvPreferences.decodeDouble(getSpKey(key));
    }

    public double getDouble(String key, double defaultValue) {
        return mmkvPreferences.decodeDouble(getSpKey(key), defaultValue);
    }

    public void put(String key, Float value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    public float getFloat(String key, float defaultValue) {
        return mmkvPreferences.decodeFloat(getSpKey(key), defaultValue);
    }

    public double getFloat(String key) {
        // The float result is widened to double by the return type.
        return mmkvPreferences.decodeFloat(getSpKey(key));
    }

    public void put(String key, Boolean value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    public boolean getBool(String key, boolean defaultValue) {
        return mmkvPreferences.decodeBool(getSpKey(key), defaultValue);
    }

    public boolean getBool(String key) {
        return mmkvPreferences.decodeBool(getSpKey(key));
    }

    public void remove(String key) {
        mmkvPreferences.remove(getSpKey(key));
    }

    public SharedPreferences.Editor edit() {
        // MMKV implements SharedPreferences.Editor itself, so edits land in this same store.
        return mmkvPreferences.edit();
    }

    /**
     * public interface to access mmkv
     */
    public MMKV getPreferences() {
        // Exposes the live handle, which is null if initialize failed to open the store.
        return mmkvPreferences;
    }

    public void put(String key, Parcelable parcelable) {
        mmkvPreferences.encode(getSpKey(key), parcelable);
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> cls) {
        return mmkvPreferences.decodeParcelable(getSpKey(key), cls);
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> cls, T defaultValue) {
        return mmkvPreferences.decodeParcelable(getSpKey(key), cls, defaultValue);
    }

    public void put(String key, Set<String> set) {
        mmkvPreferences.encode(getSpKey(key), set);
    }

    public void importFromSharedPreferences(SharedPreferences sharedPreferences) {
        // Copies the given SharedPreferences entries into this store, for moving data into MMKV.
        mmkvPreferences.importFromSharedPreferences(sharedPreferences);
    }

}
