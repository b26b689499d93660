package com.gallafen.mall.im.api

/**
 * Banner data kinds of the chat page's top banner.
 */
interface IChatTopBannerData {
    companion object {
        const val TYPE_GOODS = "goods_card"
    }
}
