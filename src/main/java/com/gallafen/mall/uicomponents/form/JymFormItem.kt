/*
 * Builds one form row as a vertical layout: a horizontal line with the label and a JymInput, and
 * under it an error line that starts hidden. The label, value and errorText properties read and
 * write those views directly and keep no state of their own, so the views always hold the current
 * values; isRequired is only stored here for callers to read.
 */
package com.gallafen.mall.uicomponents.form

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.gallafen.mall.uicomponents.input.JymInput

/**
 * JymFormItem - 表单行：标签、输入框，校验失败时在下方显示错误提示。
 * JymForm 按 label 收集 value，按 isRequired 校验，并写入 errorText。
 */
class JymFormItem @JvmOverloads constructor(
        context: Context,
        label: String = "",
        var isRequired: Boolean = false
) : LinearLayoutCompat(context) {

    private val labelView = TextView(context)
    private val input = JymInput(context)
    private val errorView = TextView(context)

    init {
        orientation = VERTICAL
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.addView(labelView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Zero width with weight 1 lets the input take all the width the label leaves.
        row.addView(input, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        errorView.setTextColor(Color.parseColor("#FFE53935"))
        errorView.visibility = View.GONE
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        labelView.text = label
    }

    var label: String
        get() = labelView.text.toString()
        set(value) {
            labelView.text = value
        }

    var value: String
        get() = input.text?.toString().orEmpty()
        set(value) {
            input.setText(value)
        }

    /** Shown under the row; null hides it. */
    var errorText: String?
        get() = if (errorView.visibility == View.VISIBLE) errorView.text.toString() else null
        set(value) {
            errorView.text = value
            // An empty string, unlike null, shows the line with no text, and the getter then
            // returns an empty string rather than null.
            errorView.visibility = if (value == null) View.GONE else View.VISIBLE
        }
}
