/*
 * Holds one search guidance word: its display text, the keyword actually searched, attribute and
 * option ids, links, icon, promotion and tracking data, all nullable and mutable. Equality,
 * hashing and the text form are written out by hand over the same eighteen properties, so any
 * property added must be added to all three to keep equal objects hashing alike.
 */
package com.gallafen.mall.search.model

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

@Keep
data class GameGuidanceWord(
    var cid: String?,
    var conditionId: String?,// 属性id
    var displayName: String?,// 展示搜索词/属性名称
    var gameId: String?,
    var pid: String?,// 平台id
    var platformId: String?,
    var slotId: String?,// 展示位置类型
    var type: String?,// 指点词类型  1.全局指点词，2.游戏指点词，3.活动指点词
    var keyword: String?,// 实际搜索词
    var conditionOptions: String?,// 符合条件的选项
    var valueId: String?,// 选项值Id
    var targetUrl: String?,
    var position: Int?,// 指点词位置
    var imageUrl: String?,// 指点词图标
    var goodsPromotionUrl: GoodsPromotion?,
    var track: Track?,
    var canShowHot: Boolean?,// 是否展示热销标签
    var optionsAsKeyword: Boolean?,// 确认点击指点词后是否把options当作关键词处理（关键词传xy，并且在used中不范围keyword和options）
) {
    /**
     * Matches only the exact string "3"; a null type or any other value, including a padded or
     * numeric form, gives false.
     */
    fun isAct() = type == "3"

    /**
     * Two words are equal only when all eighteen properties match; goodsPromotionUrl and track are
     * compared with their own equals, and null equals only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GameGuidanceWord) return false

        if (cid != other.cid) return false
        if (conditionId != other.conditionId) return false
        if (displayName != other.displayName) return false
        if (gameId != other.gameId) return false
        if (pid != other.pid) return false
        if (platformId != other.platformId) return false
        if (slotId != other.slotId) return false
        if (type != other.type) return false
        if (keyword != other.keyword) return false
        if (conditionOptions != other.conditionOptions) return false
        if (valueId != other.valueId) return false
        if (targetUrl != other.targetUrl) return false
        if (position != other.position) return false
        if (imageUrl != other.imageUrl) return false
        if (goodsPromotionUrl != other.goodsPromotionUrl) return false
        if (track != other.track) return false
        if (canShowHot != other.canShowHot) return false
        if (optionsAsKeyword != other.optionsAsKeyword) return false
        return true
    }

    /**
     * Folds each property's hash in declaration order with multiplier 31, a null counting as 0, so
     * a word with every property null hashes to 0. Because all properties are var, changing one
     * after the object is put in a hash set or used as a map key changes its hash, and lookups
     * stop finding it.
     */
    override fun hashCode(): Int {
        var result = cid?.hashCode() ?: 0
        result = 31 * result + (conditionId?.hashCode() ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (gameId?.hashCode() ?: 0)
        result = 31 * result + (pid?.hashCode() ?: 0)
        result = 31 * result + (platformId?.hashCode() ?: 0)
        result = 31 * result + (slotId?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (keyword?.hashCode() ?: 0)
        result = 31 * result + (conditionOptions?.hashCode() ?: 0)
        result = 31 * result + (valueId?.hashCode() ?: 0)
        result = 31 * result + (targetUrl?.hashCode() ?: 0)
        result = 31 * result + (position?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (goodsPromotionUrl?.hashCode() ?: 0)
        result = 31 * result + (track?.hashCode() ?: 0)
        result = 31 * result + (canShowHot?.hashCode() ?: 0)
        result = 31 * result + (optionsAsKeyword?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every property in declaration order, with nulls shown as the text null.
     */
    override fun toString(): String {
        return "GameGuidanceWord(" +
                "cid=$cid, " +
                "conditionId=$conditionId, " +
                "displayName=$displayName, " +
                "gameId=$gameId, " +
                "pid=$pid, " +
                "platformId=$platformId, " +
                "slotId=$slotId, " +
                "type=$type, " +
                "keyword=$keyword, " +
                "conditionOptions=$conditionOptions, " +
                "valueId=$valueId, " +
                "targetUrl=$targetUrl, " +
                "position=$position, " +
                "imageUrl=$imageUrl, " +
                "goodsPromotionUrl=$goodsPromotionUrl, " +
                "track=$track, " +
                "canShowHot=$canShowHot, " +
                "optionsAsKeyword=$optionsAsKeyword" +
                ")"
    }
}
