/*
 * Holds the card's titles, text list, icon list, tip, link and background image. Its equals and
 * hashCode are written by hand because data class equality would compare the Array fields by
 * identity.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep

/**
 * 安心购
 */
@Keep
data class BuyWithConfidence (
    var title: String? = null,
    var subTitle: String? = null,
    var textList: Array<String>? = null,
    var desc: String? = null,
    var iconList: Array<String>? = null,
    var iconTips: String? = null,
    var targetUrl: String? = null,
    var backgroundIconUrl: String? = null,
) {
    // 数组字段按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BuyWithConfidence

        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        // A null array equals only another null. Two separately built arrays, such as arrayOf("a")
        // and arrayOf("a"), pass contentEquals.
        if (textList != null) {
            if (other.textList == null) return false
            if (!textList.contentEquals(other.textList)) return false
        } else if (other.textList != null) return false
        if (desc != other.desc) return false
        if (iconList != null) {
            if (other.iconList == null) return false
            if (!iconList.contentEquals(other.iconList)) return false
        } else if (other.iconList != null) return false
        if (iconTips != other.iconTips) return false
        if (targetUrl != other.targetUrl) return false
        if (backgroundIconUrl != other.backgroundIconUrl) return false

        return true
    }

    /**
     * Mirrors equals so that equal instances hash alike. Each field, counted as 0 when null, is
     * folded in with result = 31 * result + h, so an instance with every field null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (textList?.contentHashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (iconList?.contentHashCode() ?: 0)
        result = 31 * result + (iconTips?.hashCode() ?: 0)
        result = 31 * result + (targetUrl?.hashCode() ?: 0)
        result = 31 * result + (backgroundIconUrl?.hashCode() ?: 0)
        return result
    }
}
