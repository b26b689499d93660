/*
 * Lets an animator drive any int view value as a float through the given functions; set truncates
 * toward zero, so 3.9 becomes 3.
 */
package com.gallafen.mall.utils

import android.util.Property
import android.view.View

class ViewIntProperty(
    name: String,
    private val setFunc: (View, Int) -> Unit,
    private val getFunc: (View) -> Int,
) : Property<View, Float>(Float::class.java, name) {
    fun setViewValue(view: View, value: Float) {
        setFunc(view, value.toInt())
    }

    override fun get(view: View): Float {
        return getFunc(view).toFloat()
    }

    override fun set(view: View, value: Float) {
        setViewValue(view, value)
    }
}
