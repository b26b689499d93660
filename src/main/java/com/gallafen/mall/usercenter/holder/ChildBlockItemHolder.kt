/*
 * Binds one entry of the activity grid to an IconText, showing its text, icon URL and a red-dot
 * count. It reports exposure with true and taps with false to a BlockExposureListener.
 */
package com.gallafen.mall.usercenter.holder

import android.view.View
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.model.UserCenterBlockInfo
import com.gallafen.mall.usercenter.view.IconText

class ChildBlockItemHolder(itemView: View) : LogViewHolder<UserCenterBlockInfo>(itemView) {

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as BlockExposureListener?)?.onBlockShowChanged(data, itemPosition, true)
    }

    override fun onBindData(data: UserCenterBlockInfo?) {
        super.onBindData(data)
        val itemText = helper.findView(UserCenterIds.iconText) as IconText
        // For null data nothing is reset, so the view keeps the content of its previous bind.
        if (data != null) {
            itemText.setIconContent(data.iconText, data.iconUrl)
            // A missing iconBizNum is passed as -1 rather than null.
            itemText.setRedDotNum(data.iconBizNum ?: -1L)
            itemText.setOnClickListener {
                (listener as BlockExposureListener?)?.onBlockShowChanged(data, itemPosition, false)
            }
        }
    }
}
