/*
 * Runs a drop-down category menu inside a mask placed below a tab. Tapping the tab sends a stat
 * event and toggles the menu, and tapping the mask hides it. Showing first moves the mask under
 * the tab, then fades the mask in while sliding the menu down. Hiding is immediate. The controller
 * starts hidden and keeps the showing flag and the last toolbar state between calls.
 */
package com.gallafen.mall.goodslist3.main.view

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.gallafen.mall.goodslist3.menu.view.ItemMenuTabView
import com.r2.diablo.arch.library.base.util.ViewUtils

class MenuMaskController(
    private val mask: FrameLayout,
    private val tab: ItemMenuTabView,
    private val menu: MenuCategoryView2
) {
    private var menuShowing = false
    /**
     * Holds the last toolbar state passed to updateMenuPosition, so show can place the menu the
     * same way.
     */
    private var toolbarCollapsed = false

    init {
        mask.addView(menu)
        mask.visibility = View.GONE

        mask.setOnClickListener { hide() }
        tab.setOnClickListener {
            menu.iGenerateGoodsStatBuilder
                .generateGoodsStatBuilder(false, "filter")
                ?.apply {
                    addArg("item_name", "分类")
                    addArg("filter_name", "类目快筛")
                    addArg("btn_name", "filter_1")
                    commit2()
                }
            toggle()
        }

        // Starts hidden, with the tab arrow reset and the flag cleared.
        hide()
    }

    private fun toggle() {
        if (menuShowing) hide() else show()
    }

    private fun show() {
        updateMenuPosition(toolbarCollapsed)
        tab.setArrowState(1)
        mask.alpha = 0f
        mask.visibility = View.VISIBLE
        // Over 200 ms the menu moves from 100 dp above its place down to 0. At fraction 0.5 it
        // sits 50 dp up while the mask is at half alpha.
        val finalY = ViewUtils.dipToPx(100f)
        menu.translationY = -finalY
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener { animator ->
                val f = animator.animatedFraction
                mask.alpha = f
                menu.translationY = -finalY * (1 - f)
            }
            start()
        }
        menuShowing = true
    }

    fun updateMenuPosition(isToolbarCollapse: Boolean) {

        toolbarCollapsed = isToolbarCollapse

        val tabLocation = IntArray(2)
        tab.getLocationInWindow(tabLocation)
        val tabY = tabLocation[1].toInt()
        val statusBarHeight: Int = gb.StatusBarHelper.getStatusBarHeight(mask.context)

        val lp = mask.layoutParams as? ViewGroup.MarginLayoutParams
        lp?.let {
            // For example, with the tab at window y 300, a status bar of 60, a tab height of 120
            // and 44 dp = 132 px, this gives 300 - 60 + 120 - 132 = 228 when expanded, or 360 when
            // collapsed.
            it.topMargin =
                tabY - statusBarHeight + tab.height - if (isToolbarCollapse) 0 else ViewUtils.dipToPxInt(
                    44f
                )
            mi.Logger3.debug("showMenu topMargin = ${tabY}")
            mask.layoutParams = it
        }
    }

    fun hide() {
        tab.setArrowState(0)
        // Hiding skips the animation and only removes the mask, which also hides the menu it
        // holds.
        mask.visibility = View.GONE
        menuShowing = false
    }

    fun isMenuShowing() = menuShowing
}
