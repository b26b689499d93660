/*
 * Holds one home-page bottom configuration: background and icon URLs, content and subtitle text
 * styles, a countdown, a display frequency, jump and close buttons, and three identifiers. Its
 * equals and hashCode both use all twelve constructor properties. Because every property is a var,
 * changing one after the object is stored in a hash-based collection changes its hash.
 */
package com.gallafen.mall.index.homebottom

import androidx.annotation.Keep

/**
 * 首页底部配置模型
 */
@Keep
data class HomeBottomConfig(
    
    /**
     * 配置id
     */
    var id: String? = "",
    /**
     * 背景地址
     */
    var backgroundUrl: String? = "",
    /**
     * 图标地址
     */
    var iconUrl: String? = "",
    /**
     * 内容
     */
    var content: TextStyle? = null,
    /**
     * 副标题
     */
    var subtitle: TextStyle? = null,
    /**
     * 倒计时
     */
    var countdown: Long? = null,
    /**
     * 展示频次
     */
    var displayFrequency: Long? = -1L,
    /**
     * 跳转按钮
     */
    var jumpButton: BtnStyle? = null,
    /**
     * 关闭按钮
     */
    var closeButton: BtnStyle? = null,

    var configId: String? = null,
    var davinciId: String? = null,
    var davinciName: String? = null,
) {
    /**
     * Checks the properties one by one and returns false at the first that differs, so two configs
     * are equal only when all twelve match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and every object that is not a HomeBottomConfig before any property is
        // read.
        if (other !is HomeBottomConfig) return false

        if (id != other.id) return false
        if (backgroundUrl != other.backgroundUrl) return false
        if (iconUrl != other.iconUrl) return false
        // The nested style and button objects are compared with their own equals.
        if (content != other.content) return false
        if (subtitle != other.subtitle) return false
        if (countdown != other.countdown) return false
        if (displayFrequency != other.displayFrequency) return false
        if (jumpButton != other.jumpButton) return false
        if (closeButton != other.closeButton) return false
        if (configId != other.configId) return false
        if (davinciId != other.davinciId) return false
        if (davinciName != other.davinciName) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for null, so a null id does not throw.
        var result = id.hashCode()
        // Each step multiplies the running hash by 31 and adds the next property's hash. For
        // example, if id hashes to 2 and backgroundUrl to 5, this line gives 31 × 2 + 5 = 67.
        result = 31 * result + backgroundUrl.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + countdown.hashCode()
        result = 31 * result + displayFrequency.hashCode()
        result = 31 * result + jumpButton.hashCode()
        result = 31 * result + closeButton.hashCode()
        result = 31 * result + configId.hashCode()
        result = 31 * result + davinciId.hashCode()
        result = 31 * result + davinciName.hashCode()
        return result
    }
}
