/*
 * Turns annotated service interfaces into dynamic proxies whose calls are sent through NG service
 * methods, per-call gateway selection and optional timing statistics. Each proxy call loads a
 * cached NGServiceMethod and refreshes its user-agent and trace-id headers on cache hits. It then
 * picks the method's base URL, either the next host from GatewayHostManager for special business
 * types or the business gateway list in MagaManager, and falls back to the method's own base URL.
 * The call is wrapped in an NGMagaHttpCall and handed to the method's call adapter. State shared
 * across calls lives in the method caches, the MagaManager singleton and NetworkStatistics' static
 * flags.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.annotation.MagaDebugAttach;
import com.r2.diablo.arch.component.maso.core.annotation.MagaDebugMock;
import com.r2.diablo.arch.component.maso.core.base.MagaLog;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.Headers;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.interceptor.Interceptor;
import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.IApiCacheDao;
import com.r2.diablo.arch.component.maso.core.retrofit.CallAdapter;
import com.r2.diablo.arch.component.maso.core.retrofit.Converter;
import com.r2.diablo.arch.component.maso.core.retrofit.Platform;
import com.r2.diablo.arch.component.maso.core.retrofit.Retrofit;
import com.r2.diablo.arch.component.maso.core.retrofit.ServiceMethod;
import com.r2.diablo.arch.component.maso.core.retrofit.Utils;
import com.r2.diablo.arch.component.maso.core.util.MagaSDKThreadPoolExecutorFactory;
import com.r2.diablo.arch.component.maso.core.util.BusinessTypeUtil;

import app.maso.gateway.GatewayHostManager;
import net.milevio.NetworkStatistics;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import apicache.ApiCacheManager;

/**
 * Built only through NGBuilder, which supplies the NG call adapter factory and the NG converter
 * factory. The two create variants differ only in which method cache they use.
 */
public class NGRetrofit extends Retrofit {

    /**
     * When set and it reports support for a method's id string, each guarded method here passes
     * its receiver and arguments to it and returns its result instead of running its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Holds the builder's own list object, so interceptors added to that builder after build also
     * show up here.
     */
    public List<Interceptor> interceptors;

    /**
     * Null until addCacheDao is called.
     */
    private IApiCacheDao cacheDao;
    /**
     * Null until addCacheDao is called; each call of addCacheDao replaces it with a new manager
     * over the given DAO.
     */
    public ApiCacheManager cacheManager;


    /**
     * Package-private so instances come from NGBuilder.build, which resolves the executor and the
     * factory lists first.
     */
    NGRetrofit(Call.Factory callFactory, HttpUrl baseUrl,
               List<Converter.Factory> converterFactories, List<CallAdapter.Factory> adapterFactories,
               Executor callbackExecutor, boolean validateEagerly, List<Interceptor> interceptors) {
        super(callFactory, baseUrl, converterFactories, adapterFactories, callbackExecutor, validateEagerly);
        this.interceptors = interceptors;
    }


