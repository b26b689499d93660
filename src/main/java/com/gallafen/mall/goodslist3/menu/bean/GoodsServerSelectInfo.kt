package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep
import com.gallafen.mall.goodslist3.bean.GoodsClientAreaServer
import com.gallafen.mall.goodslist3.bean.SectionServer

/**
 * The server choice made in the goods-list server menu, handed to
 * GoodsListMenuViewModel3.updateServerInfo, which copies it into the list params.
 * tabText is the menu tab label, desc the server name shown; selected is the chosen server id
 * (-1 for all servers); ns carries the "id`name" list of a multi-client choice.
 */
@Keep
class GoodsServerSelectInfo(
    val tabText: String?,
    val desc: String?,
    val clientId: Long?,
    val areaId: Long?,
    val selected: Long?,
    val platformId: Long? = null,
    val ns: String? = null,
    val clientIdList: List<String>? = null,
    val serverConditionMap: Map<String, List<String>>? = null,
    val multiClientList: List<GoodsClientAreaServer>? = null,
    val sectionServerList: List<SectionServer>? = null,
) {
    var serverIds: String? = null

    val serverId: Long?
        get() = selected

    val serverName: String?
        get() = desc

    val serverNoRangeList: List<SectionServer>?
        get() = sectionServerList
}
