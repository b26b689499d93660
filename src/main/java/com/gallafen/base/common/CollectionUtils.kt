/*
 * Null and an empty collection both count as empty.
 */
package com.gallafen.base.common

object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection.isNullOrEmpty()
}
