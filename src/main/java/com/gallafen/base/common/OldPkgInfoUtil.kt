/*
 * Holds one process-wide list of key/value pairs in a CopyOnWriteArrayList; add always appends,
 * even for a repeated key, and getOldPkgInfos returns that same list, so callers later see new
 * entries.
 */
package com.gallafen.base.common

import androidx.annotation.Keep
import java.util.concurrent.CopyOnWriteArrayList

object OldPkgInfoUtil {
    // 已添加的旧包信息
    private val oldPkgInfos = CopyOnWriteArrayList<OldPkgInfo>()

    fun getOldPkgInfos(): List<OldPkgInfo> {
        return oldPkgInfos
    }

    fun add(key: String, value: String?) {
        oldPkgInfos.add(OldPkgInfo(key, value))
    }

    @Keep
    class OldPkgInfo(
        val key: String,
        val value: String?
    )
}
