/*
 * Turns one annotated interface method into a reusable template for mtop requests, then produces
 * one MtopRequest per call. RequestFactoryBuilder reads the reflected Method once. It first copies
 * settings from an optional MtopConfig2 parent, then lets method annotations override them, and
 * finally picks one ParameterHandler per parameter. The finished MtopRequestFactory keeps these
 * settings in mutable fields. At call time buildRequest passes the factory itself to each handler
 * before it copies the data into the request. The same settings also build cache keys and
 * CacheConfig objects.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import android.text.TextUtils;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ExceptionLogger;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ParameterHandler;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Retrofit;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.CacheType;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.CacheStrategy;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.ConnectTimeout;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.Domain;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.HttpQueryParameter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.JsonType;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopGet;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopHead;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPatch;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.NetInfo;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.NoCache;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.Protocol;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.ReqSource;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.RetryTime;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.SocketTimeout;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.TTID;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseCache;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.WithHeaders;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedEcode;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedSession;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Data;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Headers;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Querys;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import kotlin.coroutines.Continuation;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.ProtocolEnum;

import request.RequestParams2;
import requestconf.CacheConfig;

/**
 * Holds the settings for one interface method. The constructor is private, so instances come only
 * from parse or parseWithParent, which run RequestFactoryBuilder.build and return a fully
 * configured factory.
 */
public class MtopRequestFactory {


    private String apiName;
    private String apiVersion;
    private CacheType cacheType;
    private String url;
    /**
     * The initializer and the constructor both give 300. This class has no setter for it, and
     * toCacheConfig copies it into both cacheTime and maxAge.
     */
    private int cacheTime = 300;
    private MethodEnum method = MethodEnum.POST;
    private ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;
    private JsonTypeEnum jsonType = null;
    private int connectTimeout = 10 * 1000;

    private int socketTimeout = 15 * 1000;

    private int netInfo;

    /**
     * The constructor starts it at 1.
     */
    private int retryTime;

    private int reqSource;


    private boolean useWua;


    private String data;

    private boolean needSession;
    private boolean needLogin;
    private boolean needEcode;

    private boolean noCache;

    private boolean useCache;

    private HashMap<String, String> headers;
    private HashMap<String, String> queryParameters;

    private String extraTag;

    private boolean enableDefaults;

    private String domain;
    private String ttid;


