package com.gallafen.base.common

import java.io.File

object FileUtils {
    /** Upload key of a file: the MD5 of its bytes plus its extension, e.g. "9e1c….jpg". */
    @JvmStatic
    fun getFileKey(file: File): String {
        val ext = file.extension
        val md5 = Md5Util.getFileMd5(file)
        return if (ext.isEmpty()) md5 else "$md5.$ext"
    }
}
