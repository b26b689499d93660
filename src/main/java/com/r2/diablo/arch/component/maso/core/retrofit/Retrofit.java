/*
 * Retrofit turns an API interface into a dynamic proxy. Each invocation finds its ServiceMethod in
 * one of two caches, keyed by Method or by signature plus label, wraps the arguments in a new
 * MagaHttpCall and returns what the method's call adapter makes of it. While building,
 * ServiceMethod.Builder calls back into callAdapter, responseBodyConverter and
 * requestBodyConverter, which scan their factory lists in order and take the first non-null
 * answer. The Builder requires a base URL and a call factory, runs callbacks inline when no
 * executor is given, and appends ExecutorCallAdapterFactory after the user's adapter factories.
 */
package com.r2.diablo.arch.component.maso.core.retrofit;

import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.http.RequestBody;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Turns a MASO API interface into calls: each method becomes a ServiceMethod (its URL, request and
 * response converters and call adapter), and each invocation a MagaHttpCall that the adapter hands
 * back in the method's return type.
 */
public class Retrofit implements UrlNormalizer, DrawableRes2 {
    /**
     * Guarded by its own monitor in loadServiceMethod, so each Method is built at most once per
     * Retrofit.
     */
    protected final Map<Method, ServiceMethod> serviceMethodCache = new LinkedHashMap<>();
    /** Methods created for a label (create(String, Class)), keyed by full method signature + label. */
    protected final Map<String, ServiceMethod> serviceMethodStringCache = new LinkedHashMap<>();

    protected final Call.Factory callFactory;
    protected HttpUrl baseUrl;
    protected final List<Converter.Factory> converterFactories;
    protected final List<CallAdapter.Factory> adapterFactories;
    protected final Executor callbackExecutor;
    protected final boolean validateEagerly;

    protected Retrofit(Call.Factory callFactory, HttpUrl baseUrl, List<Converter.Factory> converterFactories,
            List<CallAdapter.Factory> adapterFactories, Executor callbackExecutor, boolean validateEagerly) {
        this.callFactory = callFactory;
        this.baseUrl = baseUrl;
        // Both lists are copied, so factories added to the Builder after build() do not change
        // this instance.
        this.converterFactories = new ArrayList<>(converterFactories);
        this.adapterFactories = new ArrayList<>(adapterFactories);
        this.callbackExecutor = callbackExecutor;
        this.validateEagerly = validateEagerly;
    }

