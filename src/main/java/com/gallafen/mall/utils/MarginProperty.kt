/*
 * Lets an animator drive one margin of a view as a float: get reads it through getParamFunc, and
 * set truncates to int, writes via setParamFunc and reassigns the params so layout reruns.
 */
package com.gallafen.mall.utils

import android.util.Property
import android.view.View
import android.view.ViewGroup.MarginLayoutParams

class MarginProperty(
    name: String,
    private val setParamFunc: (MarginLayoutParams, Int) -> Unit,
    private val getParamFunc: (MarginLayoutParams) -> Int
) : Property<View, Float>(Float::class.java, name) {
    fun setMargin(view: View, value: Float) {
        // The cast requires the view's layout params to be MarginLayoutParams.
        val layoutParams = view.layoutParams as MarginLayoutParams
        setParamFunc(layoutParams, value.toInt())
        view.layoutParams = layoutParams
    }

    override fun get(view: View): Float {
        val layoutParams = view.layoutParams as MarginLayoutParams
        return getParamFunc(layoutParams).toFloat()
    }

    override fun set(view: View, value: Float) {
        setMargin(view, value)
    }

}
