package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

/**
 * Adapts a Call into the type a service method returns (for example LiveData).
 */
public interface CallAdapter<R, T> {
    /** The body type that the converter produces for this call. */
    Type responseType();

    T adapt(Call<R> call);

    /**
     * Makes call adapters for the return types a Retrofit meets; null means this factory can't
     * handle the type.
     */
    abstract class Factory {
        public abstract @Nullable CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            return ExceptionLogger.getParameterUpperBound(index, type);
        }

        protected static Class<?> getRawType(Type type) {
            return ExceptionLogger.getRawType(type);
        }
    }
}
