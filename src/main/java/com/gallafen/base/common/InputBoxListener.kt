package com.gallafen.base.common

import java.io.File

/**
 * The upload key helpers under the name the OSS upload helpers import; see [FileUtils.getFileKey].
 */
object InputBoxListener {
    @JvmStatic
    fun getFileKey(file: File): String = FileUtils.getFileKey(file)

    @JvmStatic
    fun getObjectKey(file: File): String = FileUtils.getFileKey(file)
}
