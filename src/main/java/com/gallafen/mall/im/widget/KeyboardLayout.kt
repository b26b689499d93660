/*
 * Animates this frame's own height to track a keyboard-sized panel, showing or hiding its first
 * child to match. Each public method launches a coroutine in the lifecycle scope found for the
 * view, so a call does nothing when no scope is found.
 */
package com.gallafen.mall.im.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.gallafen.mall.utils.animateViewHeight
import com.gallafen.mall.utils.findLifecycleScope
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import kotlinx.coroutines.launch

class KeyboardLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs){

    /**
     * Gives every caller the same 200 ms default.
     */
    private suspend fun animateHeight(targetHeight: Float, duration: Long = 200L) {
        animateViewHeight(targetHeight, duration = duration)
    }

    fun updateHeight(height: Float) {
        findLifecycleScope()?.launch {
            if (childCount > 0) {
                // Show the first child only while there is height to show it in
                if (height > 0) {
                    getChildAt(0).setVisible()
                } else {
                    getChildAt(0).setGone()
                }
            }
            animateHeight(height)
        }
    }

    fun close() {
        findLifecycleScope()?.launch {
            if (childCount > 0) {
                // Hiding comes before the shrink, so the child disappears at once rather than
                // after the animation.
                getChildAt(0).setGone()
            }
            animateHeight(0f)
        }
    }

    fun open(keyboardHeight: Int) {
        findLifecycleScope()?.launch {
            if (childCount > 0) {
                getChildAt(0).setVisible()
            }
            // A zero height falls back to minimumHeight, so open(0) with minimumHeight 300
            // animates to 300 instead of collapsing.
            if (keyboardHeight == 0) {
                animateHeight(minimumHeight.toFloat())
            } else {
                animateHeight(keyboardHeight.toFloat())
            }
        }
    }


}