    /**
     * Copied from the builder's continuation flag at the end of build. When true, buildRequest
     * ignores the last call argument.
     */
    private boolean suspend;
    /**
     * Only ever assigned 0, in the constructor.
     */
    private final int flags;

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isUseWua() {
        return useWua;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setUseWua(boolean useWua){
        this.useWua = useWua;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCacheType(CacheType cacheType) {
        this.cacheType = cacheType;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to that map show through
     * this factory.
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setQueryParameters(HashMap<String, String> queryParameters) {
        this.queryParameters = queryParameters;
    }

    public void setJsonType(JsonTypeEnum jsonType) {
        this.jsonType = jsonType;
    }

    public void setMethod(MethodEnum method) {
        this.method = method;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public void setNetInfo(int netInfo) {
        this.netInfo = netInfo;
    }

    public void setNoCache(boolean noCache) {
        this.noCache = noCache;
    }

    public void setEnableDefaults(boolean enableDefaults) {
        this.enableDefaults = enableDefaults;
    }

    public void setProtocol(ProtocolEnum protocol) {
        this.protocol = protocol;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public void setReqSource(int reqSource) {
        this.reqSource = reqSource;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }



    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getData() {
        return data;
    }

    public String getDomain() {
        return domain;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public HashMap<String, String> getQueryParameters() {
        return queryParameters;
    }

    public JsonTypeEnum getJsonType2() {
        return jsonType;
    }

    public MethodEnum getMethod2() {
        return method;
    }

    public int getNetInfo() {
        return netInfo;
    }

    public ProtocolEnum getProtocol2() {
        return protocol;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public int getReqSource() {
        return reqSource;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }


    /**
     * One entry per declared method parameter, filled by build. The entry for a trailing
     * Continuation parameter is null, which is why buildRequest must skip it.
     */
    private ParameterHandler<?>[] handlers;


    /** @param args Arguments to the method call. */
    MtopRequest buildRequest(Object[] args) {
        // A new MtopRequest is created on every call, but the factory fields that the handlers
        // modify are shared across calls.
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(getApiName());
        mtopRequest.setVersion(getApiVersion());
        // Login also forces ecode. For example, needEcode false and needLogin true still gives
        // setNeedEcode(true).
        mtopRequest.setNeedEcode(isNeedEcode() || isNeedLogin());
        mtopRequest.setNeedSession(isNeedSession());

        // The cast cannot be checked at runtime. Each handler was chosen in
        // parseParameterAnnotation after validating the declared parameter type, so Java's own
        // call checking keeps args[p] compatible with handlers[p].
        @SuppressWarnings("unchecked") // It is an error to invoke a method with the wrong arg types.
                ParameterHandler<Object>[] handlers = (ParameterHandler<Object>[]) this.handlers;

        int argumentCount = args.length;
        // The count check runs before any handler touches the factory. On a mismatch, nothing is
        // applied.
        if (argumentCount != handlers.length) {
            throw new IllegalArgumentException("Argument count ("
                    + argumentCount
                    + ") doesn\'t match expected count ("
                    + handlers.length
                    + ")");
        }

        // 如果是suspend函数，handle 函数的时候需要减少一个遍历
        if (suspend) {
            // A suspend method's last argument is the Continuation, whose handler slot is null.
            // Looping over it would call apply on null. Example: a suspend method with one @Data
            // parameter has args of length 2 and handlers [Data, null], so the loop runs only for
            // p = 0.
            argumentCount = argumentCount - 1;
        }
        List<Object> argumentList = new ArrayList<>(argumentCount);
        for (int p = 0; p < argumentCount; p++) {
            argumentList.add(args[p]);
            // Each handler receives this factory, so anything it changes on the factory is in
            // place before the data is read below.
            handlers[p].apply(this, args[p]);
        }

        // Data is read only after all handlers have run. The request gets what the handlers left,
        // or else the parent's data, or else null.
        mtopRequest.setData(getData());
        return mtopRequest;

    }

    /**
     * Joins name, version and page with underscores. For example, apiName "getUser", apiVersion
     * "1.0" and page 2 give "getUser_1.0_2".
     */
    public String createCacheKey(int page){
        return this.getApiName() +"_" + this.getApiVersion() + "_" + page;
    }

    public CacheConfig toCacheConfig(){
        // A new CacheConfig is built on each call from cacheType, url and cacheTime.
        CacheConfig config = new CacheConfig();
        config.cacheType = this.cacheType;
        config.url = this.url;
        config.cacheTime = this.cacheTime;
        // The URL serves as both key and group, so every config from this factory shares one key
        // regardless of arguments.
        config.cacheKey = config.cacheGroup = this.url;
        // maxAge and cacheTime carry the same value, 300 unless this class changes cacheTime.
        config.maxAge = this.cacheTime;
        return config;
    }


    /**
     * Sets the defaults that applyParentConfig and the method annotations may later override.
     * Because the builder applies those afterwards, the values here survive only where neither
     * source sets the field.
     */
    private MtopRequestFactory() {
        flags = 0;
        netInfo = -1;
        retryTime = 1;
        reqSource = 0;
        cacheTime = 5 * 60;
        enableDefaults = true;
    }

    /**
     * No parent config, so only the method's annotations and the defaults from the constructor
     * apply.
     */
    public static MtopRequestFactory parse(Retrofit retrofit, Method method) {
        return new RequestFactoryBuilder(retrofit, method, null).build();
    }

    /**
     * The given parent's settings are applied first, and the method's annotations can then
     * override each of them.
     */
    public static MtopRequestFactory parseWithParent(Retrofit retrofit, Method method, MtopConfig2 mtopConfig2) {
        return new RequestFactoryBuilder(retrofit, method, mtopConfig2).build();
    }

    /**
     * True only for CACHE or CACHE_AND_NET. Any other value, including a null cacheType, gives
     * false.
     */
    public boolean isCacheable() {
        return cacheType == CacheType.CACHE || cacheType == CacheType.CACHE_AND_NET;
    }

    public boolean isSuspend() {
        return suspend;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public boolean isNoCache() {
        return noCache;
    }

    /**
     * Single-use helper that reads the Method's annotations and generic parameter types once and
     * fills one fresh MtopRequestFactory. build is the only entry point used by parse and
     * parseWithParent.
     */
    public static final class RequestFactoryBuilder {
        final Retrofit retrofit;
        final Method method;
        Annotation[] methodAnnotations;
        final MtopConfig2 parent;
        final Annotation[][] parameterAnnotations;
        final Type[] parameterTypes;
        /**
         * Set by parseParameter when the last parameter is a Continuation with no recognized
         * annotation, and then copied into the factory's suspend flag.
         */
        boolean continuation;
        @Nullable // Non-null after build() completes.
        ParameterHandler<?>[] handlers;

        private final MtopRequestFactory requestFactory;

        /**
         * The factory is created here, before build, so applyParentConfig and
         * parseMethodAnnotations both write into the same instance.
         */
        RequestFactoryBuilder(Retrofit retrofit, Method method, MtopConfig2 parent) {
            requestFactory = new MtopRequestFactory();
            this.retrofit = retrofit;
            this.method = method;
            this.methodAnnotations = method.getAnnotations();
            this.parent = parent;
            this.parameterTypes = method.getGenericParameterTypes();
            this.parameterAnnotations = method.getParameterAnnotations();
        }

        /**
         * Runs before parseMethodAnnotations, so every value copied here is only a default that a
         * method annotation can override. Scalars and booleans are copied unconditionally, even
         * when they are zero or false. Protocol and JSON type are copied only when non-null, and
         * strings only when non-empty, so in those cases the factory's existing values remain.
         */
        private void applyParentConfig(MtopRequestFactory mtopRequestFactory) {
            if (this.parent != null) {
                // Any parent turns enableDefaults off; without a parent it stays true from the
                // constructor.
                mtopRequestFactory.setEnableDefaults(false);
                // Enum valueOf needs an exact constant name. If the parent's method string matches
                // no MethodEnum constant, it throws IllegalArgumentException and the whole build
                // fails.
                mtopRequestFactory.setMethod(MethodEnum.valueOf(parent.getMethod().getMethod()));
                mtopRequestFactory.setApiName(parent.getApiName());
                mtopRequestFactory.setCacheType(parent.getCacheType());
                mtopRequestFactory.setReqSource(parent.getReqSource());
                mtopRequestFactory.setNeedSession(parent.isNeedSession());
                mtopRequestFactory.setNeedLogin(parent.isNeedLogin());
                mtopRequestFactory.setNeedEcode(parent.isNeedEcode());
                mtopRequestFactory.setNoCache(parent.isNoCache());
                mtopRequestFactory.setUseCache(parent.isUseCache());
                mtopRequestFactory.setConnectTimeout(parent.getConnectTimeout());
                mtopRequestFactory.setRetryTime(parent.getRetryTime());
                mtopRequestFactory.setNetInfo(parent.getNetInfo());
                mtopRequestFactory.setUseWua(parent.isUseWua());
                mtopRequestFactory.setData(parent.getData());
                mtopRequestFactory.setSocketTimeout(parent.getSocketTimeout());
                if (parent.getProtocol() != null) {
                    // Same exact-name rule as the method above. An unmatched protocol or JSON type
                    // string throws instead of being ignored.
                    mtopRequestFactory.setProtocol(ProtocolEnum.valueOf(parent.getProtocol().getProtocol()));
                }
                if (parent.getJsonType() != null) {
                    mtopRequestFactory.setJsonType(JsonTypeEnum.valueOf(parent.getJsonType().getJsonType()));
                }

                if (!TextUtils.isEmpty(parent.getUrl())) {
                    mtopRequestFactory.setUrl(parent.getUrl());
                }

                if (!TextUtils.isEmpty(parent.getApiVersion())) {
                    mtopRequestFactory.setApiVersion(parent.getApiVersion());
                }

                if (!TextUtils.isEmpty(parent.getDomain())) {
                    mtopRequestFactory.setDomain(parent.getDomain());
                }

                if (!TextUtils.isEmpty(parent.getTtid())) {
                    mtopRequestFactory.setTtid(parent.getTtid());
                }

                if (!TextUtils.isEmpty(parent.getExtraTag())) {
                    mtopRequestFactory.setExtraTag(parent.getExtraTag());
                }


                // Each entry is "name:value". Parts are trimmed and entries that do not split into
                // exactly two parts are dropped. For example, " X-A : 1 " gives X-A → 1. "a:b:c"
                // splits into three and is dropped, and "k:" splits into one part because trailing
                // empty strings are removed, so it is dropped too.
                if (parent.getHeaders() != null) {
                    HashMap<String, String> _headers = new HashMap<>();
                    String[] strings = parent.getHeaders();
                    for (String string : strings) {
                        String[] split = string.split(":");
                        if (split.length == 2) {
                            _headers.put(split[0].trim(), split[1].trim());
                        }
                    }
                    mtopRequestFactory.setHeaders(_headers);
                }

                // Uses the same "name:value" parsing and dropping rules as the headers above. The
                // result goes into queryParameters.
                if (parent.getQueryParameters() != null) {
                    HashMap<String, String> _headers = new HashMap<>();
                    String[] strings = parent.getQueryParameters();
                    for (String string : strings) {
                        String[] split = string.split(":");
                        if (split.length == 2) {
                            _headers.put(split[0].trim(), split[1].trim());
                        }
                    }
                    mtopRequestFactory.setQueryParameters(_headers);
                }

            }
        }

        /**
         * Runs in declaration order, and each matched annotation overwrites the factory field it
         * targets, so it takes precedence over parent config. Annotations not listed here are
         * ignored.
         */
        private void parseMethodAnnotations(MtopRequestFactory mtopRequestFactory, Annotation[] annotations) {
            try {
                for (Annotation annotation : annotations) {
                    Class<? extends Annotation> annotationType = annotation.annotationType();
                    // The four verb annotations each set both the HTTP method and the API name, so
                    // any one of them satisfies the API-name check in build.
                    if (annotationType == MtopPost.class) {
                        mtopRequestFactory.setMethod(MethodEnum.POST);
                        mtopRequestFactory.setApiName(((MtopPost) annotation).value());
                    } else if (annotationType == MtopGet.class) {
                        mtopRequestFactory.setMethod(MethodEnum.GET);
                        mtopRequestFactory.setApiName(((MtopGet)annotation).value());
                    } else if (annotationType == MtopHead.class) {
                        mtopRequestFactory.setMethod(MethodEnum.HEAD);
                        mtopRequestFactory.setApiName(((MtopHead) annotation).value());
                    }else if (annotationType == MtopPatch.class){
                        mtopRequestFactory.setMethod(MethodEnum.PATCH);
                        mtopRequestFactory.setApiName(((MtopPatch) annotation).value());
                    }
                    else if (annotationType == ApiVersion.class) {
                        mtopRequestFactory.setApiVersion(((ApiVersion) annotation).value());
                    } else if (annotationType == NeedLogin.class) {
                        mtopRequestFactory.setNeedLogin(((NeedLogin)annotation).value());
                    } else if (annotationType == NeedEcode.class) {
                        mtopRequestFactory.setNeedEcode(((NeedEcode)annotation).value());
                    } else if (annotationType == NeedSession.class) {
                        mtopRequestFactory.setNeedSession(((NeedSession)annotation).value());
                    } else if (annotationType == Domain.class) {
                        mtopRequestFactory.setDomain(((Domain) annotation).value());
                    } else if (annotationType == TTID.class) {
                        mtopRequestFactory.setTtid(((TTID) annotation).value());
                    } else if (annotationType == CacheStrategy.class) {
                        mtopRequestFactory.setCacheType(((CacheStrategy) annotation).value());
                    } else if (annotationType == Protocol.class) {
                        mtopRequestFactory.setProtocol(((Protocol) annotation).value());
                    }
                    else if (annotationType == NoCache.class) {
                        // Presence alone sets noCache; this branch reads no value from the
                        // annotation.
                        mtopRequestFactory.setNoCache(true);
                    } else if (annotationType == ConnectTimeout.class) {
                        mtopRequestFactory.setConnectTimeout(((ConnectTimeout)annotation).value());
                    } else if (annotationType == SocketTimeout.class) {
                        mtopRequestFactory.setSocketTimeout(((SocketTimeout)annotation).value());
                    } else if (annotationType == UseCache.class) {
                        mtopRequestFactory.setUseCache(((UseCache) annotation).value());
                    } else if (annotationType == UseWua.class){
                        mtopRequestFactory.setUseWua(((UseWua) annotation).value());
                    } else if (annotationType == JsonType.class) {
                        mtopRequestFactory.setJsonType(((JsonType)annotation).value());
                    } else if (annotationType == NetInfo.class) {
                        mtopRequestFactory.setNetInfo(((NetInfo) annotation).value());
                    } else if (annotationType == ReqSource.class) {
                        mtopRequestFactory.setReqSource(((ReqSource)annotation).value());
                    } else if (annotationType == RetryTime.class) {
                        mtopRequestFactory.setRetryTime(((RetryTime)annotation).value());
                    } else if (annotationType == WithHeaders.class) {
                        // The map built here replaces any headers that came from the parent rather
                        // than merging with them. The same holds for the query-parameter branch
                        // below. Entries use the same "name:value" format and two-part rule as in
                        // applyParentConfig.
                        String[] value = ((WithHeaders) annotation).value();
                        HashMap<String, String> _headers = new HashMap<>();
                        for (String s : value) {
                            String[] split = s.split(":");
                            if (split.length == 2) {
                                _headers.put(split[0].trim(), split[1].trim());
                            }
                        }
                        mtopRequestFactory.setHeaders(_headers);
                    } else if (annotationType == HttpQueryParameter.class) {
                        String[] value = ((HttpQueryParameter) annotation).value();
                        HashMap<String, String> _headers = new HashMap<>();
                        for (String s : value) {
                            String[] split = s.split(":");
                            if (split.length == 2) {
                                _headers.put(split[0].trim(), split[1].trim());
                            }
                        }
                        mtopRequestFactory.setQueryParameters(_headers);
                    }
                }
            }catch (Exception e){
                throw e;
            }

        }

        /**
         * Every parameter needs exactly one annotation that parseParameterAnnotation recognizes.
         * The only exception is a trailing Continuation, for which this returns null and records
         * the continuation flag. Annotations it does not recognize are skipped, so they neither
         * count nor conflict.
         */
        private @Nullable ParameterHandler<?> parseParameter(
                int p, Type parameterType, @Nullable Annotation[] annotations, boolean allowContinuation) {
            ParameterHandler<?> result = null;
            if (annotations != null) {
                for (Annotation annotation : annotations) {
                    ParameterHandler<?> annotationAction =
                            parseParameterAnnotation(p, parameterType, annotations, annotation);

                    if (annotationAction == null) {
                        continue;
                    }

                    // A second recognized annotation on the same parameter fails the build, for
                    // example @Data and @Headers together.
                    if (result != null) {
                        throw ExceptionLogger.parameterError(
                                method, p, "Multiple Retrofit annotations found, only one allowed.");
                    }

                    result = annotationAction;
                }
            }

            if (result == null) {
                // Continuation is accepted only when allowContinuation is true, which build passes
                // for the last parameter alone. If the Kotlin class cannot be loaded, the
                // NoClassDefFoundError is swallowed and the parameter falls through to the
                // missing-annotation error.
                try {
                    if (allowContinuation) {
                        Class<?> rawParameterType = ExceptionLogger.getRawType(parameterType);
                        if (rawParameterType == Continuation.class) {
                            continuation = true;
                            return null;
                        }
                    }
                }
                catch (NoClassDefFoundError ignored) {
                }
                // Reached for any parameter without a recognized annotation that is not an
                // accepted trailing Continuation.
                throw ExceptionLogger.parameterError(method, p, "No Retrofit annotation found.");
            }

            return result;
        }

        /**
         * Maps one annotation to a new handler after checking that the declared parameter type
         * suits it. It returns null for annotations it does not handle, which lets parseParameter
         * skip them. Each branch first rejects type variables and wildcards through
         * checkParameterType.
         */
        private @Nullable ParameterHandler<?> parseParameterAnnotation(
                int p, Type type, Annotation[] annotations, Annotation annotation) {
            if (annotation instanceof RequestDo) {
                checkParameterType(p, type);
                Class<?> clazz = ExceptionLogger.getRawType(type);
                // The declared type must be IMTOPDataObject or a subtype; isAssignableFrom accepts
                // implementations as well.
                if (!IMTOPDataObject.class.isAssignableFrom(clazz)) {
                    throw ExceptionLogger.parameterError(method, p,
                            "@RequestDo parameter type must be IMTOPDataObject.");
                }
                return new ParameterHandler.IMTOPDataObject<>();
            } else if (annotation instanceof Data){
                checkParameterType(p,type);
                Class<?> rawParameterType = ExceptionLogger.getRawType(type);
                // Accepts any Map type or String. Map key and value types are not checked in this
                // branch.
                if (!Map.class.isAssignableFrom(rawParameterType) && !String.class.isAssignableFrom(rawParameterType)) {
                    throw ExceptionLogger.parameterError(method, p,
                            "@Data parameter type must be Map<String,String> or String.");
                }
                return new ParameterHandler.Data<>();
            } else if (annotation instanceof Body){
                checkParameterType(p, type);
                Class<?> clazz = ExceptionLogger.getRawType(type);
                // The declared type must be RequestParams2 or a subtype.
                if (!RequestParams2.class.isAssignableFrom(clazz)) {
                    throw ExceptionLogger.parameterError(method, p,
                            "@Body parameter type must be RequestBody.");
                }
                return new ParameterHandler.Body();
            } else if (annotation instanceof Headers){
                checkParameterType(p, type);
                Class<?> rawParameterType = ExceptionLogger.getRawType(type);
                if (!Map.class.isAssignableFrom(rawParameterType) ) {
                    throw ExceptionLogger.parameterError(method, p,
                            "@Headers parameter type must be Map.");
                }
                // Reads the declared type as a Map so its type arguments can be checked. A result
                // that is not a ParameterizedType cannot show a key type and is rejected.
                Type mapType = ExceptionLogger.getSupertype(type, rawParameterType, Map.class);
                if (!(mapType instanceof ParameterizedType)) {
                    throw ExceptionLogger.parameterError(method, p,
                            "Map must include generic types (e.g., Map<String, String>)");
                }
                ParameterizedType parameterizedType = (ParameterizedType) mapType;
                Type keyType = ExceptionLogger.getParameterUpperBound(0, parameterizedType);
                // The key type must be exactly String. The value type is not checked.
                if (String.class != keyType) {
                    throw ExceptionLogger.parameterError(method, p, "@Headers keys must be of type String: "
                            + keyType);
                }

                return new ParameterHandler.Headers<>();
            } else if (annotation instanceof Querys){
                checkParameterType(p,type);
                Class<?> rawParameterType = ExceptionLogger.getRawType(type);
                if (!Map.class.isAssignableFrom(rawParameterType) ) {
                    throw ExceptionLogger.parameterError(method, p,
                            "@Headers parameter type must be Map.");
                }
                Type mapType = ExceptionLogger.getSupertype(type, rawParameterType, Map.class);
                if (!(mapType instanceof ParameterizedType)) {
                    throw ExceptionLogger.parameterError(method, p,
                            "Map must include generic types (e.g., Map<String, String>)");
                }
                ParameterizedType parameterizedType = (ParameterizedType) mapType;
                Type keyType = ExceptionLogger.getParameterUpperBound(0, parameterizedType);
                if (String.class != keyType) {
                    throw ExceptionLogger.parameterError(method, p, "@Headers keys must be of type String: "
                            + keyType);
                }
                return new ParameterHandler.Querys<>();
            }
            // Returning null rather than throwing lets other annotations share the parameter.
            return null;
        }

        /**
         * Rejects parameter types that contain a type variable or a wildcard, since their concrete
         * type cannot be known from the method signature.
         */
        private void checkParameterType(int p, Type parameterType) {
            if (ExceptionLogger.hasUnresolvableType(parameterType)) {
                throw ExceptionLogger.parameterError(method, p,
                        "Parameter type must not include a type variable or wildcard: %s",
                        parameterType);
            }
        }

        /**
         * Order matters. Parent config comes first, then method annotations override it, then the
         * API-name check runs, so the name may come from either source. Parameter handlers are
         * resolved last, and the suspend flag and handlers are then copied into the factory before
         * it is returned.
         */
        MtopRequestFactory build() {
            if (this.parent != null) {
                applyParentConfig(this.requestFactory);
            }
            parseMethodAnnotations(this.requestFactory, this.methodAnnotations);
            // An empty or null name fails here, whether it comes from the parent or from the verb
            // annotations.
            if (TextUtils.isEmpty(this.requestFactory.getApiName())){
                throw ExceptionLogger.methodError(method, "mtop @ApiName annotation is required");
            }

            int parameterCount = this.parameterAnnotations.length;
            handlers = new ParameterHandler<?>[parameterCount];
            // Only the last index is allowed to be a Continuation. For a method with no
            // parameters, lastParameter is -1 and the loop does not run.
            for (int p = 0, lastParameter = parameterCount - 1; p < parameterCount; p++) {
                handlers[p] =
                        parseParameter(p, parameterTypes[p], parameterAnnotations[p], p == lastParameter);
            }

            // The continuation flag is final only after every parameter has been parsed, so it is
            // copied here rather than inside the loop.
            this.requestFactory.suspend = this.continuation;
            this.requestFactory.handlers = this.handlers;

            return this.requestFactory;
        }
    }
}
