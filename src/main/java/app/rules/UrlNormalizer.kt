package app.rules

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * Holds the application that the rule configs fall back to for their context, and whether the
 * app is a debuggable build (which turns on the rules' debug logging).
 */
object UrlNormalizer {
    @Volatile
    private var application: Application? = null

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun getContext(): Context? = application

    @JvmStatic
    fun isDebug(): Boolean =
        (application?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
