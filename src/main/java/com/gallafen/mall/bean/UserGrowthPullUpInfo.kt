/*
 * Mutable record of one pull-up click, with every field nullable, so a partly filled record is
 * allowed.
 */
package com.gallafen.mall.bean

import androidx.annotation.Keep

@Keep
class UserGrowthPullUpInfo {
    var clickPullUpType:Int?=null

    /**
     * 跳转地址
     */
    var clickPullUpUrl: String? = null

    /**
     * 拉起时间
     */
    var clickTime:Long? = null

    var feedbackId:Long? = null

    /**
     * Lists all four fields, printing null for any unset one.
     */
    override fun toString(): String {
        return "UserGrowthPullUpInfo(clickPullUpType=$clickPullUpType, clickPullUpUrl=$clickPullUpUrl, clickTime=$clickTime, feedbackId=$feedbackId)"
    }
}
