/*
 * Mutable, serialization-kept holder for one selectable group that can nest child groups, list its
 * server options, track selection, and carry a two-server pair alongside a range flag.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

/**
 * desc: 大区和区服选择
 */
@Keep
data class GoodsServerGroup(
    //显示的名字
    var displayName: String? = null,
    var name: String? = null,
    var conditionKey: String? = null,
    var hasChildGroup: Boolean = false,
    var enableRange: Boolean = false,
    var optionList: MutableList<GoodsServer>? = null,
    var childList: MutableList<GoodsServerGroup>? = null,
    var type: Int? = null,
    var selected: Boolean = false,
    var rangeServer: Pair<GoodsServer, GoodsServer>? = null,
) {

    /**
     * Constant key strings for server-area id lists and server id lists, reachable without an
     * instance.
     */
    companion object {
        const val TYPE_SEASON_KEY = "serverAreaIdList"
        const val TYPE_SERVER_KEY = "serverIdList"
    }
}
