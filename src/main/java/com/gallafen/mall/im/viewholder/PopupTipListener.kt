/*
 * Callback to show a tip text anchored to a view, with a PopupMenuType.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import com.gallafen.mall.im.widget.PopupMenuType

interface PopupTipListener {
    fun showPopupTip(tip: String, anchorView: View, type: PopupMenuType)
}
