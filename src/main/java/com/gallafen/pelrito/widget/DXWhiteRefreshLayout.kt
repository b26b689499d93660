/*
 * A FrameLayout that inflates the white refresh layout into itself and recolors its tip text.
 * JymDXRefreshHeaderView uses it when lightStatusBar is false.
 */
package com.gallafen.pelrito.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.gallafen.pelrito.LoadMoreColors
import com.gallafen.pelrito.LoadMoreIds
import com.gallafen.pelrito.LoadMoreLayouts

class DXWhiteRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var viewCache = mutableMapOf<Int, View>()
    init {
        LayoutInflater.from(context).inflate(LoadMoreLayouts.whiteRefreshLayout, this)
        val refreshTips = findViewById<TextView>(LoadMoreIds.refreshTips)
        // The safe call means the color is applied only when the inflated layout has a TextView
        // with this id.
        refreshTips?.setTextColor(resources.getColor(LoadMoreColors.whiteRefreshTipsColor))
    }
}
