package com.r2.diablo.arch.component.maso.core.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/** Turns a Call into the type that a service method returns. */
public interface CallAdapter<T> {

    /** The type the response body is converted to, e.g. Foo for Call&lt;Foo&gt;. */
    Type responseType();

    <R> T adapt(Call<R> call);

    abstract class Factory {

        /** Null when this factory does not handle the return type. */
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, DrawableRes2 retrofit);

        public static Class<?> getRawType(Type type) {
            if (type instanceof Class<?>) {
                return (Class<?>) type;
            }
            if (type instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) type).getRawType();
            }
            if (type instanceof GenericArrayType) {
                return Object[].class;
            }
            if (type instanceof TypeVariable) {
                return Object.class;
            }
            if (type instanceof WildcardType) {
                return getRawType(((WildcardType) type).getUpperBounds()[0]);
            }
            throw new IllegalArgumentException("Unexpected type: " + type);
        }
    }
}
