/*
 * Maps a platform name to a new strategy instance, with exact case-sensitive matching; null or
 * unrecognised names return null, so callers must check the result.
 */
package com.gallafen.mall.share

//策略工厂，根据所选的平台创建对应的策略对象
object ShareStrategyFactory {
    @JvmStatic
    fun createStrategy(platform: String?): ShareStrategy? {
        return when (platform) {
            null -> {
                null
            }
            "Wechat", "WechatMoments", "WechatFavorite" -> {
                WxShareStrategy()
            }
            "QQ", "QZone" -> {
                QqShareStrategy()
            }
            "SinaWeibo" -> {
                WeiboShareStrategy()
            }
            "CopyUrl" -> {
                ClipboardShareHandler()
            }
            "kouling" -> {
                PasswordShareHandler()
            }
            "downloadPic" -> {
                SavePhotoStrategy()
            }
            "DouYin" -> DouYinShareStrategy()
            "sharePoster" -> SharePosterStrategy()
            else -> {
                null
            }
        }
    }
}
