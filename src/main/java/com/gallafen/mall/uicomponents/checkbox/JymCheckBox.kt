/*
 * A checkbox that draws fixed checked and unchecked images through a state list. It can hide its
 * label, set from XML or from setShowLabel, and drops to 40% opacity when disabled.
 */
package com.gallafen.mall.uicomponents.checkbox

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import app.res.Drawables
import app.res.Styleables

class JymCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    private var showLabel: Boolean = true

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, Styleables.CheckBox, defStyleAttr, 0)
            showLabel = typedArray.getBoolean(Styleables.CheckBox_showLabel, true)
            typedArray.recycle()
        }
        applyCheckboxDrawable()
        applyLabelVisibility()
    }

    private fun applyCheckboxDrawable() {
        val checkedDrawable = ContextCompat.getDrawable(context, Drawables.checkbox_checked_selected)
        val unCheckedDrawable = ContextCompat.getDrawable(context, Drawables.checkbox_unchecked_unselected)
        val stateListDrawable = StateListDrawable().apply {
            // StateListDrawable uses the first entry that matches. The empty state set matches
            // every state, so it has to come last, or the checked image would never show.
            addState(intArrayOf(android.R.attr.state_checked), checkedDrawable)
            addState(intArrayOf(), unCheckedDrawable)
        }
        buttonDrawable = stateListDrawable
    }

    /**
     * Only clears the text. Calling setShowLabel(true) afterwards does not bring back text that
     * was already cleared.
     */
    private fun applyLabelVisibility() {
        if (!showLabel) {
            text = ""
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else 0.4f
    }

    fun setShowLabel(show: Boolean) {
        showLabel = show
        applyLabelVisibility()
    }
}
