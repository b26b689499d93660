package com.gallafen.gcmall.imsdk.export

/**
 * One user's IM session: the services that the plugins register for that uid, looked up by type.
 */
class ServiceManager {
    private val registry = ServiceRegistry()

    fun <T : Any> registerService(clazz: Class<T>, service: T) {
        registry.register(clazz, service)
    }

    fun <T : Any> getService(clazz: Class<T>): T? = registry.get(clazz)

    fun <T : Any> getModule(clazz: Class<T>): T? = registry.get(clazz)

    fun clear() {
        registry.clear()
    }

    companion object {
        @Volatile
        internal var current: ServiceManager? = null

        /** The session IMSdk handed out last, i.e. the signed-in user's; null before any or after its disconnect. */
        @JvmStatic
        fun getInstance(): ServiceManager? = current
    }
}
