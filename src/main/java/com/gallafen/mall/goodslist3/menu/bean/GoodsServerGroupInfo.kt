/*
 * Data holder: a multi-select flag (default true) and nullable group list.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

@Keep
class GoodsServerGroupInfo(
    var enableMultiSelect: Boolean = true,
    var groupList: List<GoodsServerGroup>? = null
)
