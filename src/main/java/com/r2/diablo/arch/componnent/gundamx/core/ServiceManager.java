/*
 * A lazily created singleton that maps service classes to names and caches one instance per name.
 * `getService` turns a class into a name; only `StatManager` has a name ("stat"), so any other
 * class gets null. `getServiceByName` returns the cached instance, or creates and caches one
 * through `createService`. That throws for any name other than "stat".
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import java.util.HashMap;

public class ServiceManager {
    private volatile static ServiceManager instance;
    private HashMap<String, Object> services;

    private ServiceManager() {
        services = new HashMap<String, Object>();
    }
    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    public <T> T getService(Class<T> cls) {
        String serviceName = getServiceName(cls);
        if (serviceName != null) {
            // Unchecked cast; the instance made for "stat" is a `StatManager`, which matches the
            // class that maps to it.
            return (T) getServiceByName(serviceName);
        }
        return null;
    }

    public Object getServiceByName(String name) {
        Object service = services.get(name);
        // For example, the first `getService(StatManager.class)` maps to "stat", builds a new
        // `StatManager` and stores it. Later calls return that same object.
        if (service == null) {
            service = this.createService(name);
            services.put(name, service);
        }

        return service;
    }

    private Object createService(String name) {
        // 当取到的服务名称是stat时，使用StatManager
        if ("stat".equals(name)) {
            return new StatManager();
        } else {
            // 其他服务名称不可用
            throw new RuntimeException("services name not available");
        }
    }

    public String getServiceName(Class<?> cls) {
        String result = null;
        // Compares exact classes, so a subclass of `StatManager` gets no name and `getService`
        // returns null for it.
        if (cls == StatManager.class) {
            result = "stat";
        }
        return result;
    }
}
