/*
 * A FrameLayout that inflates the refresh-and-load layout into itself on construction.
 * JymDXRefreshHeaderView uses it when lightStatusBar is true and reads its tip and animation
 * views.
 */
package com.gallafen.pelrito.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.gallafen.pelrito.LoadMoreLayouts

class DXRefreshLoadLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var viewCache = mutableMapOf<Int, View>()
    init {
        // Passing this as the root attaches the inflated views as children of this layout.
        LayoutInflater.from(context).inflate(LoadMoreLayouts.refreshLoadLayout, this)
    }
}
