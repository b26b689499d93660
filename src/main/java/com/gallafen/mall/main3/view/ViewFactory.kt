/*
 * Supplies MarqueeView's items: it creates them, decides for each view whether to measure it
 * first, and tunes each animator from the item and parent widths.
 */
package com.gallafen.mall.main3.view

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface ViewFactory {

    fun createView(layoutInflater: LayoutInflater, parent: ViewGroup): View?
    fun needsMeasure(view: View): Boolean
    fun configureAnimator(animator: ObjectAnimator, itemWidth: Int, parentWidth: Int)
}
