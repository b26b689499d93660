/*
 * Binds one tip from the dialog's list: the text goes into a text view and the icon url into an
 * image loader.
 */
package com.gallafen.mall.ui.dialog.publish

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gallafen.common.imageloader.ImageUtils
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

import res.ViewIds

class RolePublishTipsViewHolder(data: View) : ItemViewHolder<PopDescList>(data) {
    override fun onBindItemData(data: PopDescList?) {
        super.onBindItemData(data)
        // With null data, the text is cleared and a null url is passed to the image loader.
        val para = helper.findView(ViewIds.tipsText) as TextView?
        para?.text = data?.text
        ImageUtils.displayImage(helper.findView(ViewIds.tipsIcon) as ImageView?, data?.icon)
    }
}
