/*
 * Handles chat top banner messages of type "goods_card": it claims them by their type string,
 * turns their payload into a GoodsListBean and reports item type 3 for them, while getTypeEntry
 * leaves the work to the interface's default.
 */
package com.gallafen.mall.goods

import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.ChatTopBannerTypeBean
import com.gallafen.mall.im.api.IChatTopBannerTypeStrategy
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.library.base.util.JsonUtils

class GoodsChatTopBannerTypeStrategy : IChatTopBannerTypeStrategy<GoodsListBean?> {
    companion object {
        const val CHAT_TOP_BANNER_GOODS_TYPE = 3
    }

    override fun checkType(type: String): Boolean {
        return "goods_card" == type
    }

    override fun mapToItem(messageInfo: ChatTopBannerTypeBean): GoodsListBean? {
        val data = messageInfo.data
        // The payload is written to JSON and read back as a JSONObject, so that its nested
        // goodsInfo field can be parsed into the bean.
        val objStr = JsonUtils.toJsonString(data)
        val jsonObject = JsonUtils.parseBean(objStr, JSONObject::class.java)
        return JsonUtils.parseBean(jsonObject.getString("goodsInfo"), GoodsListBean::class.java)
    }


    override fun getTypeEntry(bean: ChatTopBannerTypeBean): TypeEntry<ChatTopBannerBean<*>> {
        return super.getTypeEntry(bean)
    }

    override fun itemType(): Int {
        return CHAT_TOP_BANNER_GOODS_TYPE
    }
}
