/*
 * Builds a 300 ms animation that slides a swiped item's content and action views together from
 * their current horizontal offset back to zero.
 */
package com.gallafen.mall.recyclerview.swiped

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DefaultSwipeRecoverAnimator: SwipeRecoverAnimator {
    override fun createRecoverAnimator(preViewHolder: RecyclerView.ViewHolder?): AnimatorSet? {
        // Only a SwipeActionViewHolder has views to animate, so any other holder, or null, gets no
        // animator.
        if (preViewHolder !is SwipeActionViewHolder) {
            return null
        }
        val contentView: View = preViewHolder.contentView()
        val actionView: View = preViewHolder.actionView()
        val animator = ObjectAnimator.ofFloat(contentView, "translationX", contentView.translationX, 0f)
        val animator2 = ObjectAnimator.ofFloat(actionView, "translationX", actionView.translationX, 0f)
        val set = AnimatorSet()
        set.duration = 300
        set.playTogether(animator, animator2)
        return set
    }
}
