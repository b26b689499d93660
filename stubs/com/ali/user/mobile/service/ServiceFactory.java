// Stand-in for the Havana account SDK's service lookup (com.ali.user.mobile.service): one
// instance per service class, made on first request and kept for the process.
package com.ali.user.mobile.service;

import java.util.HashMap;
import java.util.Map;

public final class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private ServiceFactory() {
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no service " + type.getName(), e);
            }
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }
}
