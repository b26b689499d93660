/*
 * Holds the configuration for the data component as one value object, assembled through a nested
 * builder. Callers chain the builder's setters, each of which stores one value and returns the
 * same builder, then call build, whose private constructor copies every builder field into a new
 * settings object. A second builder constructor copies an existing settings object back into a
 * builder, so a variant can be made by changing a few values and building again. Settings are read
 * through plain getters, and nothing here validates or transforms a value.
 */
package com.r2.diablo.base.data;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.IApiCacheDao;
import com.r2.diablo.base.components.Preconditions;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public final class DiablobaseDataSettings {

    /**
     * Public string constants kept beside the settings; neither the settings nor the builder
     * stores a value under them, so adding one here changes no field.
     */
    public static final String KEY_MASOX_ADAT = "maso_adat_key";
    public static final String KEY_MASOX_BRAND = "maso_brand";
    public static final String KEY_MASOX_MODEL = "maso_model";
    public static final String KEY_MASOX_APP_ID = "maso_app_id";
    public static final String KEY_MASOX_APP_NAME = "maso_app_name";
    public static final String KEY_MASOX_DEVICE_ID = "maso_device_id";
    public static final String KEY_MASOX_IMEI = "maso_imei";
    public static final String KEY_MASOX_IMSI = "maso_imsi";
    public static final String KEY_MASOX_SID = "maso_app_sid";
    public static final String KEY_MASOX_UCID = "maso_app_ucid";
    public static final String KEY_MASOX_FROM = "maso_from";
    public static final String KEY_MASOX_EVN_TYPE = "maso_env_type";
    public static final String KEY_MASOX_HOST = "maso_device_host";
    public static final String KEY_MASOX_PHONEBASEINFO = "maso_phonebase_info";


    /**
     * Fields are package-private and not final, so code in this package can read or change them
     * after build; each has a matching getter for callers outside the package.
     */
    String baseUrl;
    ThreadPoolExecutor threadPoolExecutor;
    IApiCacheDao apiCacheDao;
    DnsResolver dnsResolver;
    HashMap<String, String> parameters;
    HashMap<String, String> clientConfig;
    StatHelper statHelper;
    String ttid;
    boolean enableDns;
    int priority;

    boolean enabledMasoX;
    int onlineAppKeyIndex;
    int dailyAppKeyIndex;

    int envType;

    String instanceId;

    boolean enabledMTop;

    /**
     * Copies each of the builder's sixteen fields by assignment. Strings and primitives are then
     * independent of the builder, but the two HashMaps, the executor, the cache dao, the resolver
     * and the stat helper are the same objects the builder holds, so editing the parameters map
     * after build shows through both.
     */
    private DiablobaseDataSettings(DiablobaseDataSettings.Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.parameters = builder.parameters;
        this.clientConfig = builder.clientConfig;
        this.enabledMTop = builder.enabledMTop;
        this.enabledMasoX = builder.enabledMasoX;
        this.envType = builder.envType;
        this.dnsResolver = builder.dnsResolver;
        this.ttid = builder.ttid;
        this.statHelper = builder.statHelper;
        this.threadPoolExecutor = builder.threadPoolExecutor;
        this.enableDns = builder.enableDns;
        this.priority = builder.priority;
        this.apiCacheDao = builder.apiCacheDao;
        this.instanceId = builder.instanceId;
        this.dailyAppKeyIndex = builder.dailyAppKeyIndex;
        this.onlineAppKeyIndex = builder.onlineAppKeyIndex;
    }

    public IApiCacheDao getApiCacheDao() {
        return apiCacheDao;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it alter this settings
     * object.
     */
    public HashMap<String, String> getClientConfig() {
        return clientConfig;
    }
    public int getDailyAppKeyIndex() {
        return dailyAppKeyIndex;
    }

    public DnsResolver getDnsResolver() {
        return dnsResolver;
    }

    public int getEnvType() {
        return envType;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public int getOnlineAppKeyIndex() {
        return onlineAppKeyIndex;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public int getPriority() {
        return priority;
    }

    public StatHelper getStatHelper() {
        return statHelper;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    public String getTtid() {
        return ttid;
    }

    public boolean isEnableDns() {
        return enableDns;
    }

    public boolean isEnabledMTop() {
        return enabledMTop;
    }

    public boolean isEnabledMasoX() {
        return enabledMasoX;
    }


    /**
     * Fields left unset keep Java defaults: null references, false flags, and zero for envType,
     * priority and both key indices; build passes these through unchanged. Example: new
     * Builder().setPriority(5).build() yields settings with priority 5, a null baseUrl and
     * enableDns false.
     */
    public static final class Builder {
        String baseUrl;
        ThreadPoolExecutor threadPoolExecutor;
        IApiCacheDao apiCacheDao;
        HashMap<String, String> parameters;
        HashMap<String, String> clientConfig;
        DnsResolver dnsResolver;
        boolean enabledMasoX;
        int onlineAppKeyIndex;
        int dailyAppKeyIndex;

        /**
         * Starts with every field at its default; no setter is required before build.
         */
        public Builder() {}

        /**
         * Seeds a builder from existing settings so a caller can change some values and build
         * again; new Builder(s).setEnvType(2).build() keeps every value of s except envType. Map
         * and other object fields are shared with s, not cloned.
         */
        public Builder(@NonNull DiablobaseDataSettings params) {
            // A null argument is rejected here, before any field is read.
            Preconditions.checkNotNull(params, "Provided settings must not be null.");
            this.baseUrl = params.baseUrl;
            this.parameters = params.parameters;
            this.clientConfig = params.clientConfig;
            this.enabledMTop = params.enabledMTop;
            this.enabledMasoX = params.enabledMasoX;
            this.envType = params.envType;
            this.dnsResolver = params.dnsResolver;
            this.onlineAppKeyIndex = params.onlineAppKeyIndex;
            this.dailyAppKeyIndex = params.dailyAppKeyIndex;
            this.ttid = params.ttid;
            this.statHelper = params.statHelper;
            this.threadPoolExecutor = params.threadPoolExecutor;
            this.enableDns = params.enableDns;
            this.priority = params.priority;
            this.apiCacheDao = params.apiCacheDao;
            this.instanceId = params.instanceId;
        }

        /**
         * Declared after the constructors but part of the same builder state, and copied the same
         * way as the fields above.
         */
        int envType;

        String instanceId;

        boolean enabledMTop;
        boolean enableDns;
        String ttid;
        int priority;
        StatHelper statHelper;

        /**
         * Getters let a caller inspect what has been set before build; they return the held
         * references, so a map read here is the one build hands to the settings.
         */
        public IApiCacheDao getApiCacheDao() {
            return apiCacheDao;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public HashMap<String, String> getClientConfig() {
            return clientConfig;
        }

        public int getDailyAppKeyIndex() {
            return dailyAppKeyIndex;
        }

        public DnsResolver getDnsResolver() {
            return dnsResolver;
        }

        public int getEnvType() {
            return envType;
        }

        public String getInstanceId() {
            return instanceId;
        }

        public int getOnlineAppKeyIndex() {
            return onlineAppKeyIndex;
        }

        public HashMap<String, String> getParameters() {
            return parameters;
        }

        public int getPriority() {
            return priority;
        }

        public StatHelper getStatHelper() {
            return statHelper;
        }

        public ThreadPoolExecutor getThreadPoolExecutor() {
            return threadPoolExecutor;
        }

        public String getTtid() {
            return ttid;
        }

        public boolean isEnableDns() {
            return enableDns;
        }

        public boolean isEnabledMTop() {
            return enabledMTop;
        }

        public boolean isEnabledMasoX() {
            return enabledMasoX;
        }




        /**
         * 设置默认域名
         *
         * @param baseUrl base url
         * @return builder
         */
        public DiablobaseDataSettings.Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * 设置默认线程池
         *
         * @param threadPoolExecutor thread pool executor
         * @return builder
         */
        public DiablobaseDataSettings.Builder setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
            this.threadPoolExecutor = threadPoolExecutor;
            return this;
        }

        /**
         * 设置默认Cache dao.
         *
         * @param apiCacheDao api cache dao
         * @return builder
         */
        public DiablobaseDataSettings.Builder setApiCacheDao(IApiCacheDao apiCacheDao) {
            this.apiCacheDao = apiCacheDao;
            return this;
        }

        /**
         * 设置默认参数
         *
         * @param parameters parameters
         * @return builder
         */
        public DiablobaseDataSettings.Builder setParameters(HashMap<String, String> parameters) {
            // Keeps the caller's map reference, so edits to that map after this call still reach
            // the built settings.
            this.parameters = parameters;
            return this;
        }

        /**
         * 设置默认配置
         *
         * @param clientConfig client config
         */
        public DiablobaseDataSettings.Builder setClientConfig(HashMap<String, String> clientConfig) {
            this.clientConfig = clientConfig;
            return this;
        }

        /**
         * Each remaining setter stores its value without checks and returns this builder for
         * chaining; calling one twice keeps only the last value.
         */
        public DiablobaseDataSettings.Builder setEnabledMasoX(boolean enabledMasoX) {
            this.enabledMasoX = enabledMasoX;
            return this;
        }

        /**
         * No range check: a negative or large index passes through to getOnlineAppKeyIndex
         * unchanged, and the daily index below behaves the same.
         */
        public DiablobaseDataSettings.Builder setOnlineAppKeyIndex(int onlineAppKeyIndex) {
            this.onlineAppKeyIndex = onlineAppKeyIndex;
            return this;
        }

        public DiablobaseDataSettings.Builder setDailyAppKeyIndex(int dailyAppKeyIndex) {
            this.dailyAppKeyIndex = dailyAppKeyIndex;
            return this;
        }

        public DiablobaseDataSettings.Builder setEnvType(int envType) {
            this.envType = envType;
            return this;
        }

        public DiablobaseDataSettings.Builder setEnabledMTop(boolean enabledMTop) {
            this.enabledMTop = enabledMTop;
            return this;
        }

        public DiablobaseDataSettings.Builder setTtid(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public DiablobaseDataSettings.Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public DiablobaseDataSettings.Builder setEnableDns(boolean enableDns) {
            this.enableDns = enableDns;
            return this;
        }

        public DiablobaseDataSettings.Builder setStatHelper(StatHelper statHelper) {
            this.statHelper = statHelper;
            return this;
        }

        public DiablobaseDataSettings.Builder setInstanceId(String instanceId) {
            this.instanceId = instanceId;
            return this;
        }

        public DiablobaseDataSettings.Builder setDnsResolver(DnsResolver resolver) {
            // Passing null clears a resolver that the copying constructor brought in.
            this.dnsResolver = resolver;
            return this;
        }

        @NonNull
        public DiablobaseDataSettings build() {
            // Each call creates a new settings object from the current builder state, so one
            // builder can build several; later setter calls affect only objects built afterwards,
            // apart from the contents of shared maps.
            return new DiablobaseDataSettings(this);
        }
    }
}