    public <T> T create(final Class<T> service) {
        // Without a label, ServiceMethod.Builder derives the relative URL from the method name.
        return create(null, service);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final String lable, final Class<T> service) {
        Utils.validateServiceInterface(service);
        // This builds every non-default method into the unlabeled cache so errors show at
        // create(); with a label, invocations still build through the labeled cache.
        if (validateEagerly) {
            eagerlyValidateMethods(service);
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    private final Platform platform = Platform.get();

                    @Override
                    public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                        // Methods such as equals, hashCode and toString are invoked on the handler
                        // object, not on the proxy.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        if (platform.isDefaultMethod(method)) {
                            // Passing service as the declaring class works because
                            // validateServiceInterface rejects interfaces that extend others.
                            return platform.invokeDefaultMethod(method, service, proxy, args);
                        }
                        ServiceMethod serviceMethod = lable == null ? loadServiceMethod(method)
                                : loadServiceMethod(lable, method);
                        // Each invocation gets a new MagaHttpCall, so every returned call runs
                        // once and independently.
                        return serviceMethod.callAdapter.adapt(new MagaHttpCall<>(serviceMethod, args));
                    }
                });
    }

    protected void eagerlyValidateMethods(Class<?> service) {
        Platform platform = Platform.get();
        // getDeclaredMethods covers only methods declared on this interface itself.
        for (Method method : service.getDeclaredMethods()) {
            if (!platform.isDefaultMethod(method)) {
                loadServiceMethod(method);
            }
        }
    }

    public ServiceMethod loadServiceMethod(Method method) {
        // The lookup and the put share one synchronized block, so concurrent first calls do not
        // build the method twice.
        synchronized (serviceMethodCache) {
            ServiceMethod result = serviceMethodCache.get(method);
            if (result == null) {
                result = new ServiceMethod.Builder(this, method).build();
                serviceMethodCache.put(method, result);
            }
            return result;
        }
    }

    public ServiceMethod loadServiceMethod(String lable, Method method) {
        synchronized (serviceMethodStringCache) {
            // The key is the method's toString plus "#" and the label, e.g.
            // "...Api.login(java.lang.Object)#user.login", so one method with two labels gets two
            // entries.
            String key = method.toString() + "#" + lable;
            ServiceMethod result = serviceMethodStringCache.get(key);
            if (result == null) {
                result = new ServiceMethod.Builder(this, method, lable).build();
                serviceMethodStringCache.put(key, result);
            }
            return result;
        }
    }

    public CallAdapter<?> callAdapter(Type returnType, Annotation[] annotations) {
        // User factories are tried in the order they were added, and ExecutorCallAdapterFactory
        // comes last, so a user factory that claims Call takes precedence.
        for (CallAdapter.Factory factory : adapterFactories) {
            CallAdapter<?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("Could not locate call adapter for " + returnType);
    }

    @SuppressWarnings("unchecked")
    public <T> Converter<T, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations) {
        // Only the builder's converter factories are tried, and none is appended by default, so
        // with an empty list every service method fails to build.
        for (Converter.Factory factory : converterFactories) {
            Converter<?, RequestBody> converter =
                    factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return (Converter<T, RequestBody>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate RequestBody converter for " + type);
    }

    @SuppressWarnings("unchecked")
    public <T> Converter<ResponseBody, T> responseBodyConverter(Type type, Annotation[] annotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<ResponseBody, T>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate ResponseBody converter for " + type);
    }

    @Override
    public HttpUrl baseUrl() {
        return baseUrl;
    }

    @Override
    public Executor callbackExecutor() {
        return callbackExecutor;
    }

    public Call.Factory callFactory() {
        return callFactory;
    }

    public static class Builder {
        protected Call.Factory callFactory;
        protected HttpUrl baseUrl;
        protected final List<CallAdapter.Factory> adapterFactories = new ArrayList<>();
        protected final List<Converter.Factory> converterFactories = new ArrayList<>();
        protected Executor callbackExecutor;
        protected boolean validateEagerly;

        public Builder baseUrl(HttpUrl baseUrl) {
            this.baseUrl = Utils.checkNotNull(baseUrl, "baseUrl == null");
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            // A null result from HttpUrl.parse is reported as an illegal URL.
            HttpUrl url = HttpUrl.parse(Utils.checkNotNull(baseUrl, "baseUrl == null"));
            if (url == null) {
                throw new IllegalArgumentException("Illegal URL: " + baseUrl);
            }
            return baseUrl(url);
        }

        public Builder callFactory(Call.Factory factory) {
            this.callFactory = Utils.checkNotNull(factory, "factory == null");
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = Utils.checkNotNull(executor, "executor == null");
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            adapterFactories.add(Utils.checkNotNull(factory, "factory == null"));
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(Utils.checkNotNull(factory, "factory == null"));
            return this;
        }

        public Builder validateEagerly(boolean validateEagerly) {
            this.validateEagerly = validateEagerly;
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            if (callFactory == null) {
                throw new IllegalStateException("Call.Factory required.");
            }
            // Without an executor, callbacks run on whichever thread delivers the response.
            Executor executor = callbackExecutor;
            if (executor == null) {
                executor = new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        command.run();
                    }
                };
            }
            // The list is copied so that repeated build() calls do not add the executor factory to
            // the builder's own list.
            List<CallAdapter.Factory> adapters = new ArrayList<>(adapterFactories);
            adapters.add(new ExecutorCallAdapterFactory(executor));
            return new Retrofit(callFactory, baseUrl, converterFactories, adapters, executor, validateEagerly);
        }
    }
}
