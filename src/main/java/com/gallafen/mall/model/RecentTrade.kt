/*
 * One recent trade, linking a game to a goods id; price and period are nullable text, not numbers.
 */
package com.gallafen.mall.model

import androidx.annotation.Keep

@Keep
data class RecentTrade(
    val gameId: Int,
    val gameName: String?,
    val gameImgIcon: String?,
    val goodsId: Long,
    val price: String?,
    val period: String?,
    val desc: String?,
    val urlLink: String?
)
