/*
 * Builds service proxies whose calls become MtopCall objects on the one Mtop instance given to the
 * Builder. Each proxied method is parsed into a MtopRequestFactory, cached per Method unless a
 * config is passed. The result shape is then chosen in order: a suspend function awaits an
 * ApiResponse, otherwise the first call adapter that accepts the return type is used, otherwise a
 * plain Call<T>. In each branch the body type picks the first converter factory that returns a
 * converter, and the shared CallLogStat reports the call's steps. build copies the factory lists
 * and offers the instance as the process default.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.stat.MtopRetrofitStatListener;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.MtopCall;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.MtopCallFactory;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.MtopConfig2;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.MtopRequestFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.coroutines.Continuation;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import response.ApiResponse;

/**
 * Turns an interface of annotated service methods (@MtopPost, @ApiVersion, @Body ...) into mtop
 * calls on one Mtop instance. A method returns a Call, a type that a call adapter makes (LiveData),
 * or, as a suspend function, the ApiResponse itself.
 */
public final class Retrofit extends MtopRetrofit {
    private final Mtop mtop;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> callAdapterFactories;
    private final CallLogStat callLogStat;
    /**
     * Parsed request factories per service method. Only the no-config path reads and fills this
     * map, so a proxy made with a config parses the method again on every call.
     */
    private final Map<Method, MtopRequestFactory> requestFactories = new ConcurrentHashMap<>();

    private Retrofit(Mtop mtop, List<Converter.Factory> converterFactories,
                     List<CallAdapter.Factory> callAdapterFactories, MtopRetrofitStatListener statListener) {
        this.mtop = mtop;
        // build already passes copies, so later changes to the Builder do not reach a built
        // instance.
        this.converterFactories = Collections.unmodifiableList(converterFactories);
        this.callAdapterFactories = Collections.unmodifiableList(callAdapterFactories);
        this.callLogStat = new CallLogStat(statListener);
    }

    public Mtop mtop() {
        return mtop;
    }

    public <T> T create(Class<T> service) {
        return create(null, service);
    }

    /**
     * With a config, each method's settings start from it and the method's own annotations
     * override them.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(final MtopConfig2 config, Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    // Object's methods are answered here instead of being parsed as service
                    // methods: equality is identity, and toString names the interface.
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals": return proxy == args[0];
                            case "hashCode": return System.identityHashCode(proxy);
                            case "toString": return service.getName() + "@mtop";
                            default: return method.invoke(this, args);
                        }
                    }
                    // A method without parameters gets null args from the proxy; the empty array
                    // lets later code read args.length without a null check.
                    return invoke(config, method, args == null ? new Object[0] : args);
                });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object invoke(MtopConfig2 config, Method method, Object[] args) {
        MtopRequestFactory factory = config != null
                ? MtopRequestFactory.parseWithParent(this, method, config)
                : requestFactories.computeIfAbsent(method, m -> MtopRequestFactory.parse(this, m));
        Annotation[] annotations = method.getAnnotations();
        // Every call made from this instance uses the same Mtop, whatever the method.
        MtopCallFactory callFactory = () -> mtop;

        if (factory.isSuspend()) {
            // suspend fun f(...): ApiResponse<X> is compiled with a last Continuation<? super
            // ApiResponse<X>> parameter; X is the body type.
            Type[] parameterTypes = method.getGenericParameterTypes();
            // The Continuation's first type argument holds the result type. Continuation<? super
            // ApiResponse<User>> gives ? super ApiResponse<User>, whose lower bound is
            // ApiResponse<User>.
            Type continuationType = ((ParameterizedType) parameterTypes[parameterTypes.length - 1])
                    .getActualTypeArguments()[0];
            if (continuationType instanceof WildcardType) {
                Type[] lower = ((WildcardType) continuationType).getLowerBounds();
                continuationType = lower.length > 0 ? lower[0] : continuationType;
            }
            // A raw ApiResponse or any other result type is rejected, since the body type must
            // come from ApiResponse's type argument.
            if (ExceptionLogger.getRawType(continuationType) != ApiResponse.class
                    || !(continuationType instanceof ParameterizedType)) {
                throw ExceptionLogger.methodError(method, "suspend service methods must return ApiResponse<T>");
            }
            Type bodyType = ExceptionLogger.getParameterUpperBound(0, (ParameterizedType) continuationType);
            Call call = new MtopCall(factory, args, callFactory, responseConverter(method, bodyType, annotations), callLogStat);
            // The caller's Continuation is handed to await, which enqueues the call; whatever
            // await returns goes straight back to the Kotlin caller as the suspend function's
            // result.
            return KotlinExtensions.await(call, (Continuation) args[args.length - 1]);
        }

        Type returnType = method.getGenericReturnType();
        // Adapter factories are asked in the order they were added. The first non-null adapter
        // decides the body type through responseType.
        for (CallAdapter.Factory adapterFactory : callAdapterFactories) {
            CallAdapter adapter = adapterFactory.get(returnType, annotations, this);
            if (adapter != null) {
                Call call = new MtopCall(factory, args, callFactory,
                        responseConverter(method, adapter.responseType(), annotations), callLogStat);
                return adapter.adapt(call);
            }
        }
        // With no adapter matching, only a parameterized Call<X> is accepted; a raw Call or any
        // other type fails with the method named in the error.
        if (ExceptionLogger.getRawType(returnType) == Call.class && returnType instanceof ParameterizedType) {
            Type bodyType = ExceptionLogger.getParameterUpperBound(0, (ParameterizedType) returnType);
            return new MtopCall(factory, args, callFactory, responseConverter(method, bodyType, annotations), callLogStat);
        }
        throw ExceptionLogger.methodError(method, "Unable to create call adapter for %s", returnType);
    }

    /**
     * Follows the same first-non-null rule as the adapters. When no factory can convert the type,
     * the failure comes at invoke time, not when create builds the proxy.
     */
    private Converter<MtopResponse, ?> responseConverter(Method method, Type type, Annotation[] annotations) {
        for (Converter.Factory converterFactory : converterFactories) {
            Converter<MtopResponse, ?> converter = converterFactory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return converter;
            }
        }
        throw ExceptionLogger.methodError(method, "Unable to create converter for %s", type);
    }

    public static final class Builder {
        private Mtop mtop;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private MtopRetrofitStatListener statListener;

        public Builder mtop(Mtop mtop) {
            this.mtop = mtop;
            return this;
        }

        /** Factories are asked in the order they were added; the first non-null converter wins. */
        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        public Builder statListener(MtopRetrofitStatListener listener) {
            this.statListener = listener;
            return this;
        }

        public Retrofit build() {
            // Only mtop is checked here. Every service method still needs a converter factory that
            // accepts its body type, so a Retrofit built with none fails on every call.
            if (mtop == null) {
                throw new IllegalStateException("Mtop instance required.");
            }
            Retrofit retrofit = new Retrofit(mtop, new ArrayList<>(converterFactories),
                    new ArrayList<>(callAdapterFactories), statListener);
            // Only the first Retrofit built in the process becomes the default; later builds leave
            // it unchanged.
            offerDefault(retrofit);
            return retrofit;
        }
    }
}
