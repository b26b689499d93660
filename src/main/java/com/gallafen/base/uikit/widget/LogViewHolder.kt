/*
 * Adds visibility tracking to an item view holder. Each bind resets a ViewVisibleChecker on the
 * item view, runs the subclass's `onBindData`, then posts a refresh, so the visibility check runs
 * after the bind returns. The checker's shown, visible and hidden callbacks are forwarded to the
 * three open hooks. `onBindItemData` is final, so subclasses bind in `onBindData`.
 */
package com.gallafen.base.uikit.widget

import android.view.View
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import executor.ThreadUtils

/**
 * LogViewHolder继承自ItemViewHolder，引入ViewVisibleChecker监听Item的可视状态。
 */
abstract class LogViewHolder<T>(itemView: View) : ItemViewHolder<T>(itemView) {

    private val viewVisibleChecker: ViewVisibleChecker = ViewVisibleChecker(itemView,
            object : ViewVisibleChecker.VisibilityListener {
                override fun onShown(view: View) {
                    // onShown maps to the Delay hook, not to `onVisibleToUser`.
                    onVisibleToUserDelay()
                }

                override fun onVisible(view: View) {
                    onVisibleToUser()
                }

                override fun onHidden(view: View) {
                    onInvisibleToUser()
                }
            })


    final override fun onBindItemData(data: T?) {
        super.onBindItemData(data)
        // 都要需要重新开始检查进入屏幕
        viewVisibleChecker.reset()
        // 更新ItemView
        onBindData(data)
        ThreadUtils.post { viewVisibleChecker.refresh() }
    }

    protected open fun onVisibleToUser() {

    }

    protected open fun onInvisibleToUser() {
    }


    protected open fun onVisibleToUserDelay() {

    }

    protected open fun onBindData(data: T?) {
    }
}
