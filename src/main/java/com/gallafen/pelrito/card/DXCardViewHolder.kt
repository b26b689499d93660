/*
 * A list view holder that shows a JSON card in a DXCardContainerImpl. It passes visibility changes
 * on to the container and, on bind, sizes the container from the card's declared ui dimensions
 * before handing it the data.
 */
package com.gallafen.pelrito.card

import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.uikit.widget.LogViewHolder
import logging.Logger3

class DXCardViewHolder(itemView: DXCardContainerImpl
) : LogViewHolder<JSONObject>(itemView) {
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        (itemView as DXCardContainerImpl).onInvisibleToUser()
    }

    /**
     * Uses the holder's delayed visible callback, so the container hears about visibility only
     * after that delay.
     */
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (itemView as DXCardContainerImpl).onVisibleToUser()
    }

    override fun onBindData(data: JSONObject?) {
        super.onBindData(data)

        val cardContainer = itemView as DXCardContainerImpl
        cardContainer.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        cardContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A missing ui object gives null and falls back to 0, and fastjson's getIntValue returns 0
        // for a missing key.
        val uiWidth = data?.getJSONObject("ui")?.getIntValue("width") ?: 0
        val uiHeight = data?.getJSONObject("ui")?.getIntValue("height") ?: 0
        Logger3.info("DXCardViewHolder ui size: ${uiWidth}x${uiHeight}")
        // 根据ui的宽高比设置容器高度比例
        if (uiWidth > 0 && uiHeight > 0) {
            // Height over width: a 750x300 ui gives a ratio of 0.4.
            cardContainer.setHeightRatio(uiHeight * 1.0f / uiWidth)
        } else {
            // Passes 0f whenever either dimension is missing or not positive.
            cardContainer.setHeightRatio(0f)
        }
        cardContainer.setData(data)
    }
}
