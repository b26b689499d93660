package com.gallafen.mall.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Animates the view's layout height from its current height to [targetHeight] px and returns when
 * it is there; cancelling the caller stops the animation where it is.
 */
suspend fun View.animateViewHeight(targetHeight: Float, duration: Long = 200L) {
    val animator = ValueAnimator.ofFloat(height.toFloat(), targetHeight).setDuration(duration)
    animator.addUpdateListener {
        layoutParams = layoutParams.apply { height = (it.animatedValue as Float).toInt() }
    }
    suspendCancellableCoroutine { continuation ->
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (continuation.isActive) continuation.resume(Unit)
            }
        })
        continuation.invokeOnCancellation { animator.cancel() }
        animator.start()
    }
}
