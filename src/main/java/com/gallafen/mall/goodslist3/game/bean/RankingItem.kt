/*
 * Bundles rank style, top-rank info and target link, each nullable with a null default.
 */
package com.gallafen.mall.goodslist3.game.bean

data class RankingItem(
        var rankStyle: GameZoneRankStyleItem?=null,
        var topRankInfoResp: TopRankInfoPOJO?=null,
        var targetUrl: String?=null
)
