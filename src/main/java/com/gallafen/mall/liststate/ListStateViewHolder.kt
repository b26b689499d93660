/*
 * Runs a looping shimmer on the loadingShimmer view while the holder is attached to the window and
 * stops it on detach. The view slides along translationX from 50dp left of its origin to the
 * screen width in 1000 ms, eased and repeated indefinitely. Layouts without that view get no
 * animation.
 */
package com.gallafen.mall.liststate

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.ViewUtils
import res.ViewIds

class ListStateViewHolder(view: View) : LogViewHolder<String>(view) {
    var mAnimator: ObjectAnimator? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val view = helper.findView<View>(ViewIds.loadingShimmer)
        view?.let {
            view.visibility = View.VISIBLE
            // Cancels any earlier animator so a reattached holder never runs two at once.
            mAnimator?.cancel()
            val animator = ObjectAnimator.ofFloat(
                view, "translationX",
                -ViewUtils.dipToPx(50f), DeviceUtils.getCurrentRealScreenWidth().toFloat()
            ).setDuration(1000)
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.repeatCount = ObjectAnimator.INFINITE
            animator.start()
            mAnimator = animator
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The animation repeats without end, so it must be cancelled here.
        mAnimator?.cancel()
    }

}
