/*
 * Static helpers for service-method declarations. methodError and parameterError build
 * IllegalArgumentExceptions that end with the method's name, log sends failures to the Android
 * log, and the type functions flatten reflected generic types. getRawType, getSupertype and
 * hasUnresolvableType each recurse on the parts of a type.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import android.util.Log;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Errors about service-method declarations, logging of call failures, and the type helpers that
 * the request parser and the adapters use.
 */
public final class ExceptionLogger {
    private static final String TAG = "MtopRetrofit";

    private ExceptionLogger() {
    }

    public static void log(Throwable t) {
        Log.w(TAG, "mtop call failed", t);
    }

    public static RuntimeException methodError(Method method, String message, Object... args) {
        return methodError(method, null, message, args);
    }

    static RuntimeException methodError(Method method, Throwable cause, String message, Object... args) {
        // The message is a String.format pattern, so a literal % in it must be written %%. The
        // error text ends with the declaring class's simple name and the method name.
        message = String.format(message, args);
        return new IllegalArgumentException(message
                + "\n    for method " + method.getDeclaringClass().getSimpleName() + "." + method.getName(), cause);
    }

    public static RuntimeException parameterError(Method method, int p, String message, Object... args) {
        // Parameters are counted from 1 in the text: p = 0 reads (parameter #1).
        return methodError(method, message + " (parameter #" + (p + 1) + ")", args);
    }

    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            // A generic array such as List<String>[] becomes the class of a zero-length array of
            // the component's raw type, here List[].
            return java.lang.reflect.Array.newInstance(getRawType(component), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        if (type instanceof WildcardType) {
            // A wildcard uses its first upper bound: ? extends Foo gives Foo, and ? super Foo
            // gives Object.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Unexpected type " + type);
    }

    /** The generic form of toResolve as rawType (or one of its supertypes) declares it. */
    public static Type getSupertype(Type context, Class<?> rawType, Class<?> toResolve) {
        // context is the generic form of rawType; each step up passes the generic supertype along
        // until rawType equals toResolve.
        if (toResolve == rawType) {
            return context;
        }
        if (!toResolve.isAssignableFrom(rawType)) {
            throw new IllegalArgumentException(rawType + " is not a " + toResolve);
        }
        // getInterfaces and getGenericInterfaces list the same interfaces in the same order, so
        // index i pairs each raw interface with its generic form.
        if (toResolve.isInterface()) {
            Class<?>[] interfaces = rawType.getInterfaces();
            Type[] generic = rawType.getGenericInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (toResolve.isAssignableFrom(interfaces[i])) {
                    return getSupertype(generic[i], interfaces[i], toResolve);
                }
            }
        }
        // When toResolve is a class, or no direct interface is assignable, the walk continues
        // through the superclass.
        Class<?> superclass = rawType.getSuperclass();
        return getSupertype(rawType.getGenericSuperclass(), superclass, toResolve);
    }

    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type paramType = types[index];
        // Index 0 of List<? extends Foo> gives Foo, not the wildcard.
        if (paramType instanceof WildcardType) {
            return ((WildcardType) paramType).getUpperBounds()[0];
        }
        return paramType;
    }

    public static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type typeArgument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(typeArgument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        // Anything else, such as a type variable or a wildcard, is unresolvable: List<T> gives
        // true, List<String> false.
        return true;
    }
}
