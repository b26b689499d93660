/*
 * Stacks form rows vertically with a divider between neighbours, and keeps its own list of added
 * rows, which getValues and validate walk in insertion order.
 */
package com.gallafen.mall.uicomponents.form

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import app.res.ColorRes2
import app.res.DrawableIds

/**
 * JymForm - 表单容器
 *
 * 功能：
 * - 表单布局容器
 * - 统一管理表单项
 * - 分割线
 * - 表单验证
 * - 数据收集
 */
class JymForm
@JvmOverloads
constructor(
        context: Context,
        attrs: android.util.AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    // Only rows added through addFormItem are tracked; views added with addView directly are
    // ignored by getValues and validate.
    private val formItems = mutableListOf<JymFormItem>()

    private val colorDivider = androidx.core.content.ContextCompat.getColor(context, ColorRes2.divider)
    // Clamped to at least 1 px, so a zero dimension still leaves a visible divider.
    private val dividerHeight =
            resources.getDimensionPixelSize(DrawableIds.formDividerHeight).coerceAtLeast(1)

    init {
        orientation = VERTICAL
    }

    /** 添加表单行 */
    fun addFormItem(item: JymFormItem) {
        // A divider goes before each row except the first, so three rows give two dividers.
        if (formItems.isNotEmpty()) {
            val divider = View(context)
            divider.setBackgroundColor(colorDivider)
            val params =
                    LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight)
            divider.layoutParams = params
            addView(divider)
        }
        formItems.add(item)
        val params =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(item, params)
    }

    /** 获取所有表单数据 */
    fun getValues(): Map<String, String> {
        // A repeated label keeps its first position but takes the later row's value.
        val values = LinkedHashMap<String, String>()
        for (item in formItems) {
            values[item.label] = item.value
        }
        return values
    }

    /** 验证表单 */
    fun validate(): Boolean {
        var ok = true
        for (item in formItems) {
            // Every row is checked without stopping early, and passing rows have earlier errors
            // cleared.
            if (item.isRequired && item.value.isBlank()) {
                item.errorText = "${item.label}不能为空"
                ok = false
            } else {
                item.errorText = null
            }
        }
        return ok
    }
}
