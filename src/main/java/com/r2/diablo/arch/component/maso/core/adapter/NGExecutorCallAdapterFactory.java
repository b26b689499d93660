/*
 * Supplies call adapters for service methods whose return type has the raw type Call. Each such
 * Call is wrapped in an NGCall bound to the inherited callbackExecutor. Any other return type gets
 * null. The response type is worked out once per get and captured by the returned adapter.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.retrofit.Call;
import com.r2.diablo.arch.component.maso.core.retrofit.CallAdapter;
import com.r2.diablo.arch.component.maso.core.retrofit.DrawableRes2;
import com.r2.diablo.arch.component.maso.core.retrofit.ExecutorCallAdapterFactory;
import com.r2.diablo.arch.component.maso.core.retrofit.LayoutRes2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * 适配Retrofit CallAdapter.
 * */
public class NGExecutorCallAdapterFactory extends ExecutorCallAdapterFactory {
    private static transient ISurgeon $surgeonFlag;

    NGExecutorCallAdapterFactory(Executor callbackExecutor) {
        super(callbackExecutor);
    }

    @Override
    public CallAdapter<Call<?>> get(Type returnType, Annotation[] annotations, DrawableRes2 retrofit) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "340949862")) {
            return (CallAdapter<Call<?>>) surgeon.surgeon$dispatch("340949862", new Object[]{this, returnType, annotations, retrofit});
        }
        // Returning null marks the return type as not handled by this factory.
        if (CallAdapter.Factory.getRawType(returnType) != Call.class) {
            return null;
        }

        // Computed once here, so responseType() returns this same Type for every call the adapter
        // wraps.
        final Type responseType = LayoutRes2.getResponseType(returnType);

        return new CallAdapter<Call<?>>() {
            // The anonymous adapter has its own hook, checked in both of its methods just like the
            // factory's.
            private static transient ISurgeon $surgeonFlag;

            @Override
            public Type responseType() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1516808861")) {
                    return (Type) surgeon.surgeon$dispatch("-1516808861", new Object[]{this});
                }
                return responseType;
            }

            @Override public <R> Call<R> adapt(Call<R> call) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-964333429")) {
                    return (Call<R>) surgeon.surgeon$dispatch("-964333429", new Object[]{this, call});
                }
                // Each adapt builds a new NGCall around the given call. It uses the executor
                // passed in through the constructor.
                return new NGCall<>(callbackExecutor, call);
            }
        };
    }
}
