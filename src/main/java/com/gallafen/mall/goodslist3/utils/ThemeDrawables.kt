/*
 * Builds a tinted background StateListDrawable and a matching text ColorStateList from a color
 * string. Both parse the string with parseColorOrDefault, falling back to the default theme color.
 * In both, pressed or selected gets the highlighted look and every other state gets the plain one.
 */
package com.gallafen.mall.goodslist3.utils

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.GlobalContext as AppContextHolder
import com.gallafen.mall.utils.parseColorOrDefault
import res.ColorIds
import res.DrawableRes2

object ThemeDrawables {

    /**
     * Resolved once, when the object is first used, so the application must already be available
     * then.
     */
    private val defaultColor = ContextCompat.getColor(AppContextHolder.getInstance().getApplication(), ColorIds.defaultThemeColor)

    fun createStateDrawable(colorStr: String?): StateListDrawable {
        val application = AppContextHolder.getInstance().getApplication()
        val color = colorStr.parseColorOrDefault(defaultColor)

        val details = ContextCompat.getDrawable(application, DrawableRes2.selectedBackground)?.apply { DrawableCompat.setTint(this, color) }
        val query = ContextCompat.getDrawable(application, DrawableRes2.normalBackground)?.apply { DrawableCompat.setTint(this, color) }

        // A StateListDrawable uses the first state set that matches, so the empty set must stay
        // last or it would shadow pressed and selected.
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), details)
            addState(intArrayOf(android.R.attr.state_selected), details)
            addState(intArrayOf(), query)
        }
    }

    fun createColorStateList(colorStr: String?): ColorStateList {
        val color = colorStr.parseColorOrDefault(defaultColor)

        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        // Each color lines up by index with states: white when pressed or selected, the parsed
        // color otherwise.
        val colors = intArrayOf(Color.WHITE, Color.WHITE, color)
        return ColorStateList(states, colors)
    }
}
