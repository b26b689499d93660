/*
 * Lists each new-user guide event on the goods list page with its page code, action name and
 * exposure-or-click type. The analytics object reads these fields to build every log it sends.
 */
package com.gallafen.mall.goodslist3.guide

enum class NewUserGuideGoodsListBizEvent(
    val page: String,
    val action: String,
    val type: NewUserGuideGoodsListBizEventType,
    val argumentKeys: Set<String> = setOf("game_id")
) {
    FILTER_MASK_EXPOSURE(
        page = "goods_listpage",
        action = "newuser_filtermask_exp",
        type = NewUserGuideGoodsListBizEventType.EXPOSURE
    ),
    FILTER_MASK_CLICK(
        page = "goods_listpage",
        action = "newuser_filtermask_clk",
        type = NewUserGuideGoodsListBizEventType.CLICK
    ),
    NEWBIE_FILTER_EXPOSURE(
        page = "goods_listpage",
        action = "secondary_filter_newpackage_exp",
        type = NewUserGuideGoodsListBizEventType.EXPOSURE
    ),
    NEWBIE_FILTER_CLICK(
        page = "goods_listpage",
        action = "secondary_filter_newpackage_clk",
        type = NewUserGuideGoodsListBizEventType.CLICK
    ),
    CONFIRM_EXPOSURE(
        page = "goods_listpage",
        action = "secondary_filter_confirm_exp",
        type = NewUserGuideGoodsListBizEventType.EXPOSURE
    ),
    CONFIRM_CLICK(
        page = "goods_listpage",
        action = "secondary_filter_confirm_clk",
        type = NewUserGuideGoodsListBizEventType.CLICK,
        argumentKeys = setOf("game_id", "status")
    );

    /**
     * Joins page and action with an underscore, for example goods_listpage_newuser_filtermask_exp;
     * it appears in skip warnings.
     */
    val actionId: String
        get() = "${page}_$action"

    companion object {
        /**
         * Zero and negative ids fail, so only positive game ids are logged.
         */
        fun isValidGameId(gameId: Long): Boolean = gameId > 0L
    }
}
