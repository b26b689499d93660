/*
 * Builds the key-value parameters attached to log records, in three groups. A fresh
 * global-property map is built on each call from five subclass getters. Device and app values are
 * read once into a cached map. A shared map is refreshed per call with the current time, a random
 * log id and any caller-supplied extras. Subclasses supply every raw value through the abstract
 * getters; this class decides when each is read and how it is kept.
 */
package com.r2.diablo.sdk.metalog.adapter;

import com.r2.diablo.sdk.diablousertrack.IDynamicGlobalPropertyProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractMetaPublicParams implements IMetaPublicParams, IDynamicGlobalPropertyProvider {

    /**
     * variable public params which may be changed while application running
     */
    private Map<String, String> mPublicParams;

    /**
     * Device and app values, filled by the first getStaticPublicParams call that finds it empty.
     */
    private Map<String, String> mDisposableParams;

    /**
     * Extras from setExtra, held by reference and copied into the dynamic map on each call; null
     * means none.
     */
    private Map<String, String> mBizExtraParams;

    /**
     * A new map on each call, so every value is read again; a getter returning null is passed on
     * as null.
     */
    @Override
    public Map<String, String> getDynamicGlobalProperties() {
        Map<String, String> globalProperties = new HashMap<>(8);

        globalProperties.put("user_id", getUserId());
        globalProperties.put("local_id", getLocalId());
        globalProperties.put("foreground", getForeground());
        globalProperties.put("entry_type", getEntryType());
        globalProperties.put("entry_subtype", getEntrySubtype());

        return globalProperties;
    }

    @Override
    public synchronized Map<String, String> getDynamicPublicParams() {
        // public kv
        if (mPublicParams == null) {
            // Created on first call and then reused; each caller gets its own copy of it back.
            mPublicParams = new SafeValueConcurrentHashMap();
        }

        // Both keys are replaced on every call, so two calls yield different time and id values.
        mPublicParams.put("ac_time", getAcTime());
        mPublicParams.put("unique_log_id", getUniqueLogId());

        // Extras are written after the built-in keys, so an extra named ac_time or unique_log_id
        // overrides the generated value. Keys are never removed, so an entry from an earlier
        // extras map stays in later results after setExtra gets a map without it. A null key makes
        // ConcurrentHashMap throw NullPointerException.
        if (mBizExtraParams != null) {
            for (Map.Entry<String, String> entry : mBizExtraParams.entrySet()) {
                mPublicParams.put(entry.getKey(), entry.getValue());
            }
        }
        return new HashMap<>(mPublicParams);
    }

    @Override
    public final Map<String, String> getStaticPublicParams() {

        if (mDisposableParams == null) {
            mDisposableParams = new HashMap<>();
        }

        // Checking size rather than only null means the eight getters run only while the map is
        // empty; later calls return the cached values, nulls included.
        if (mDisposableParams.size() == 0) {
            //one time kv
            mDisposableParams.put("mac", getMac());
            mDisposableParams.put("rom", getRom());
            mDisposableParams.put("version", getVersion());
            mDisposableParams.put("build", getBuild());
            mDisposableParams.put("package_name", getPackageName());
            mDisposableParams.put("android_id", getAndroidId());
            mDisposableParams.put("channel", getChannel());
            mDisposableParams.put("process", getProcess());
        }
        // The stored instance itself is returned, so a caller that changes or empties it changes
        // what later calls see, and emptying it triggers a refill.
        return mDisposableParams;
    }

    @Deprecated
    public String getOaid() {
        // Returns the empty string and is placed in none of the maps built here.
        return "";
    }

    @Override
    public void setExtra(Map<String, String> extra) {
        // Kept as given, not copied, so later changes to the map show up in the next
        // dynamic-params call.
        this.mBizExtraParams = extra;
    }

    /**
     * a concurrent hash map that stores null values as empty strings
     */
    public static class SafeValueConcurrentHashMap extends ConcurrentHashMap<String, String> {

        SafeValueConcurrentHashMap() {
        }

        @Override
        public String put(String key, String value) {
            // ConcurrentHashMap throws on a null value, so null is stored as an empty string
            // instead.
            return super.put(key, value == null ? "" : value);
        }
    }

    public abstract String getProcess();

    public abstract String getUmidToken();

    public abstract String getUmid();

    public abstract String getForeground();

    public abstract String getLocalId();

    public abstract String getUserId();

    public abstract String getEntrySubtype();

    public abstract String getEntryType();

    public abstract String getChannel();

    public abstract String getUtdid();

    public abstract String getAndroidId();

    public abstract String getMac();

    public abstract String getPackageName();

    public abstract String getBuild();

    public abstract String getVersion();

    public abstract String getRom();

    /**
     * Joins the millisecond time and a random number below 99999999, zero-padded to eight digits:
     * time 1234 and random 42 give 1234_00000042. A fixed locale keeps the digit format
     * independent of the device default.
     */
    public String getUniqueLogId() {

        Random r = new Random();

        return String.format(Locale.CHINA, "%d_%08d", System.currentTimeMillis(), r.nextInt(99999999));
    }

    /**
     * Current time in milliseconds as a decimal string, read anew on each call.
     */
    public String getAcTime() {

        return String.valueOf(System.currentTimeMillis());
    }


}
