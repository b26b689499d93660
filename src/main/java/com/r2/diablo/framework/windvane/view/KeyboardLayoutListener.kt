/*
 * Moves a view above the on-screen keyboard. It registers itself for global layouts in its
 * constructor and measures the window's visible frame on each layout pass. The first positive
 * height becomes the baseline. A later drop of at least 100dp sets the view's bottom margin to the
 * difference, and a return to the baseline resets it to zero. detach unregisters the listener.
 */
package com.r2.diablo.framework.windvane.view

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.r2.diablo.arch.library.base.util.DeviceUtils
import environment.EnvironmentSettings
import logger.Logger3

class KeyboardLayoutListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {

    private var lastHeight = 0

    private var originHeight = 0

    init {
        view?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        val current = rect.bottom - rect.top
        if (current <= 0) {
            return
        }
        // The first measurement only records the baseline, and the margin is left untouched.
        if (lastHeight == 0) {
            lastHeight = current
            originHeight = current
            return
        }
        if (lastHeight != current) {
            lastHeight = current
            val lp = view.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                val params = lp
                // Example: origin 2000 and current 1200 give 800, which is applied when 100dp is
                // at most 800px. A current of 2000 gives 0 and clears the margin. A height above
                // the origin gives a negative value, which is never applied.
                val keboardHeight = originHeight - current
                Logger3.log("KeyboardChangeListener onGlobalLayout() current=${current} origin=${originHeight} last=${lastHeight} keyboard=${keboardHeight}")
                // Only apply changes of at least 100dp, or a return to the original height
                if (keboardHeight >= DeviceUtils.dpToPx(EnvironmentSettings.getInstance().application, 100f) || keboardHeight == 0) {
                    params.bottomMargin = keboardHeight
                    view.layoutParams = params
                }
            }
        }
    }

    /**
     * Removes the listener from whatever tree observer the view has at the time of the call.
     */
    fun detach() {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}
