/*
 * Moves a view's bottom margin to follow the soft keyboard, judged from changes in the window's
 * visible height. The constructor registers it for global layout passes. Each pass compares the
 * visible frame height with the first positive height seen. Call detach() to unregister.
 */
package com.r2.diablo.framework.windvane.view

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.r2.diablo.arch.library.base.util.ScreenUtils
import logging.Logger
import appcontext.AppContextHolder

class KeyboardChangeListener(private val view: View) :
    ViewTreeObserver.OnGlobalLayoutListener {

    init {
        view.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    private var originHeight: Int = 0
    private var lastHeight: Int = 0

    override fun onGlobalLayout() {
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        val current = rect.bottom - rect.top
        if (current <= 0) {
            return
        }
        // The first positive height becomes the baseline, taken as the height with the keyboard
        // closed; it is never updated afterwards.
        if (lastHeight == 0) {
            lastHeight = current
            originHeight = current
            return
        }
        if (lastHeight == current) {
            return
        }
        lastHeight = current

        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val keyboardHeight = originHeight - current
        Logger.log(
            "KeyboardChangeListener onGlobalLayout() current=$current origin=$originHeight last=$lastHeight keyboard=$keyboardHeight"
        )
        // Example: a baseline of 2000 px and a current height of 1200 px give a margin of 800.
        // Drops under 100 dp are ignored, while a return to the baseline resets the margin to 0.
        if (keyboardHeight < ScreenUtils.dpToPx(AppContextHolder.getInstance().application, 100f) && keyboardHeight != 0) {
            return
        }
        params.bottomMargin = keyboardHeight
        view.layoutParams = params
    }

    fun detach() {
        view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}
