/*
 * Shows a banner row that grows from zero to 41 dp, plays its Lottie animation, stays fully open
 * for two seconds, shrinks back to zero, and then removes itself from the list. Binding sets the
 * title, stops any running cycle and starts the expand. The end of the expand posts a delayed
 * runnable, which starts the collapse. The end of the collapse removes the row and notifies the
 * CollapseListener. The two animators and the runnable are the shared state that cancelAnimations
 * clears.
 */
package com.gallafen.mall.goodslist3.vh

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.airbnb.lottie.LottieAnimationView
import com.gallafen.base.uikit.widget.LogViewHolder
import com.gallafen.mall.goodslist3.bean.SafetyAtmosphere
import com.r2.diablo.sdk.passport.account.core.util.dpToPx
import logging.Logger3

class SafetyAtmosphereViewHolder(
    itemView: View
) : LogViewHolder<SafetyAtmosphere>(itemView) {

    companion object {
        val LAYOUT_ID = ResourceIdsBlockTwo.item_safety_atmosphere
        /**
         * Milliseconds the row stays fully open before the collapse starts.
         */
        private const val DISPLAY_DURATION = 2000L
        private const val EXPAND_DURATION = 600L
        private const val COLLAPSE_DURATION = 600L
    }

    private val safetyAtmosphereAnimationView: LottieAnimationView by lazy {
        itemView.findViewById<LottieAnimationView>(ResourceIdsBlockOne.safety_atmosphere_animation_view)
    }
    private val safetyAtmosphereTitle: TextView by lazy {
        itemView.findViewById<TextView>(ResourceIdsBlockOne.safety_atmosphere_title)
    }
    /**
     * Full row height in pixels, used both as the end of the expand and as the start of the
     * collapse.
     */
    private val itemHeight = dpToPx(41)

    private var expandAnimator: ValueAnimator? = null
    private var collapseAnimator: ValueAnimator? = null
    /**
     * Kept so the pending collapse can be taken off the view's queue when the cycle is cancelled.
     */
    private var collapseRunnable: Runnable? = null

    /**
     * The holder's listener is cast to this type once a collapsed row has been removed.
     */
    interface CollapseListener {
        fun onCollapsed(data: SafetyAtmosphere)
    }

    override fun onBindData(data: SafetyAtmosphere?) {
        super.onBindData(data)

        safetyAtmosphereTitle.text = data?.title

        // Stops a cycle left from an earlier bind, so two animators never resize the same row.
        cancelAnimations()

        startExpandAnimation()
    }

    override fun onViewRecycled() {
        cancelAnimations()
    }

    private fun cancelAnimations() {
        // Cancelling a ValueAnimator also fires onAnimationEnd, which here posts a collapse
        // runnable, so the runnable is removed only after this step.
        expandAnimator?.cancel()
        expandAnimator = null

        // The collapse listeners go first, so a cancelled collapse does not remove a row.
        collapseAnimator?.removeAllListeners()
        collapseAnimator?.cancel()
        collapseAnimator = null

        collapseRunnable?.let {
            itemView.removeCallbacks(it)
        }
        collapseRunnable = null
    }

    private fun startExpandAnimation() {
        val layoutParams = itemView.layoutParams
        // Starting at zero makes the row grow in rather than appear at full size.
        layoutParams.height = 0
        itemView.layoutParams = layoutParams

        expandAnimator = ValueAnimator.ofInt(0, itemHeight).apply {
            duration = EXPAND_DURATION
            // ofInt yields Int values, so the cast holds, and setting layoutParams each frame
            // makes the row lay out again.
            addUpdateListener { animation ->
                val height = animation.animatedValue as Int
                val lp = itemView.layoutParams
                lp.height = height
                itemView.layoutParams = lp
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    safetyAtmosphereAnimationView.playAnimation()
                }

                override fun onAnimationEnd(animation: Animator) {
                    scheduleCollapseAnimation()
                }
            })
            start()
        }
    }

    private fun scheduleCollapseAnimation() {
        collapseRunnable = Runnable {
            startCollapseAnimation()
        }.also {
            // Runs on the view's thread after 2000 ms unless cancelAnimations removes it first.
            itemView.postDelayed(it, DISPLAY_DURATION)
        }
    }

    private fun startCollapseAnimation() {
        collapseAnimator = ValueAnimator.ofInt(itemHeight, 0).apply {
            duration = COLLAPSE_DURATION
            addUpdateListener { animation ->
                val height = animation.animatedValue as Int
                val lp = itemView.layoutParams
                lp.height = height
                itemView.layoutParams = lp
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The row ends at height 0 before it is removed.
                    val lp = itemView.layoutParams
                    lp.height = 0
                    itemView.layoutParams = lp

                    // Remove the collapsed item from the list and notify the listener
                    try {
                        // Any exception from the removal or the callback is logged and not
                        // rethrown.
                        dataList.remove(bindingAdapterPosition)
                        dataList.notifyItemRangeRemoved(bindingAdapterPosition, 1)
                        (listener as CollapseListener?)?.onCollapsed(data)
                    } catch (e: Exception) {
                        Logger3.error(e)
                    }

                }
            })
            start()
        }
    }
}
