/*
 * Goes back one screen by calling onBackPressed on the framework's current activity; true only if
 * one exists and isn't finishing, and any exception yields false.
 */
package app.backpress

import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework

internal fun tryGoBack(): Boolean {
    try {
        GundamxFramework.getInstance()?.environment?.currentActivity?.let { ac ->
            if (!ac.isFinishing) {
                ac.onBackPressed()
                return true
            }
        }
    } catch (ignored: Exception) {
    }
    return false
}

/** The form pages call it in: BackPressHelper.tryGoBack(). */
object BackPressHelper {
    fun tryGoBack(): Boolean = app.backpress.tryGoBack()
}
