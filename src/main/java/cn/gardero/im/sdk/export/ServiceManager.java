/*
 * Registry of service objects keyed by their Class, holding ready instances and lazy factories in
 * two concurrent maps. The first getService call for a class turns its lazy entry into a ready
 * instance and drops it from the lazy map. Later lookups then hit the unlocked fast path. Methods
 * that touch both maps lock instanceMap before lazyInstanceMap.
 */
package cn.gardero.im.sdk.export;

import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service管理类
 */
public class ServiceManager {
    /**
     * Class -> Instance
     */
    private final ConcurrentHashMap<Class<?>, Object> instanceMap = new ConcurrentHashMap<>();

    /**
     * Class -> LazyInstance
     */
    private final ConcurrentHashMap<Class<?>, LazyInstance<?>> lazyInstanceMap = new ConcurrentHashMap<>();

    /**
     * Replaces any existing instance and returns the previous one, or null; a null argument throws
     * NullPointerException through throw null.
     */
    public <T> T addService(Class<T> clazz, T instance) {
        if (clazz == null || instance == null) {
            throw null;
        }
        synchronized (instanceMap) {
            //noinspection unchecked
            return (T) instanceMap.put(clazz, instance);
        }
    }

    public <T> LazyInstance<T> addServiceLazy(Class<T> clazz, LazyInstance<T> lazyInstance) {
        if (clazz == null || lazyInstance == null) {
            throw null;
        }
        synchronized (lazyInstanceMap) {
            //noinspection unchecked
            return (LazyInstance<T>) lazyInstanceMap.put(clazz, lazyInstance);
        }
    }

    /**
     * Keeps the first registration: if the class is already present, the stored instance is
     * returned and the argument is ignored.
     */
    public <T> T addServiceOnce(Class<T> clazz, T instance) {
        if (clazz == null || instance == null) {
            throw null;
        }
        synchronized (instanceMap) {
            if (!instanceMap.containsKey(clazz)) {
                instanceMap.put(clazz, instance);
                return instance;
            }
            //noinspection unchecked
            return (T) instanceMap.get(clazz);
        }
    }

    /**
     * Clears lazy entries before instances, without taking either lock.
     */
    public void clean() {
        lazyInstanceMap.clear();
        instanceMap.clear();
    }

    @Nullable
    public <T> T getService(Class<T> clazz) {
        Objects.requireNonNull(clazz);
        // Unlocked fast path; clazz.cast throws ClassCastException if the stored object is not of
        // that type.
        T cachedInstance = clazz.cast(instanceMap.get(clazz));
        if (cachedInstance != null) {
            return cachedInstance;
        }
        synchronized (instanceMap) {
            Object serviceInstance = clazz.cast(instanceMap.get(clazz));
            if (serviceInstance == null) {
                // a lazy instance is created on first lookup and then kept as a regular instance
                synchronized (lazyInstanceMap) {
                    if (lazyInstanceMap.containsKey(clazz)) {
                        // The lazy entry is removed even when onInstance returns null, so a null
                        // result is not retried and later lookups return null.
                        serviceInstance = lazyInstanceMap.get(clazz).onInstance();
                        lazyInstanceMap.remove(clazz);
                        if (serviceInstance != null) {
                            instanceMap.put(clazz, serviceInstance);
                        }
                    }
                }
            }
            //noinspection unchecked
            return (T) serviceInstance;
        }
    }

    public <T> void removeService(Class<T> clazz) {
        synchronized (instanceMap) {
            synchronized (lazyInstanceMap) {
                lazyInstanceMap.remove(clazz);
                instanceMap.remove(clazz);
            }
        }
    }
}
