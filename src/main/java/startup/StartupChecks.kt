package startup

import com.r2.diablo.oneprivacy.OnePrivacyManager

/**
 * Whether the privacy rule config has been started with the application, so that what depends on
 * its storage (app mode, call counts) may be read and written.
 */
object StartupChecks {
    @JvmStatic
    fun isPassed(): Boolean = OnePrivacyManager.get().isInit()

    @JvmStatic
    fun isStarted(): Boolean = isPassed()
}
