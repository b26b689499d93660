/*
 * Builds a tinted button background and a matching text colour list from a colour string, falling
 * back to a shared default colour. Both builders give pressed and selected one look and every
 * other state the normal look, so they switch together when built from the same string.
 */
package com.gallafen.mall.goodslist3.utils

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.GlobalContext
import app.resources.ColorRes2
import app.resources.DrawableIds
import com.gallafen.mall.utils.ColorUtils

object ButtonStateFactory {

    /**
     * Resolved once, when the object is first used, so the application context must already be
     * available by then.
     */
    private val defaultColor: Int = ContextCompat.getColor(
        GlobalContext.instance.application,
        ColorRes2.defaultColorId
    )

    fun buildStateDrawable(colorStr: String?): StateListDrawable {
        val context = GlobalContext.instance.application
        val color = ColorUtils.parseColorSafe(colorStr, defaultColor)

        val pressed: Drawable? = ContextCompat.getDrawable(context, DrawableIds.selectedDrawableId)
        pressed?.let { DrawableCompat.setTint(it, color) }
        val normal: Drawable? = ContextCompat.getDrawable(context, DrawableIds.normalDrawableId)
            ?.also { DrawableCompat.setTint(it, color) }

        // States are checked in order and the empty set matches anything, so it must stay last.
        // Pressed and selected share the same tinted drawable.
        val stateDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), pressed)
            addState(intArrayOf(android.R.attr.state_selected), pressed)
            addState(intArrayOf(), normal)
        }
        return stateDrawable
    }


    fun buildColorStateList(colorStr: String?): ColorStateList {
        val color = ColorUtils.parseColorSafe(colorStr, defaultColor)

        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        // Colours line up with states by index: white when pressed or selected, the parsed colour
        // otherwise.
        val colors = intArrayOf(Color.WHITE, Color.WHITE, color)
        return ColorStateList(states, colors)
    }
}
