/*
 * Lets callers supply the animation that returns a swiped item to rest; null means none.
 */
package com.gallafen.mall.recyclerview.swiped

import android.animation.AnimatorSet

import androidx.recyclerview.widget.RecyclerView

/**
 * 创建把已滑开的条目恢复原位的动画
 */
interface SwipeRecoverAnimator {
    fun createRecoverAnimator(preViewHolder: RecyclerView.ViewHolder?): AnimatorSet?
}
