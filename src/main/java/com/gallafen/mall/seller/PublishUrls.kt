package com.gallafen.mall.seller

/**
 * 发布入口地址构建
 */
object PublishUrls {

    /**
     * 构建发布入口 URL。
     *
     * @param host 环境对应的域名
     * @param gameId 游戏ID，拼为 gameId query
     * @param fromNewUserGuide 为 true 时追加 `scene=new_guide` query
     */
    fun buildPublishUrl(host: String, gameId: String, fromNewUserGuide: Boolean): String {
        return "https://$host/publish/selectCategory?gameId=$gameId" +
            (if (fromNewUserGuide) "&scene=new_guide" else "")
    }
}
