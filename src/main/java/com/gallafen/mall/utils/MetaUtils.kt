package com.gallafen.mall.utils

import android.content.pm.PackageManager
import app.GlobalContext

object MetaUtils {

    /** The app's manifest meta-data, one "name=value" line each, as the device-info page lists it. */
    @JvmStatic
    fun meta(): String {
        val application = GlobalContext.getInstance().application
        val metaData = application.packageManager
            .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA).metaData ?: return ""
        return metaData.keySet().sorted().joinToString("\n") { "$it=${metaData.get(it)}" }
    }
}
