/*
 * Shows short, centred toasts using the application context. Text is resolved on the caller's
 * thread, and only the display is posted to the UI thread.
 */
package com.gallafen.base.common

import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import app.GlobalContext
import executor.ThreadUtils

object ToastUtils {

    private fun showToastNow(text: String, duration: Int) {
        try {
            val application = GlobalContext.getInstance().application
            // Exceptions while building or showing the toast are swallowed.
            Toast.makeText(application, text, duration).apply {
                setGravity(Gravity.CENTER, 0, 0)
                show()
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    private fun showToastOnMain(text: String?, duration: Int) {
        // Null text shows nothing.
        text?.run {
            ThreadUtils.runOnUiThread {
                showToastNow(text, duration)
            }
        }
    }

    @JvmStatic
    fun showToastResId(@StringRes resId: Int) {
        // An unknown id throws here, on the caller's thread, outside the swallowing catch.
        val text = GlobalContext.getInstance().application.resources.getString(resId)
        showToastOnMain(text, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showToastText(text: String?) {
        showToastOnMain(text, Toast.LENGTH_SHORT)
    }

    /**
     * Same as showToastResId; showToastMessage likewise forwards to showToastText.
     */
    @JvmStatic
    fun showToastResource(@StringRes resId: Int) {
        showToastResId(resId)
    }

    @JvmStatic
    fun showToastMessage(text: String?) {
        showToastText(text)
    }
}
