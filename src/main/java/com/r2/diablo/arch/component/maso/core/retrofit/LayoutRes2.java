/*
 * Resolves the body type named by a service method's Call return type.
 */
package com.r2.diablo.arch.component.maso.core.retrofit;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/** Type helpers of the call adapters. */
public final class LayoutRes2 {

    private LayoutRes2() {
    }

    /** Foo for Call&lt;Foo&gt; (or Call&lt;? extends Foo&gt;). */
    public static Type getResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        // Only the first type argument is read; for a wildcard its first upper bound is used, e.g.
        // Call<? extends List<String>> gives List<String>.
        Type type = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        if (type instanceof WildcardType) {
            return ((WildcardType) type).getUpperBounds()[0];
        }
        return type;
    }
}
