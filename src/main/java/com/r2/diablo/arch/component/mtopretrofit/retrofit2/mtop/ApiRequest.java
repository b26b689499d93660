/*
 * Holds the settings for one mtop API call: name, version, HTTP method, cache, timeout, protocol,
 * header and URL options. Instances are made by the nested Builder, which sets defaults in its
 * constructor, takes changes through chained setters, and copies its fields into a new ApiRequest
 * in build(). Each getter and builder method first checks the static $surgeonFlag with
 * InstrumentAPI.support and a fixed string key. When that check passes, the method returns
 * whatever surgeon$dispatch returns instead of running its own body. getKey joins name, version
 * and method into one '@'-separated string.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.CacheType;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.JsonTypeEnum;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.MethodEnum;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.ProtocolEnum;

/**
 * @description hold all mtop api's info
 */
public class ApiRequest {

    /**
     * Each method below reads this field. When InstrumentAPI.support accepts it for that method's
     * key, the method's result comes from surgeon$dispatch, called with the receiver (and any
     * arguments) in an Object array and cast to the return type.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set only by Builder.build. getKey concatenates it, so a null here would appear as the text
     * "null" rather than throw.
     */
    @NonNull
    private String apiName;
    @NonNull
    private String version;
    private MethodEnum method;
    //ecode
    private boolean needEcode;
    //extra param
    private String[] extraParams;
    //globe config
    private boolean ignoreCache;
    private boolean needSession;
    private boolean needAuth;
    private ProtocolEnum protocol;
    private boolean httpsEnabled;
    /**
     * The Builder constructor sets this to 10000, and readTimeout to 15000.
     */
    private int connectTimeout;
    /**
     * The Builder constructor sets this to -1.
     */
    private int cacheTime;
    private int readTimeout;
    //mtop special flag
    private int specialFlag;
    private String[] headers;
    private String customDomain;
    private String networkFlag;
    private String customTag;
    //other mtop config
    private CacheType cacheType;
    /**
     * The Builder constructor sets this to 1.
     */
    private int priority;
    private boolean retryable;
    /**
     * The Builder constructor leaves this null on purpose.
     */
    private JsonTypeEnum jsonType;
    //mtop base url config
    private String baseUrl;
    private String subPath;

    public String getCustomTag() {
        ISurgeon surgeon = $surgeonFlag;
        // When the key is supported, the method returns early and casts the dispatched Object to
        // String. Otherwise it returns the stored field.
        if (InstrumentAPI.support(surgeon, "932751303")) {
            return (String) surgeon.surgeon$dispatch("932751303", new Object[]{this});
        }
        return customTag;
    }

