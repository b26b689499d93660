/*
 * One shared Platform serves the proxy in Retrofit.create: it tells whether a method is an
 * interface default method and runs such a method on the proxy itself.
 */
package com.r2.diablo.arch.component.maso.core.retrofit;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

/** What the service proxy needs from the runtime: telling and calling interface default methods. */
public class Platform {
    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    public boolean isDefaultMethod(Method method) {
        return method.isDefault();
    }

    public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object proxy, Object... args)
            throws Throwable {
        // privateLookupIn gives a lookup with private access in declaringClass, which
        // unreflectSpecial needs to run the default body directly instead of dispatching back
        // through the proxy's handler.
        return MethodHandles.privateLookupIn(declaringClass, MethodHandles.lookup())
                .unreflectSpecial(method, declaringClass)
                .bindTo(proxy)
                .invokeWithArguments(args);
    }
}
