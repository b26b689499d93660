/*
 * Exposes the two views that slide together; the action view's width caps the slide.
 */
package com.gallafen.mall.recyclerview.swiped

import android.view.View

/**
 * 可左滑露出操作区的条目，内容区与操作区一起平移
 */
interface SwipeActionViewHolder: ActionWidthProvider {
    fun contentView(): View

    fun actionView(): View

    override fun getActionWidth(): Float = actionView().width.toFloat()
}
