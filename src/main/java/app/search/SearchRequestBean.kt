/*
 * Mutable holder for one search request: ids, keyword fields and on/off flags. It is filled by
 * assigning properties after construction and has a readable string form.
 */
package app.search

import com.gallafen.mall.bean.AiEntrance

/**
 * Each field starts as null or with a fixed default, so callers assign only the values they need.
 */
class SearchRequestBean {
    // 游戏ID
    var gameId: String? = null
    // 渠道信息
    var channel: String? = null
    // 游戏平台ID
    var platformId: String? = null
    // 游戏分类ID
    var cid: String? = null
    // 游戏分类名
    var cidName: String? = null
    // 游戏筛选项ID
    var pid: Int? = null
    // 游戏筛选项标签名
    var pName: String? = null
    // 搜索入口标识
    var entranceKey: String? = null
    // 搜索类型
    var searchType: Int? = null
    // 搜索参数
    var keyword: String? = null
    // 热搜词
    var hitWord: String? = null
    // 是否禁用Banner，默认不显示
    var disableBanner: Boolean = true
    // 是否禁用筛选项，默认展示
    var disableTag: Boolean = false
    // 是否禁用搜索历史，默认展示
    var disableHistory: Boolean = false
    // 是否禁用搜索联想词，默认不展示
    var disableRecommend: Boolean = true
    // 搜索预判断
    var prejudgement: String? = null
    // 是否命中搜索缓存
    var hitCache: Boolean = false
    // 是否禁用自动搜索
    var disableAutoSearch: Boolean = true
    // 搜索入口AI入口配置
    var aiEntrance: AiEntrance? = null

    override fun toString(): String {
        // The string leaves out channel, cidName, disableHistory, hitCache and aiEntrance, so
        // their values never appear in its output.
        return "SearchRequestBean(gameId=$gameId, platformId=$platformId, cid=$cid, pid=$pid, pName=$pName, entranceKey=$entranceKey, searchType=$searchType, keyword=$keyword, hitWord=$hitWord, disableBanner=$disableBanner, disableTag=$disableTag, disableRecommend=$disableRecommend, prejudgement=$prejudgement, disableAutoSearch=$disableAutoSearch)"
    }
}