    public CacheType getCacheType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "789810318")) {
            return (CacheType) surgeon.surgeon$dispatch("789810318", new Object[]{this});
        }
        return cacheType;
    }

    public int getConnectTimeout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "498753874")) {
            // The dispatched result is cast to Integer and then unboxed to int, so a null result
            // would throw NullPointerException.
            return (Integer) surgeon.surgeon$dispatch("498753874", new Object[]{this});
        }
        return connectTimeout;
    }

    public String getNetworkFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "268625652")) {
            return (String) surgeon.surgeon$dispatch("268625652", new Object[]{this});
        }
        return networkFlag;
    }

    public String getCustomDomain() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1081174194")) {
            return (String) surgeon.surgeon$dispatch("-1081174194", new Object[]{this});
        }
        return customDomain;
    }

    public String[] getExtraParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2078278461")) {
            return (String[]) surgeon.surgeon$dispatch("2078278461", new Object[]{this});
        }
        // Returns the stored array itself, not a copy. Changing its elements changes this request,
        // and also the builder that made it.
        return extraParams;
    }

    public String[] getHeaders() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1351389287")) {
            return (String[]) surgeon.surgeon$dispatch("-1351389287", new Object[]{this});
        }
        // Returns the stored array itself, just as getExtraParams does.
        return headers;
    }

    public JsonTypeEnum getJsonType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1044078052")) {
            return (JsonTypeEnum) surgeon.surgeon$dispatch("1044078052", new Object[]{this});
        }
        return jsonType;
    }

    public MethodEnum getMethod() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-447614554")) {
            return (MethodEnum) surgeon.surgeon$dispatch("-447614554", new Object[]{this});
        }
        return method;
    }

    public int getCacheTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-803718052")) {
            return (Integer) surgeon.surgeon$dispatch("-803718052", new Object[]{this});
        }
        return cacheTime;
    }

    public ProtocolEnum getProtocol() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-306005960")) {
            return (ProtocolEnum) surgeon.surgeon$dispatch("-306005960", new Object[]{this});
        }
        return protocol;
    }

    public String getSubPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1912085240")) {
            return (String) surgeon.surgeon$dispatch("1912085240", new Object[]{this});
        }
        return subPath;

    }

    public int getSpecialFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1050110098")) {
            return (Integer) surgeon.surgeon$dispatch("-1050110098", new Object[]{this});
        }
        return specialFlag;
    }

    /**
     * key = api + version + method like  adadapi@123@GET
     */
    public String getKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1009373465")) {
            return (String) surgeon.surgeon$dispatch("-1009373465", new Object[]{this});
        }
        return apiName + "@" + version + "@" + method.getMethod();
    }

    public int getPriority() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1059207502")) {
            return (Integer) surgeon.surgeon$dispatch("-1059207502", new Object[]{this});
        }
        return priority;
    }

    public int getReadTimeout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-725410887")) {
            return (Integer) surgeon.surgeon$dispatch("-725410887", new Object[]{this});
        }
        return readTimeout;
    }

    public String getBaseUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1344925595")) {
            return (String) surgeon.surgeon$dispatch("-1344925595", new Object[]{this});
        }
        return baseUrl;
    }

    /**
     * Unlike the other is-methods, this returns a boxed Boolean. The primitive field is autoboxed,
     * so the result without dispatch is never null.
     */
    public Boolean isNeedEcode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1063852521")) {
            return (Boolean) surgeon.surgeon$dispatch("-1063852521", new Object[]{this});
        }
        return needEcode;
    }

    public boolean isHttpsEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "590274494")) {
            return (Boolean) surgeon.surgeon$dispatch("590274494", new Object[]{this});
        }
        return httpsEnabled;

    }

    public boolean isRetryable() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1741007047")) {
            return (Boolean) surgeon.surgeon$dispatch("1741007047", new Object[]{this});
        }

        return retryable;
    }

    public boolean isIgnoreCache() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1532997818")) {
            return (Boolean) surgeon.surgeon$dispatch("1532997818", new Object[]{this});
        }
        return ignoreCache;
    }

    public boolean isNeedSession() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2020563847")) {
            return (Boolean) surgeon.surgeon$dispatch("-2020563847", new Object[]{this});
        }
        return needSession;
    }

    public boolean isNeedAuth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1620006045")) {
            return (Boolean) surgeon.surgeon$dispatch("1620006045", new Object[]{this});
        }
        return needAuth;
    }

    public String getApiName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1364059697")) {
            return (String) surgeon.surgeon$dispatch("1364059697", new Object[]{this});
        }
        return apiName;
    }

    public String getVersion() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2032173928")) {
            return (String) surgeon.surgeon$dispatch("2032173928", new Object[]{this});
        }
        return version;
    }

    /**
     * Collects settings across chained calls and copies them into an ApiRequest. A field that is
     * set neither by the constructor nor by a setter keeps its Java default (false, 0 or null) in
     * the built request.
     */
    public static final class Builder {

        /**
         * This is separate from the outer class's flag, so builder methods are routed only by this
         * one.
         */
        private static transient ISurgeon $surgeonFlag;

        private MethodEnum method;
        private String apiName;

        //extra param
        private String[] extraParams;
        //ecode
        private boolean needEcode;
        //globe config
        private boolean ignoreCache;
        private boolean needSession;
        private boolean needAuth;
        private ProtocolEnum protocol;
        private boolean httpsEnabled;
        private int connectTimeout;
        private int cacheTime;
        private int readTimeout;
        //mtop special flag
        private int specialFlag;
        private String[] headers;
        private String customDomain;
        private String networkFlag;
        private String customTag;
        //other mtop config
        private CacheType cacheType;
        private int priority;
        private boolean retryable;
        private JsonTypeEnum jsonType;
        private String version;
        private String baseUrl;
        private String subPath;


        /**
         * Sets defaults so that a request built with no further calls still has a version,
         * timeouts, a cache time and a priority. apiName and method have no defaults and must come
         * from the caller.
         */
        public Builder(@NonNull MethodEnum method, @NonNull String apiName) {
            this.method = method;
            this.apiName = apiName;
            this.jsonType = null;
            this.connectTimeout = 10000;
            this.readTimeout = 15000;
            this.cacheTime = -1;
            this.priority = 1;
            this.specialFlag = 0;
            this.version = "1.0";
        }

        public ApiRequest build() {
            ISurgeon surgeon = $surgeonFlag;
            // If dispatch handles the call, no ApiRequest is made here, and the dispatched object
            // is returned as the result.
            if (InstrumentAPI.support(surgeon, "1587194496")) {
                return (ApiRequest) surgeon.surgeon$dispatch("1587194496", new Object[]{this});
            }
            // ApiRequest has no constructor of its own, and Builder can write its private fields
            // because it is a nested class. Each call makes a new instance, so one builder can
            // produce several requests.
            ApiRequest req = new ApiRequest();
            req.apiName = this.apiName;
            req.version = this.version;
            req.method = this.method;
            req.needEcode = this.needEcode;
            // extraParams and headers are array references, so every request built from this
            // builder shares the same array objects with it.
            req.extraParams = this.extraParams;
            req.retryable = this.retryable;
            req.httpsEnabled = this.httpsEnabled;
            req.customTag = this.customTag;
            req.cacheType = this.cacheType;
            req.connectTimeout = this.connectTimeout;
            req.ignoreCache = this.ignoreCache;
            req.needSession = this.needSession;
            req.needAuth = this.needAuth;
            req.protocol = this.protocol;
            req.headers = this.headers;
            req.customDomain = this.customDomain;
            req.jsonType = this.jsonType;
            req.cacheTime = this.cacheTime;
            req.priority = this.priority;
            req.readTimeout = this.readTimeout;
            req.specialFlag = this.specialFlag;
            req.networkFlag = this.networkFlag;
            req.baseUrl = this.baseUrl;
            req.subPath = this.subPath;
            return req;
        }

        /**
         * Stores the value without a check. Whatever is passed, null included, goes into build()
         * and then into getKey.
         */
        public Builder setVersion(String version) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1930077087")) {
                // The new version is passed along with the builder so that a dispatched handler
                // receives both.
                return (Builder) surgeon.surgeon$dispatch("-1930077087", new Object[]{this, version});
            }
            this.version = version;
            // Returns the same builder so calls can be chained before build().
            return this;
        }

        /**
         * The boolean is autoboxed into the Object array when dispatched. Otherwise it is stored,
         * and it reaches the request through build().
         */
        public Builder setNeedEcode(boolean needEcode) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-401435933")) {
                return (Builder) surgeon.surgeon$dispatch("-401435933", new Object[]{this, needEcode});
            }
            this.needEcode = needEcode;
            return this;
        }

    }


}
