/*
 * Shows one banner image in a list cell and reports two events to the holder's listener as a
 * BannerClickListener: a tap on the image with isShow false, and a delayed visibility event with
 * isShow true.
 */
package com.gallafen.mall.ui.banner.holder

import android.view.View
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import res.LayoutIds
import res.ViewIds

class CommonBannerHolder(itemView: View) :
    LogViewHolder<CommonBannerInfo>(itemView) {

    companion object {
        val LAYOUT = LayoutIds.jy_banner_holder_view
    }

    override fun onBindData(data: CommonBannerInfo?) {
        super.onBindData(data)
        val imgView = getHelper().getView<ImageLoadView>(ViewIds.id_image)
        ImageUtils.loadImage(imgView, data?.imgUrl)
        imgView.setOnClickListener {
            // The tap sends the info bound at this point and does nothing when the bound data was
            // null.
            data?.let { info -> (listener as BannerClickListener?)?.onBannerClick(info, false) }
        }
    }

    /**
     * Unlike the tap path, this passes data even when it is null.
     */
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as BannerClickListener?)?.onBannerClick(data, true)
    }
}