    /**
     * 获取请求真实的地址
     * The method is the cached one that every call of it shares, so its gateways are picked under
     * this retrofit's lock.
     */
    private synchronized NGServiceMethod processServiceMethod(NGServiceMethod method, Object... args) {
        // Runs the patch hook first, as every method of this class does; the rest of the body is
        // skipped when it answers.
        if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "-847310893")) {
            return (NGServiceMethod) $surgeonFlag.surgeon$dispatch("-847310893", new Object[]{this, method, args});
        }
        // ng gateway
        String businessType = method.businessType;
        // A null or empty business type skips gateway selection; the method keeps whatever base
        // URL and URL list it already had.
        if (!TextUtils.isEmpty(businessType)) {
            // special case
            if (BusinessTypeUtil.businessTypes.contains(businessType)) {
                // ng gateway
                String nextHost = GatewayHostManager.getInstance().nextHost();
                // The host string may carry a port after a colon. For example "h:8443" gives host
                // h and port 8443, while "h" alone gives a one-element array and is used whole as
                // the host. A non-numeric port makes the Integer constructor throw
                // NumberFormatException.
                String[] hosts = nextHost.split("\\:");
                HttpUrl httpUrl = null;
                if (hosts == null || hosts.length <= 1) {
                    httpUrl = new HttpUrl.Builder().scheme(MagaManager.INSTANCE.schema)
                            .host(nextHost).build();
                } else {
                    httpUrl = new HttpUrl.Builder().scheme(MagaManager.INSTANCE.schema)
                            .host(hosts[0])
                            .port(new Integer(hosts[1]))
                            .build();
                }
                // Writes into the cached method, so every later call of it starts from this host
                // until it is picked again.
                method.baseUrl = httpUrl;
                // The URL list is reduced to the single chosen host.
                if (method.multiBaseUrls.size() > 0) {
                    method.multiBaseUrls.clear();
                }
                method.multiBaseUrls.add(method.baseUrl);
            } else {
                // Business types outside the special set look up their ordered gateway list; a
                // missing or empty list leaves the method unchanged here.
                List<MagaManager.BizGateway> gateways = MagaManager.INSTANCE.bizGatewayMap.get(businessType);
                if (gateways != null && gateways.size() > 0) {
                    // Emptied before refilling so the list mirrors the current gateway order
                    // rather than adding to old entries.
                    method.multiBaseUrls.clear();

                    for (int i = 0; i < gateways.size(); i++) {
                        MagaManager managerInstance = MagaManager.INSTANCE;

                        // Every gateway host must have an entry in gatewayHttpUrlMap. The HttpUrl
                        // from the map is changed in place, with an empty path and the current
                        // client extra, so all holders of that object see these changes.
                        HttpUrl u = managerInstance.gatewayHttpUrlMap.get(gateways.get(i).host);
                        u.setEncodedPath("");
                        u.setExtra(managerInstance.getMgClientEx());
                        method.multiBaseUrls.add(u);
                    }

                    // The first URL in map order becomes the base URL and sets the method's
                    // gateway, so the order of bizGatewayMap's list decides which host is tried
                    // first.
                    Iterator<HttpUrl> iterator = method.multiBaseUrls.iterator();
                    if(iterator.hasNext()){
                        MagaLog.log("MasoWaLog","使用排序过的网关");
                        method.baseUrl = iterator.next();
                        method.setGateway(method.baseUrl.gatewayAddress());
                    }
                }
            }
        }
        // Fallback for an empty list: the existing base URL is seeded in so the call has at least
        // one candidate, and its gateway is recorded to match.
        if(method.multiBaseUrls.size() == 0){
            if(method.baseUrl != null){
                method.multiBaseUrls.add(method.baseUrl);
                method.setGateway(method.baseUrl.gatewayAddress());
            }
        }
        // Only logs; a null base URL is reported but the method is still returned unchanged.
        final HttpUrl baseUrl = method.baseUrl;
        if (baseUrl != null) {
            MagaLog.log("NGDecode",
                    "Request gateway "
                            + MagaManager.INSTANCE.schema + "://"
                            + method.baseUrl.host().toString() + ":"
                            + method.baseUrl.port() + method.relativeUrl);
        } else {
            Log.e("NGDecode", "gateway is not init!!!");
        }
        return method;
    }

    /**
     * Both branches cast the first argument, so args must be non-empty and start with an
     * NGRequest, or a cast or index exception is thrown.
     */
    private NGRequest processServiceMethodArgment(String businessType, Object... args) {
        if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "1893507029")) {
            return (NGRequest) $surgeonFlag.surgeon$dispatch("1893507029", new Object[]{this, businessType, args});
        }
        if (BusinessTypeUtil.businessTypes.contains(businessType)) {
            return (NGRequest) args[0];
        } else {
            return (NGRequest) args[0];
        }
    }

    public void addCacheDao(IApiCacheDao cacheDao) {
        if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "1388824584")) {
            $surgeonFlag.surgeon$dispatch("1388824584", new Object[]{this, cacheDao});
            return;
        }
        this.cacheDao = cacheDao;
        // The capacity argument is passed through as given, and any earlier manager is dropped.
        cacheManager = new ApiCacheManager(64, cacheDao);
    }

    /**
     * Swaps the base URL and empties serviceMethodCache so every method is rebuilt on its next
     * load. serviceMethodStringCache, used by the labelled create, is not cleared here.
     */
    public void changeBaseUrl(HttpUrl httpUrl) {
        if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "1317174577")) {
            $surgeonFlag.surgeon$dispatch("1317174577", new Object[]{this, httpUrl});
            return;
        }
        this.baseUrl = httpUrl;
        serviceMethodCache.clear();
    }


    /**
     * Builder that adds interceptors and uses the NG call adapter and converter.
     */
    public static class NGBuilder extends Retrofit.Builder {

        /**
         * The builder's own patch hook, separate from the outer class's field.
         */
        private static transient ISurgeon $surgeonFlag;

        /**
         * Filled by addInterceptor in call order and passed to the built NGRetrofit without
         * copying.
         */
        private List<Interceptor> interceptors = new ArrayList<Interceptor>();

        /**
         * Overridden only to narrow the return type, so chained calls keep access to
         * addInterceptor and the NG build.
         */
        @Override
        public NGBuilder baseUrl(HttpUrl baseUrl) {
            if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "-147134701")) {
                return (NGBuilder) $surgeonFlag.surgeon$dispatch("-147134701", new Object[]{this, baseUrl});
            }
            return (NGBuilder) super.baseUrl(baseUrl);
        }

        @Override
        public NGBuilder baseUrl(String baseUrl) {
            if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "-332913599")) {
                return (NGBuilder) $surgeonFlag.surgeon$dispatch("-332913599", new Object[]{this, baseUrl});
            }
            return (NGBuilder) super.baseUrl(baseUrl);
        }

        @Override
        public NGBuilder callFactory(Call.Factory factory) {
            if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "-68492572")) {
                return (NGBuilder) $surgeonFlag.surgeon$dispatch("-68492572", new Object[]{this, factory});
            }
            // Rejects a null factory with the message "factory == null".
            this.callFactory = Utils.checkNotNull(factory, "factory == null");
            return this;
        }

        @Override
        public NGBuilder callbackExecutor(Executor executor) {
            if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "1367662233")) {
                return (NGBuilder) $surgeonFlag.surgeon$dispatch("1367662233", new Object[]{this, executor});
            }
            // Rejects a null executor; with none set, build falls back to the SDK default pool.
            this.callbackExecutor = Utils.checkNotNull(executor, "executor == null");
            return this;
        }

        @Override
        public NGRetrofit build() {
            if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "1139724389")) {
                return (NGRetrofit) $surgeonFlag.surgeon$dispatch("1139724389", new Object[]{this});
            }
            // Build fails fast without a base URL, because every method would otherwise start with
            // no gateway.
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }

            // The same executor goes to the NG call adapter factory and to the retrofit itself.
            Executor callbackExecutor = this.callbackExecutor;
            if (callbackExecutor == null) {
                callbackExecutor = MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor();
            }

            // Make a defensive copy of the adapters and add the default Call adapter.
            List<CallAdapter.Factory> adapterFactories = new ArrayList<>(this.adapterFactories);
            adapterFactories.add(new NGExecutorCallAdapterFactory(callbackExecutor));

            // hook 掉convertFactory
            List<Converter.Factory> converterFactories = new ArrayList<>();
            // A new list holding only NGConverterFactory, so any converter factories registered on
            // the builder are not used.
            converterFactories.add(new NGConverterFactory());
            // No default Converter.Factory is added.

            return new NGRetrofit(callFactory, baseUrl, converterFactories, adapterFactories,
                    callbackExecutor, validateEagerly, interceptors);
        }

        /**
         * Rejects null and appends, keeping the order in which interceptors were added.
         */
        public NGBuilder addInterceptor(Interceptor interceptor) {
            if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "-735018788")) {
                return (NGBuilder) $surgeonFlag.surgeon$dispatch("-735018788", new Object[]{this, interceptor});
            }
            interceptors.add(Utils.checkNotNull(interceptor, "interceptor == null"));
            return this;
        }


    }

    @Override
    public <T> T create(final Class<T> service) {
        if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "-880947844")) {
            return (T) $surgeonFlag.surgeon$dispatch("-880947844", new Object[]{this, service});
        }
        Utils.validateServiceInterface(service);
        if (validateEagerly) {
            eagerlyValidateMethods(service);
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    // Resolved once per proxy and used to detect and run interface default
                    // methods.
                    private final Platform platform = Platform.get();

                    @Override
                    public Object invoke(Object proxy, Method method, Object... args)
                            throws Throwable {
                        if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "-1217376157")) {
                            return $surgeonFlag.surgeon$dispatch("-1217376157", new Object[]{this, proxy, method, args});
                        }
                        // Both timestamps stay 0 unless statistics upload is on. t1 is the
                        // monotonic clock, used for durations, and t2 is wall-clock time, used as
                        // the record's timestamp.
                        long t1 = 0L, t2 = 0L;
                        if (NetworkStatistics.canUpload) {
                            t1 = SystemClock.elapsedRealtime();
                            t2 = System.currentTimeMillis();
                        }
                        // If the method is a method from Object then defer to normal invocation.
                        if (method.getDeclaringClass() == Object.class) {
                            // Object methods such as toString run against the handler instance,
                            // not the proxy.
                            return method.invoke(this, args);
                        }
                        if (platform.isDefaultMethod(method)) {
                            return platform.invokeDefaultMethod(method, service, proxy, args);
                        }
                        // The order matters: the cached method is loaded with fresh headers, its
                        // gateway is chosen, and the first argument is checked as an NGRequest
                        // before the call is built.
                        NGServiceMethod serviceMethod =(NGServiceMethod) loadServiceMethod(method);
                        NGServiceMethod newServiceMethod = processServiceMethod(serviceMethod, args);
                        processServiceMethodArgment(serviceMethod.businessType, args);

                        // The call takes the method after gateway selection, with the raw
                        // arguments and the business type, and carries its own statistics item.
                        final NGMagaHttpCall call = new NGMagaHttpCall(
                                newServiceMethod, args, serviceMethod.businessType);
                        // The call adapter decides what the interface method returns, for example
                        // a wrapped call object.
                        Object result = newServiceMethod.callAdapter.adapt(call);
                        if (NetworkStatistics.canUpload) {
                            long t3 = SystemClock.elapsedRealtime();
                            // t1 is non-zero only when timing started above. For example, t1 =
                            // 5000 and t3 = 5012 give t1Cost = 12, the setup time in ms. The
                            // t3Cost field receives the start instant t1.
                            if (t1 != 0) {
                                call.statisticsItem.t3Cost = t1;
                                call.statisticsItem.timestamp = t2;
                                call.statisticsItem.t1Cost = t3 - t1;
                                // enabled is a static flag, so this branch runs on the first timed
                                // call across all proxies. It records that call's setup time and
                                // starts the statistics timer once.
                                if (NetworkStatistics.enabled) {
                                    NetworkStatistics.enabled = false; // call only once
                                    call.statisticsItem.firstTime = t3 - t1;
                                    NetworkStatistics.startTimer();
                                }
                            }
                            // The host is the full base URL string. Every "/api" in the relative
                            // URL is removed, so "/api/user/get" becomes "/user/get".
                            call.statisticsItem.host = newServiceMethod.baseUrl.toString();
                            call.statisticsItem.api = newServiceMethod.relativeUrl.replace("/api", "");
                            call.statisticsItem.netType = NetworkStatistics.getNetworkType();
                        }
                        return result;
                    }
                });
    }


    @Override
    public ServiceMethod loadServiceMethod(Method method) {
        if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "1913048223")) {
            return (ServiceMethod) $surgeonFlag.surgeon$dispatch("1913048223", new Object[]{this, method});
        }
        synchronized (serviceMethodCache) {
            ServiceMethod result = serviceMethodCache.get(method);
            // On a miss the method is built and stored as is. The header refresh below runs only
            // on later hits.
            if (result == null) {
                result = new NGServiceMethod.NGBuilder(this, method).build();
                serviceMethodCache.put(method, result);
            } else {
                String businessType = ((NGServiceMethod)result).businessType;
                MagaManager manager = MagaManager.INSTANCE;
                List<MagaManager.BizGateway> bg = manager.bizGatewayMap.get(businessType);
                // In debug mode the method's MagaDebugMock and MagaDebugAttach values are read
                // into mock and attach descriptors in the buffer.
                if(manager.DEBUG){
                    String mockId = "";
                    String attachHost = "";

                    Annotation[] annotations = method.getAnnotations();
                    for (Annotation annotation : annotations) {
                        if (annotation instanceof MagaDebugMock) {
                            mockId = ((MagaDebugMock) annotation).value();
                        } else if (annotation instanceof MagaDebugAttach) {
                            attachHost = ((MagaDebugAttach) annotation).value();
                        }
                    }
                    StringBuffer buffer = new StringBuffer();
                    if(!TextUtils.isEmpty(mockId)){
                        buffer.append("mock-enabled=true;");
                        buffer.append("mock-id=");
                        buffer.append(mockId);
                        buffer.append(";");
                    }

                    if(!TextUtils.isEmpty(attachHost)){
                        buffer.append("attach-enabled=true;");
                        buffer.append("attach-host=");
                        buffer.append(attachHost);
                    }

                    // Debug mode keeps any existing user-agent and only replaces the trace id,
                    // which is the millisecond clock as a decimal string. Without headers, both
                    // user-agent and trace id are created.
                    Headers headers = result.headers;
                    if(headers!= null){
                        result.headers = headers.newBuilder()
                                .set("x-biu-traceid", String.valueOf(System.currentTimeMillis()))
                                .build();
                    }else{
                        result.headers = new Headers.Builder()
                                .add("user-agent",MagaManager.INSTANCE.userAgent)
                                .add("x-biu-traceid", String.valueOf(System.currentTimeMillis()))
                                .build();
                    }

                }else{
                    // Outside debug mode the user-agent is always reset to the manager's current
                    // value along with a new trace id.
                    Headers headers = result.headers;
                    if(headers!= null){
                        // The new headers are written into the shared cached method, so concurrent
                        // callers of the same method see the most recent trace id.
                        result.headers = headers.newBuilder()
                                .set("user-agent",manager.userAgent)
                                .set("x-biu-traceid", String.valueOf(System.currentTimeMillis()))
                                .build();
                    }else{
                        result.headers = new Headers.Builder()
                                .add("user-agent",manager.userAgent)
                                .add("x-biu-traceid", String.valueOf(System.currentTimeMillis()))
                                .build();
                    }

                }

            }
            return result;
        }
    }

    @Override
    public <T> T create(final String lable, final Class<T> service) {
        if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "136411398")) {
            return (T) $surgeonFlag.surgeon$dispatch("136411398", new Object[]{this, lable, service});
        }
        Utils.validateServiceInterface(service);
        if (validateEagerly) {
            eagerlyValidateMethods(service);
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    private final Platform platform = Platform.get();

                    @Override
                    public Object invoke(Object proxy, Method method, Object... args)
                            throws Throwable {
                        if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "-1231626302")) {
                            return $surgeonFlag.surgeon$dispatch("-1231626302", new Object[]{this, proxy, method, args});
                        }
                        long t1 = 0L, t2 = 0L;
                        if (NetworkStatistics.canUpload) {
                            t1 = SystemClock.elapsedRealtime();
                            t2 = System.currentTimeMillis();
                        }
                        // If the method is a method from Object then defer to normal invocation.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        if (platform.isDefaultMethod(method)) {
                            return platform.invokeDefaultMethod(method, service, proxy, args);
                        }
                        // Loads from the label-keyed cache, so two labels on the same interface
                        // method never share a cached method.
                        NGServiceMethod serviceMethod =(NGServiceMethod) loadServiceMethod(lable, method);
                        NGServiceMethod newServiceMethod = processServiceMethod(serviceMethod, args);
                        processServiceMethodArgment(serviceMethod.businessType, args);
                        final NGMagaHttpCall call = new NGMagaHttpCall(
                                newServiceMethod, args, serviceMethod.businessType);
                        Object result = newServiceMethod.callAdapter.adapt(call);

                        if (NetworkStatistics.canUpload) {
                            long t3 = SystemClock.elapsedRealtime();
                            if (t1 != 0) {
                                call.statisticsItem.t3Cost = t1;
                                call.statisticsItem.timestamp = t2;
                                call.statisticsItem.t1Cost = t3 - t1;
                                if (NetworkStatistics.enabled) {
                                    NetworkStatistics.enabled = false; // call only once
                                    call.statisticsItem.firstTime = t3 - t1;
                                    NetworkStatistics.startTimer();
                                }
                            }
                            call.statisticsItem.host = newServiceMethod.baseUrl.toString();
                            call.statisticsItem.api = newServiceMethod.relativeUrl.replace("/api", "");
                            call.statisticsItem.netType = NetworkStatistics.getNetworkType();
                        }
                        return result;
                    }
                });
    }


    @Override
    public ServiceMethod loadServiceMethod(String lable, Method method) {
        if (null != $surgeonFlag && InstrumentAPI.support($surgeonFlag, "1897996457")) {
            return (ServiceMethod) $surgeonFlag.surgeon$dispatch("1897996457", new Object[]{this, lable, method});
        }
        synchronized (serviceMethodStringCache) {
            // The key is the full method signature, including its declaring interface, and the
            // label, joined by a separator that cannot occur in a signature.
            String cacheKey = method.toString() + "|" + lable;
            ServiceMethod result = serviceMethodStringCache.get(cacheKey);
            if (result == null) {
                // A miss builds the method with the label, and the result is stored under the
                // combined key.
                result = new NGServiceMethod.NGBuilder(this, method, lable).build();
                serviceMethodStringCache.put(cacheKey, result);
            } else {
                String businessType = ((NGServiceMethod)result).businessType;
                MagaManager manager = MagaManager.INSTANCE;
                List<MagaManager.BizGateway> bg = manager.bizGatewayMap.get(businessType);
                if(manager.DEBUG){
                    String mockId = "";
                    String attachHost = "";

                    Annotation[] annotations = method.getAnnotations();
                    for (Annotation annotation : annotations) {
                        if (annotation instanceof MagaDebugMock) {
                            mockId = ((MagaDebugMock) annotation).value();
                        } else if (annotation instanceof MagaDebugAttach) {
                            attachHost = ((MagaDebugAttach) annotation).value();
                        }
                    }
                    StringBuffer buffer = new StringBuffer();
                    if(!TextUtils.isEmpty(mockId)){
                        buffer.append("mock-enabled=true;");
                        buffer.append("mock-id=");
                        buffer.append(mockId);
                        buffer.append(";");
                    }

                    if(!TextUtils.isEmpty(attachHost)){
                        buffer.append("attach-enabled=true;");
                        buffer.append("attach-host=");
                        buffer.append(attachHost);
                    }

                    // Same debug header rule as the unlabelled load: an existing user-agent is
                    // kept and only the trace id is replaced.
                    Headers headers = result.headers;
                    if(headers!= null){
                        result.headers = headers.newBuilder()
                                .set("x-biu-traceid", String.valueOf(System.currentTimeMillis()))
                                .build();
                    }else{
                        result.headers = new Headers.Builder()
                                .add("user-agent",MagaManager.INSTANCE.userAgent)
                                .add("x-biu-traceid", String.valueOf(System.currentTimeMillis()))
                                .build();
                    }

                }else{
                    // Outside debug mode both user-agent and trace id are refreshed on every cache
                    // hit.
                    Headers headers = result.headers;
                    if(headers!= null){
                        result.headers = headers.newBuilder()
                                .set("user-agent",manager.userAgent)
                                .set("x-biu-traceid", String.valueOf(System.currentTimeMillis()))
                                .build();
                    }else{
                        result.headers = new Headers.Builder()
                                .add("user-agent",manager.userAgent)
                                .add("x-biu-traceid", String.valueOf(System.currentTimeMillis()))
                                .build();
                    }
                }
            }
            return result;
        }
    }


}
