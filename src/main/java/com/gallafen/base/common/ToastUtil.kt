/*
 * Shows centred toasts from string resources or text through the application context, posting each
 * to the main thread so any thread may call it; null text shows nothing and errors while showing
 * are swallowed.
 */
package com.gallafen.base.common

import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import appcontext.AppContextProvider
import executor.MainThreadExecutor

object ToastUtil {

    private fun postToast(text: String?, time: Int) {
        if (text == null) {
            return
        }
        MainThreadExecutor.post {
            try {
                val toastView = Toast.makeText(AppContextProvider.getInstance().application, text, time)
                toastView.setGravity(Gravity.CENTER, 0, 0)
                toastView.show()
            } catch (e: Exception) {
            }
        }
    }

    @JvmStatic
    fun showLongToast(@StringRes resId: Int) {
        // The resource lookup runs on the calling thread before posting, so an unknown id throws
        // to the caller instead of being swallowed.
        val app = AppContextProvider.getInstance().application
        postToast(app.resources.getString(resId), Toast.LENGTH_LONG)
    }

    @JvmStatic
    fun showShortToast(@StringRes resId: Int) {
        val app = AppContextProvider.getInstance().application
        postToast(app.resources.getString(resId), Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showShortToast(text: String?) {
        postToast(text, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showToastRes(@StringRes resId: Int) = showShortToast(resId)

    @JvmStatic
    fun showToastText(text: String?) = showShortToast(text)

}
