package com.gallafen.base.common

object FileNameUtils {
    /** The name, without extension, under which the URL's file is saved (see [toFileKey]). */
    @JvmStatic
    fun baseName(url: String): String = url.toFileKey()
}
