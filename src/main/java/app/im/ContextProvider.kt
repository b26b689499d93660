/*
 * Supplies the Android Context the IM configuration hands out on request.
 */
package app.im

import android.content.Context

/**
 * Im上下文
 */
interface ContextProvider {
    fun requireContext(): Context
}
