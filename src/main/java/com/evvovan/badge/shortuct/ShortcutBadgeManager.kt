package com.evvovan.badge.shortuct

import android.app.Notification
import android.content.Context
import android.os.Build
import app.util.AppLog
import java.util.Locale

class ShortcutBadgeManager private constructor() {

    private var enabled = true
    /**
     * Resolved on the first update, so registrations after that have no effect.
     */
    private val currOsBadgeProcess = lazy { resolveBadgeProcess() }
    private val obBadgeProcessMap by lazy {
        mutableMapOf<String, () -> BadgeProcess?>()
    }

    init {
        registerCreators(
            "HUAWEI" to huaweiProcessProvider,
            "HONOR" to honorProcessProvider,
            "OPPO" to oppoProcessProvider,
            "REALME" to realmeProcessProvider,
            "ONEPLUS" to oneplusProcessProvider,
            "XIAOMI" to xiaomiProcessProvider,
            "VIVO" to vivoProcessProvider,
        )
    }

    private fun resolveBadgeProcess(): BadgeProcess? {
        // Keys are lowercased at registration and here, so manufacturer matching ignores case.
        return obBadgeProcessMap[Build.MANUFACTURER.lowercase(Locale.ROOT)]
            ?.invoke()
    }

    /**
     * Update badge count.
     * @param context Context used for the update.
     * @param count Badge count.
     * @param notification The notification to perform the update of the shortcut icon badge.
     */
    @JvmOverloads
    fun updateBadge(
        context: Context,
        count: Int,
        notification: Notification? = null
    ) {
        // Once disabled, this instance never updates again.
        if (!enabled) return
        try {
            // Negative counts are clamped, e.g. -3 is sent as 0.
            currentProcess?.applyBadge(context, if (count < 0) 0 else count, notification)
            // With no provider for this manufacturer, further calls are skipped.
            if (currentProcess == null) {
                enabled = false
            }
        } catch (e: Exception) {
            AppLog.logError(e)
            // Other exceptions are only logged, so later calls still try again.
            if (e is ShortcutBadgeException) {
                enabled = false
            }
        }
    }

    /**
     * Register creator with manufacturer name.
     * @param creators key is manufacturer name, value is manufacturer shortcut provider.
     */
    fun registerCreators(vararg creators: Pair<String, () -> BadgeProcess?>) {
        for (creator in creators) {
            obBadgeProcessMap[creator.first.lowercase(Locale.ROOT)] = creator.second
        }
    }

    private val currentProcess: BadgeProcess?
        get() = currOsBadgeProcess.value

    companion object {
        val instance by lazy {
            ShortcutBadgeManager()
        }

        fun getInstanceHolder(): ShortcutBadgeManager = instance
    }

}
