/*
 * Binds a user-center block entry into a single IconText view and reports both its exposure and
 * its taps to a BlockExposureListener. onVisibleToUserDelay sends true with the bound data and
 * position, and a tap sends false, so the listener tells the two apart by that flag. The class is
 * open, and AssetBlockHorizontalHolder reuses its exposure reporting while replacing the binding.
 */
package com.gallafen.mall.usercenter.holder

import android.view.View
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.UserCenterDrawables
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.model.UserCenterBlockInfo
import com.gallafen.mall.usercenter.view.IconText

open class AssetBlockItemHolder(itemView: View) : LogViewHolder<UserCenterBlockInfo>(itemView) {

    override fun onVisibleToUserDelay() {
        // The cast lets a null listener skip the report silently, but a listener of any other type
        // throws ClassCastException.
        super.onVisibleToUserDelay()
        (listener as BlockExposureListener?)?.onBlockShowChanged(data, itemPosition, true)
    }

    override fun onBindData(data: UserCenterBlockInfo?) {
        super.onBindData(data)
        // The IconText is looked up again on every bind instead of being kept in a field.
        val itemText = helper.findView(UserCenterIds.iconText) as IconText
        if (data != null) {
            val itemName = data.iconText
            val iconBizType = data.iconBizType
            if (iconBizType != null) {
                // The icon choice matches the horizontal row: three biz types map to local
                // drawables, and every other case passes iconUrl.
                when (iconBizType) {
                    "MY_GOODS_BROWSE" -> {
                        itemText.setIconContent(itemName, UserCenterDrawables.myGoodsBrowse)
                    }
                    "MY_GOODS_FAVORITE" -> {
                        itemText.setIconContent(itemName, UserCenterDrawables.myGoodsFavorite)
                    }
                    "MY_COUPON" -> {
                        itemText.setIconContent(itemName, UserCenterDrawables.myCoupon)
                    }
                    else -> {
                        itemText.setIconContent(itemName, data.iconUrl)
                    }
                }
            } else {
                itemText.setIconContent(itemName, data.iconUrl)
            }
            itemText.setOnClickListener {
                (listener as BlockExposureListener?)?.onBlockShowChanged(data, itemPosition, false)
            }
        }
        // The badge call runs even for null data and then passes false with an empty string. A
        // null isShowBadge also yields false.
        val bubbleNum = data?.badgeText ?: ""
        itemText.setTextContent(data?.isShowBadge == true, bubbleNum)
    }

    companion object {
        private const val TEN_THOUSAND: Long = 10000
        private const val TEN_MILLION = TEN_THOUSAND * TEN_THOUSAND
    }
}
