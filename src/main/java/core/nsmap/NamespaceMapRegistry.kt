/*
 * Keeps per-namespace maps of values, built lazily from a registered IMapBuilder class the first
 * time a namespace is read, then cached and editable through put.
 */
package core.nsmap

import com.r2.diablo.arch.ability.nsmap.IMapBuilder

open class NamespaceMapRegistry<T> {
    private val nsBuilderClsMap: MutableMap<String, Class<IMapBuilder<T>>> =
        mutableMapOf()

    private var objMap: MutableMap<String, MutableMap<String, T>> = mutableMapOf()

    fun getMap(namespace: String): MutableMap<String, T>? {
        // A builder that fails to instantiate or build leaves the namespace uncached, so each
        // later call retries and returns null meanwhile.
        if (!objMap.containsKey(namespace)) {
            nsBuilderClsMap[namespace]?.let { builderCls ->
                try {
                    val builder: IMapBuilder<T> = builderCls.newInstance()
                    objMap[namespace] = builder.buildMap().toMutableMap()
                } catch (e: Exception) {
                }
            }
        }

        return objMap[namespace]
    }

    fun put(key: String, namespace: String, value: T) {
        val map = getMap(namespace) ?: mutableMapOf()
        map[key] = value
        objMap[namespace] = map
    }

    fun release() {
        // Builder classes survive release, so the next read rebuilds each map, dropping values
        // added by put.
        objMap = mutableMapOf()
    }

    /**
     * release by namespace
     */
    fun release(namespace: String) {
        objMap.remove(namespace)
    }


    fun get(key: String, namespace: String): T? {
        val map = getMap(namespace)
        return map?.get(key)
    }

    fun putMapBuilder(namespace: String, map: Class<IMapBuilder<T>>) {
        nsBuilderClsMap[namespace] = map
    }
}
