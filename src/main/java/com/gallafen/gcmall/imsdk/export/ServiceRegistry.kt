/*
 * Maps each Class key to one instance; writes lock the map, register overwrites an existing entry,
 * and get yields null for an unregistered class.
 */
package com.gallafen.gcmall.imsdk.export

import java.util.concurrent.ConcurrentHashMap

class ServiceRegistry {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> register(clazz: Class<T>, instance: T) {
        synchronized(services) {
            services[clazz] = instance
        }
    }

    fun <T : Any> registerIfAbsent(clazz: Class<T>, instance: T): T {
        synchronized(services) {
            // Checking and storing under the same lock as register keeps a concurrent register
            // from landing between the check and the write.
            if (!services.containsKey(clazz)) {
                services[clazz as Class<*>] = instance
            }
        }
        return instance
    }

    fun <T : Any> get(clazz: Class<T>): T? {
        return clazz.cast(services[clazz])
    }

    fun clear() {
        services.clear()
    }
}
