/*
 * Keeps key/value maps grouped by namespace and builds a namespace's map lazily from its
 * registered builder class the first time that namespace is read. Register a builder with
 * putMapBuilder before the first get or put on that namespace. After release, the next access
 * builds the map again from the builder.
 */
package app.nsmap

import com.taobao.android.nsmap.IMapBuilder

open class NamespaceObjectMap<T> {
    private val nsBuilderClsMap = LinkedHashMap<String, Class<IMapBuilder<T>>>()
    private var objMap = LinkedHashMap<String, MutableMap<String, T>>()

    fun getMap(namespace: String): MutableMap<String, T>? {
        // 命名空间首次访问时通过注册的 builder 构建
        if (!objMap.containsKey(namespace)) {
            val builderCls = nsBuilderClsMap[namespace]
            if (builderCls != null) {
                try {
                    val builder = builderCls.newInstance()
                    // If creating the builder or building the map throws, the namespace stays
                    // absent, so getMap returns null and put starts a fresh empty map.
                    objMap[namespace] = builder.buildMap().toMutableMap()
                } catch (ignored: Exception) {
                }
            }
        }
        return objMap[namespace]
    }

    fun put(key: String, namespace: String, value: T) {
        val map = getMap(namespace) ?: LinkedHashMap()
        map[key] = value
        objMap[namespace] = map
    }

    fun release() {
        // Builder registrations survive this reset, so only the built and added entries are
        // dropped.
        objMap = LinkedHashMap()
    }

    fun release(namespace: String) {
        objMap.remove(namespace)
    }

    fun get(key: String, namespace: String): T? {
        return getMap(namespace)?.get(key)
    }

    fun putMapBuilder(namespace: String, map: Class<IMapBuilder<T>>) {
        nsBuilderClsMap[namespace] = map
    }
}
