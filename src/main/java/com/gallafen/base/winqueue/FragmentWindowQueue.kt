/*
 * Shows windows in priority order, holding back any window whose priority is below the window
 * currently on top. enqueue either shows a window at once or parks it in pendingWindows, which is
 * kept in ascending priority order. Each window's dismiss callback drops it from shownWindows and
 * calls showNext to try the highest pending window.
 */
package com.gallafen.base.winqueue

import androidx.annotation.MainThread
import androidx.fragment.app.FragmentManager

class FragmentWindowQueue(private val fragmentManager: FragmentManager? = null) {

    private val pendingWindows = arrayListOf<WindowProxy>()
    private val shownWindows = arrayListOf<WindowProxy>()

    /**
     * Tries only the last, highest-priority pending window against the top of shownWindows, so at
     * most one window appears per dismissal.
     */
    private fun showNext() {
        pendingWindows.takeLast(1).firstOrNull()?.run {
            val lastWindow = shownWindows.takeLast(1).firstOrNull()
            if (lastWindow == null || lastWindow.priority <= priority) {
                shownWindows.add(this)
                pendingWindows.remove(this)
                showWindow(fragmentManager, fragmentTag)
            }
        }
    }

    @MainThread
    fun enqueue(windowProxy: WindowProxy?, isWaitShow: Boolean) {
        windowProxy?.run {
            // 只检测 shown 里就的，因为 pendingWindow 所要求的前置条件 —— 比 shownWindow 里的最大项(后进入shownWindows的)要小
            val lastWindow = shownWindows.takeLast(1).firstOrNull()
            // Equal priority also shows at once, stacking on top; with nothing shown any priority,
            // negative included, shows at once.
            if (lastWindow == null || lastWindow.priority <= priority) {
                // 当前窗口优先级高的时候，直接展示
                registerDismissListener(this)
                shownWindows.add(this)
                showWindow(fragmentManager, fragmentTag)
            } else {
                // 当前窗口优先级低时，可以先等待其他高优先级的窗口关闭
                if (isWaitShow) {
                    // With isWaitShow false, a lower-priority window is simply dropped.
                    registerDismissListener(this)
                    var indexToAdd = 0
                    for (wrapper in pendingWindows.reversed().withIndex()) {
                        if (wrapper.value.priority <= priority) {
                            // Inserts just after the last window of equal or lower priority:
                            // pending [1, 3, 5] plus a new 3 stops at reversed index 1, giving 3 -
                            // 1 = 2, so the newest of equal priority is shown first.
                            indexToAdd = pendingWindows.size - wrapper.index
                            break
                        }
                    }
                    pendingWindows.add(indexToAdd, this)
                }
            }
        }
    }

    /**
     * 窗口关闭时从已显示列表移除，并尝试展示下一个等待中的窗口
     */
    private fun registerDismissListener(windowProxy: WindowProxy?) {
        windowProxy?.run {
            setOnDismissListener(object : OnDismissListener {
                override fun onDismiss() {
                    shownWindows.remove(windowProxy)
                    showNext()
                }
            })
        }
    }
}
