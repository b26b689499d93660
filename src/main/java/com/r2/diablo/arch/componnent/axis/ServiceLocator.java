package com.r2.diablo.arch.componnent.axis;

import android.content.Context;

/**
 * Service lookup by interface. The implementation is built by the interface's
 * {@code $$AxisBinder} through AxisManager, once, and shared; null when no binder builds one.
 */
public final class ServiceLocator {
    private ServiceLocator() {
    }

    /** Must run before the first lookup. */
    public static void init(Context context, boolean isDebug) {
        AxisManager.init(context, isDebug);
    }

    public static <T> T getService(Class<T> serviceInterface) {
        return AxisManager.getAxis(serviceInterface);
    }

    public static <T> T get(Class<T> serviceInterface) {
        return getService(serviceInterface);
    }

    public static <T> T findService(Class<T> serviceInterface) {
        return getService(serviceInterface);
    }

    public static <T> T findByClass(Class<T> serviceInterface) {
        return getService(serviceInterface);
    }
}
