package com.r2.diablo.hotpatch

import android.net.Uri

/**
 * Installation packages among texts the app receives (scanned codes, links).
 */
object ApkInstaller {

    /** True when the text is a path or URL of an .apk file (query and fragment aside). */
    @JvmStatic
    fun isApk(text: String?): Boolean {
        if (text.isNullOrBlank()) {
            return false
        }
        val path = Uri.parse(text.trim()).path ?: return false
        return path.endsWith(".apk", ignoreCase = true)
    }
}
