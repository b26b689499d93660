/*
 * Holds each per-call request setting as a plain field with an initial value, read back through
 * getters. A MtopConfigBuilder fills it: its constructor takes the method and API name, version()
 * and needWua() write two more fields, and build() returns the very config it has been filling.
 * The builder and its result are therefore one shared object. Fields the builder leaves alone keep
 * the initializers below.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.CacheType;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.JsonTypeEnum;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.MethodEnum;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.ProtocolEnum;

/**
 * Request settings given in code instead of annotations, for services created with a config
 * (Retrofit.create(MtopConfig2, service)). MtopRequestFactory applies them first; annotations on
 * the method then override them.
 */
public class MtopConfig2 {
    /**
     * The builder's constructor always overwrites this POST default with its argument, even when
     * that argument is null.
     */
    private MethodEnum method = MethodEnum.POST;
    private String apiName;
    private String apiVersion = "1.0";
    /**
     * Null unless set; the constants are CACHE and CACHE_AND_NET.
     */
    private CacheType cacheType;
    private String url;
    private ProtocolEnum protocol;
    private JsonTypeEnum jsonType;
    /**
     * Ints and booleans without an initializer start at 0 and false.
     */
    private int reqSource;
    private boolean needSession;
    private boolean needLogin;
    private boolean needEcode;
    private boolean noCache;
    private boolean useCache;
    private boolean useWua;
    /**
     * 10 * 1000 = 10000 and 15 * 1000 = 15000, which is 10 s and 15 s in the milliseconds the
     * timeout annotations name.
     */
    private int connectTimeout = 10 * 1000;
    private int socketTimeout = 15 * 1000;
    private int retryTime = 1;
    /**
     * Starts at -1, unlike the other ints here, which start at 0 or at a positive default.
     */
    private int netInfo = -1;
    private String data;
    private String domain;
    private String ttid;
    private String extraTag;
    /**
     * Both arrays stay null unless set, so readers must handle null and not only an empty array.
     */
    private String[] headers;
    private String[] queryParameters;

    public MethodEnum getMethod() { return method; }
    public String getApiName() { return apiName; }
    public String getApiVersion() { return apiVersion; }
    public CacheType getCacheType() { return cacheType; }
    public String getUrl() { return url; }
    public ProtocolEnum getProtocol() { return protocol; }
    public JsonTypeEnum getJsonType() { return jsonType; }
    public int getReqSource() { return reqSource; }
    public boolean isNeedSession() { return needSession; }
    public boolean isNeedLogin() { return needLogin; }
    public boolean isNeedEcode() { return needEcode; }
    public boolean isNoCache() { return noCache; }
    public boolean isUseCache() { return useCache; }
    public boolean isUseWua() { return useWua; }
    public int getConnectTimeout() { return connectTimeout; }
    public int getSocketTimeout() { return socketTimeout; }
    public int getRetryTime() { return retryTime; }
    public int getNetInfo() { return netInfo; }
    public String getData() { return data; }
    public String getDomain() { return domain; }
    public String getTtid() { return ttid; }
    public String getExtraTag() { return extraTag; }
    /** Each entry is "key:value". */
    public String[] getHeaders() { return headers; }
    /** Each entry is "key:value". */
    public String[] getQueryParameters() { return queryParameters; }

    /**
     * Builds a config for one API; the method and the API name are required, the version defaults
     * to "1.0".
     */
    public static final class MtopConfigBuilder {
        /**
         * Created once per builder; every setter writes straight into it.
         */
        private final MtopConfig2 config = new MtopConfig2();

        public MtopConfigBuilder(MethodEnum method, String apiName) {
            config.method = method;
            config.apiName = apiName;
        }

        public MtopConfigBuilder version(String version) { config.apiVersion = version; return this; }
        public MtopConfigBuilder needWua(boolean needWua) { config.useWua = needWua; return this; }

        /**
         * Returns the same object each time, so a setter called after build() changes configs
         * already handed out.
         */
        public MtopConfig2 build() {
            return config;
        }
    }
}
