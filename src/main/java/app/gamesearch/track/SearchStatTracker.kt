/*
 * Records search-page show and click events for game list items, game cards, card guidance words,
 * banners, hot and history search words, and the blank page. Each event is built with a
 * BizLogBuilder, given page info and arguments, and committed with commit2. Most events copy the
 * keyword, keyword type, experiment, abtest, task and query IDs held in this class, so callers
 * should set these through the setters and ID generators before logging. Three hash sets stop
 * repeat show events. When searchType is 3, most logging returns early, but logGameCard,
 * logGameCardWord and logBlankPage do not check it.
 */
package app.gamesearch.track

import android.text.TextUtils
import androidx.collection.ArraySet
import com.gallafen.common.bean.StatParamHelper
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.search.model.GameGuidanceWord
import com.gallafen.mall.search.model.GameItem
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import java.util.UUID

/**
 * 搜索页埋点追踪器
 * 统一管理业务埋点、曝光保护、ID生成等逻辑
 */
class SearchStatTracker {
    /**
     * Empty until setKeyword is called. Copied into list-item, guidance-word and blank-page
     * events; logGameCard and logGameCardWord report their own keyword parameter instead.
     */
    private var keyword: String = ""
    /**
     * Stays "keyboard" until setKeyword replaces it together with the keyword.
     */
    private var keywordType: String = "keyboard"
    /**
     * Starts at 1. A value of 3 makes the checked log methods return early, and 4 switches the
     * search-word SPM page from "search" to "gsearch".
     */
    private var searchType: Int = 1
    private var experimentId: String? = ""  // 分组实验id
    private var abtestId: String? = ""  // 实验id
    /**
     * Empty until generateTaskId runs. Reported in list-item, guidance-word and blank-page events.
     */
    private var taskId: String = ""  // 任务id
    /**
     * Empty until generateQueryId runs, so events logged before that carry an empty query_id.
     */
    private var queryId: String = ""  // 查询id（UUID）

    // ============ 曝光保护 ============
    private val shownGameHashes = ArraySet<Int>()  // 游戏列表曝光去重
    /**
     * Keyed by the word's name.hashCode(). Nothing in this class clears this set or the hot set,
     * so each word is shown once per tracker instance.
     */
    private val shownHistoryHashes = ArraySet<Int>()  // 历史词曝光去重
    private val shownHotHashes = ArraySet<Int>()  // 热门词曝光去重

    // ============ Setter方法 ============

    /**
     * 设置搜索类型
     */
    fun setSearchType(searchType: Int) {
        this.searchType = searchType
    }

    /**
     * 设置关键词和类型
     */
    fun setKeyword(keywordType: String, keyword: String) {
        // Both values are replaced together, so a caller cannot change the type alone.
        this.keywordType = keywordType
        this.keyword = keyword
    }

    /**
     * 设置实验ID
     */
    fun setExperimentId(experimentId: String?) {
        this.experimentId = experimentId
    }

    /**
     * 设置AB测试ID
     */
    fun setAbtestId(abtestId: String?) {
        this.abtestId = abtestId
    }

    // ============ ID生成 ============

    /**
     * 生成任务ID
     */
    fun generateTaskId() {
        // Builds "app" plus the current epoch milliseconds, for example "app1700000000123". Two
        // calls within the same millisecond give the same ID.
        taskId = "app${System.currentTimeMillis()}"
    }

    /**
     * 生成查询ID（UUID）
     */
    fun generateQueryId() {
        // Makes a fresh random UUID string on every call, so each call starts a new query_id for
        // the events that follow.
        queryId = UUID.randomUUID().toString()
    }

    // ============ 曝光保护 ============

    /**
     * 清空游戏卡片的曝光记录
     */
    fun clearShownGames() {
        // Resets only the game set, so games can be shown again. The history and hot word sets
        // keep their entries.
        shownGameHashes.clear()
    }

    /**
     * 判断游戏卡片是否已曝光
     */
    private fun isGameShown(hash: Int): Boolean = shownGameHashes.contains(hash)

    /**
     * 标记游戏卡片已曝光
     */
    private fun markGameShown(hash: Int) {
        shownGameHashes.add(hash)
    }

    /**
     * 判断历史词是否已曝光
     */
    private fun isHistoryShown(hash: Int): Boolean = shownHistoryHashes.contains(hash)

    /**
     * 标记历史词已曝光
     */
    private fun markHistoryShown(hash: Int) {
        shownHistoryHashes.add(hash)
    }

    /**
     * 判断热门词是否已曝光
     */
    private fun isHotShown(hash: Int): Boolean = shownHotHashes.contains(hash)

    /**
     * 标记热门词已曝光
     */
    private fun markHotShown(hash: Int) {
        shownHotHashes.add(hash)
    }

    // ============ 业务埋点 ============

    /**
     * 构建SPM参数
     */
    private fun buildSpm(page: String, block: String?, position: String): String {
        // Joins the parts with dots, for example ("search_srp", "list", "0") gives
        // "gcmall.search_srp.list.0". A null block appears as the text "null".
        return "gcmall.$page.$block.$position"
    }

    /**
     * 记录单个商品点击
     */
    fun logItemClick(item: GameItem, logPage: BizLogPage) {
        // Clicks skip the dedup set and pass an empty num, so every click is logged.
        logListItem(isShow = false, "", item, logPage)
    }

    /**
     * 记录单个商品曝光
     */
    fun logItemShow(item: GameItem?, num: Int, logPage: BizLogPage) {
        // A null item logs nothing and marks nothing.
        if (item == null) {
            return
        }
        // Dedup uses hashCode, so any item equal to one already shown is treated as shown.
        val hash = item.hashCode()
        // 检查是否已曝光
        if (isGameShown(hash)) {
            return
        }
        // The caller's num is reported as text. Guidance-word show events for this item follow
        // only on its first showing.
        logListItem(isShow = true, num.toString(), item, logPage)
        item.gameGuidanceList?.let { list ->
            list.forEach {
                logGuidanceWord(isShow = true, item, it, logPage)
            }
        }
        // 标记已曝光
        markGameShown(hash)
    }

    /**
     * 记录商品列表项（点击/曝光）
     */
    private fun logListItem(isShow: Boolean, num: String, item: GameItem, logPage: BizLogPage) {
        // 搜索类型3不记录
        if (isSearchTypeThree()) {
            return
        }

        // Named show and click events share all the arguments added below.
        val bizLogBuilder = if (isShow) {
            BizLogBuilder.createShowEvent("show")
        } else {
            BizLogBuilder.createClickWithName("click")
        }

        bizLogBuilder.setPageInfo(buildSpm("search_srp", "list", "0"), logPage)
            .addArg("item_type", item.type)

        // A gameId of 0 leaves item_id out of the event.
        if (item.gameId != 0) {
            bizLogBuilder.addArg("item_id", item.gameId)
        }

        bizLogBuilder.addArg("card_name", "list")
            .addArg("position", item.position)

        StatParamHelper.addParam(bizLogBuilder, "item_name", item.gameName)
        StatParamHelper.addParam(bizLogBuilder, "num", num)
        StatParamHelper.addParam(bizLogBuilder, "task_id", taskId)
        // Reports the guidance list size as text, for example 3 words give "3". A null list gives
        // "".
        StatParamHelper.addParam(bizLogBuilder, "reco_num", (item.gameGuidanceList?.size ?: "").toString())
        StatParamHelper.addParam(bizLogBuilder, "recid", item.slotId)
        StatParamHelper.addParam(bizLogBuilder, "experiment_id", experimentId)
        StatParamHelper.addParam(bizLogBuilder, "abtest_id", abtestId)
        StatParamHelper.addParam(bizLogBuilder, "query_id", queryId)
        StatParamHelper.addParam(bizLogBuilder, "keyword", keyword)
        StatParamHelper.addParam(bizLogBuilder, "keyword_type", keywordType)

        // gameCardType 映射为上报值
        if (item.gameCardType == "6") {
            // Only card types "6" and "7" are reported, as "1" and "2". Any other type adds no
            // gamecard_type argument.
            bizLogBuilder.addArg("gamecard_type", "1")
        } else if (item.gameCardType == "7") {
            bizLogBuilder.addArg("gamecard_type", "2")
        }
        bizLogBuilder.addArg("item_type", item.type)

        // gameGuidanceList - 拼接成字符串
        item.gameGuidanceList?.let { list ->
            if (list.isNotEmpty()) {
                // Blank display names are dropped before joining with the default ", " separator,
                // so ["a", "", "b"] becomes "a, b". An empty list adds no gamecard_word at all.
                val words = list.map { it.displayName }.filter { !TextUtils.isEmpty(it) }
                bizLogBuilder.addArg("gamecard_word", words.joinToString())
            }
        }

        // Attaches the item's parentTrack, not its own track.
        StatParamHelper.addTrack(bizLogBuilder, item.parentTrack)

        bizLogBuilder.commit2()
    }

    /**
     * 记录游戏卡片点击/曝光
     */
    fun logGameCard(isShow: Boolean, keyword: String?, keywordType: String?, gameOsType: String?, item: GameItem?, logPage: BizLogPage?) {
        // On show, the guidance-word show events are logged first, and only once per item. The
        // card show event itself is not deduplicated and is logged on every call.
        val bizLogBuilder = if (isShow) {
            exposeGuidanceWords(keyword, keywordType, gameOsType, item, logPage)
            BizLogBuilder.createShow()
        } else {
            BizLogBuilder.createClick()
        }
        // The SPM comes from buildSpmRaw, not from this class's buildSpm.
        bizLogBuilder.setPageInfo(buildSpmRaw("gsearchsrp", "gamecard", "0"), logPage)
        // Keyword and keyword type come from the parameters. Experiment, abtest and query IDs come
        // from this tracker's fields.
        StatParamHelper.addTrack(bizLogBuilder, item?.parentTrack)
            .let { StatParamHelper.addParam(it, "position", item?.position) }//位置
            .let { StatParamHelper.addParam(it, "game_os", gameOsType) }//游戏os
            .let { StatParamHelper.addParam(it, "game_name", item?.gameName) }//游戏名字
            .addArg("game_id", item?.gameId)//游戏id
            .let { StatParamHelper.addParam(it, "experiment_id", experimentId) }//分组实验id
            .let { StatParamHelper.addParam(it, "abtest_id", abtestId) }//实验id
            .let { StatParamHelper.addParam(it, "query_id", queryId) }//查询id
            .let { StatParamHelper.addParam(it, "keyword", keyword) }//搜索关键词
            .let { StatParamHelper.addParam(it, "keyword_type", keywordType) }//关键词类型
            .commit2()
    }

    /**
     * Returns early for a null item or one already in shownGameHashes. Otherwise it logs each
     * guidance word through logGameCardWord and then marks the item, which also stops logItemShow
     * from logging it later.
     */
    private fun exposeGuidanceWords(keyword: String?, keywordType: String?, gameOsType: String?, item: GameItem?, logPage: BizLogPage?) {
        if (item == null) {
            return
        }
        if (isGameShown(item.hashCode())) {
            return
        }

        item.gameGuidanceList?.forEach {
            logGameCardWord(isShow = true, it.displayName, keyword, keywordType, gameOsType, item, logPage)
        }
        markGameShown(item.hashCode())
    }


    /**
     * 记录游戏卡片指导词点击/曝光
     */
    fun logGameCardWord(isShow: Boolean, gamecardWord: String?, keyword: String?, keywordType: String?, gameOsType: String?, item: GameItem?, logPage: BizLogPage?) {
        // Show and click events use the same arguments. There is no searchType check or dedup
        // here.
        val bizLogBuilder = if (isShow) {
            BizLogBuilder.createShowEvent("show")
        } else {
            BizLogBuilder.createClickWithName("click")
        }
        bizLogBuilder.setPageInfo(buildSpmRaw("gsearchsrp", "gamecardword", "0"), logPage)
        // Uses the item's track, unlike logGameCard, which uses parentTrack.
        StatParamHelper.addTrack(bizLogBuilder, item?.track)
            .let { StatParamHelper.addParam(it, "position", item?.position) }//位置
            .let { StatParamHelper.addParam(it, "game_os", gameOsType) }//游戏os
            .let { StatParamHelper.addParam(it, "gamecard_word", gamecardWord) }//指导词
            .let { StatParamHelper.addParam(it, "game_name", item?.gameName) }//游戏名字
            .addArg("game_id", item?.gameId)//游戏id
            .let { StatParamHelper.addParam(it, "experiment_id", experimentId) }//分组实验id
            .let { StatParamHelper.addParam(it, "abtest_id", abtestId) }//实验id
            .let { StatParamHelper.addParam(it, "query_id", queryId) }//查询id
            .let { StatParamHelper.addParam(it, "keyword", keyword) }//搜索关键词
            .let { StatParamHelper.addParam(it, "keyword_type", keywordType) }//关键词类型
            .commit2()
    }

    /**
     * 记录banner点击/曝光
     */
    fun logBanner(banner: CommonBannerInfo?, pos: Int, isShow: Boolean, logPage: BizLogPage) {
        // 搜索类型3不记录
        if (isSearchTypeThree() || banner == null) {
            return
        }
        // Reached only for a non-null banner outside search type 3.
        val bizLogBuilder = if (isShow) {
            BizLogBuilder.createShowEvent("show")
        } else {
            BizLogBuilder.createClickWithName("click")
        }
        // 正常记录banner埋点
        bizLogBuilder.setPageInfo(buildSpm("search", "banner", pos.toString()), logPage)
        // pos is reported both as the position argument and as the last SPM segment.
        bizLogBuilder.addArg("crowd_label_id", banner.davinciId).addArg("crowd_label_name", banner.davinciName).addArg("url", banner.targetUrl).addArg("position", pos).addArg("item_id", banner.id)
        bizLogBuilder.commit2()
    }

    /**
     * 记录指导词点击/曝光
     */
    fun logGuidanceWord(isShow: Boolean, item: GameItem?, guidanceWord: GameGuidanceWord?, logPage: BizLogPage) {
        // 搜索类型3不记录
        if (isSearchTypeThree()) {
            return
        }

        val bizLogBuilder = if (isShow) {
            BizLogBuilder.createShowEvent("show")
        } else {
            BizLogBuilder.createClickWithName("click")
        }

        // The SPM position segment is the word's position, or 0 when the word is null.
        bizLogBuilder.setPageInfo(buildSpm("search_srp", "gamecard_word", (guidanceWord?.position ?: 0).toString()), logPage)
        bizLogBuilder.addArg("item_type", guidanceWord?.type)

        StatParamHelper.addParam(bizLogBuilder, "game_id", (item?.gameId).toString())
            .addArg("card_name", "gamecard_word")
            .let { StatParamHelper.addParam(it, "num", (item?.gameGuidanceList?.size ?: "").toString()) }
            .let { StatParamHelper.addParam(it, "position", (guidanceWord?.position ?: "").toString()) }
            .let { StatParamHelper.addParam(it, "game_name", item?.gameName) }
            .let { StatParamHelper.addParam(it, "recid", item?.slotId) }
            .let { StatParamHelper.addParam(it, "gamecard_word", guidanceWord?.displayName) }
            .let { StatParamHelper.addParam(it, "task_id", taskId) }
            .let { StatParamHelper.addParam(it, "experiment_id", experimentId) }
            .let { StatParamHelper.addParam(it, "abtest_id", abtestId) }
            .let { StatParamHelper.addParam(it, "query_id", queryId) }
            .let { StatParamHelper.addParam(it, "keyword", keyword) }
            .let { StatParamHelper.addParam(it, "keyword_type", keywordType) }
        // Attaches the guidance word's own track rather than the item's.
        StatParamHelper.addTrack(bizLogBuilder, guidanceWord?.track)

        // The url is null when the word, its goodsPromotionUrl or its landingUrl is missing.
        val url = guidanceWord?.goodsPromotionUrl?.landingUrl
        StatParamHelper.addParam(bizLogBuilder, "url", url)

        bizLogBuilder.commit2()
    }

    /**
     * 记录热搜/历史搜索曝光
     */
    fun logSearchItemShow(item: CouponListItem, logPage: BizLogPage) {
        // 搜索类型3不记录
        if (isSearchTypeThree()) {
            return
        }
        // 已经曝光过
        if (isHistoryShown(item.name.hashCode()) && item.subtitle == "history") {
            return
        }
        // 已经曝光过
        if (isHotShown(item.name.hashCode()) && item.subtitle == "hot") {
            return
        }
        val bizLogBuilder = BizLogBuilder.createShowEvent("show")
        // The SPM block is the subtitle and the position is displayPosition, for example
        // "gcmall.gsearch.hot.2" when searchType is 4.
        bizLogBuilder.setPageInfo(buildSpm(if (searchType == 4) "gsearch" else "search", item.subtitle, item.displayPosition), logPage)
        StatParamHelper.addTrack(bizLogBuilder, item.track)
            .let { StatParamHelper.addParam(it, "game_id", item.linkUrl) }
            .let { StatParamHelper.addParam(it, "keyword", item.imageUrl) }
            .let { StatParamHelper.addParam(it, "item_name", item.name) }
            .let { StatParamHelper.addParam(it, "card_name", item.subtitle) }
            .addArg("position", item.displayPosition)
        // History words add num and hot words add reco_num, each from count. The word is marked as
        // shown before the event is committed.
        if (item.subtitle == "history") {
            bizLogBuilder.addArg("num", item.count)
            markHistoryShown(item.name.hashCode())
        } else if (item.subtitle == "hot") {
            bizLogBuilder.addArg("reco_num", item.count)
            markHotShown(item.name.hashCode())
        }
        bizLogBuilder.commit2()
    }


    /**
     * 记录热搜/历史搜索点击
     */
    fun logSearchItemClick(item: CouponListItem, logPage: BizLogPage) {
        // 搜索类型3不记录
        if (isSearchTypeThree()) {
            return
        }

        val bizLogBuilder = BizLogBuilder.createClickWithName("click")

        // 正常记录历史词/热搜点击埋点
        val position = if (item.title == "btn_his" || item.title == "btn_hot") {
            item.displayPosition
        } else {
            "0"
        }
        bizLogBuilder.setPageInfo(buildSpm(if (searchType == 4) "gsearch" else "search", item.subtitle, position), logPage)
        StatParamHelper.addTrack(bizLogBuilder, item.track)
            .let { StatParamHelper.addParam(it, "game_id", item.linkUrl) }
            .let { StatParamHelper.addParam(it, "game_name", item.tag) }
            .let { StatParamHelper.addParam(it, "keyword", item.imageUrl) }
            .let { StatParamHelper.addParam(it, "card_name", item.subtitle) }
            .let { StatParamHelper.addParam(it, "btn_name", item.title) }
            .let { StatParamHelper.addParam(it, "item_name", item.name) }
        if (position != "0") {
            bizLogBuilder.addArg("position", position)
        }
        // A count of 0 is never reported. num applies to btn_his and reco_num to btn_hot.
        if (item.count != 0 && item.title == "btn_his") {
            bizLogBuilder.addArg("num", item.count)
        } else if (item.count != 0 && item.title == "btn_hot") {
            bizLogBuilder.addArg("reco_num", item.count)
        }

        bizLogBuilder.commit2()
    }

    /**
     * 记录空白页曝光
     */
    fun logBlankPage(logPage: BizLogPage) {
        // Logged on every call, with no searchType check or dedup. Keyword and keyword type are
        // added directly through addArg.
        val bizLogBuilder = BizLogBuilder.createShowEvent("show")
        bizLogBuilder.setPageInfo(buildSpm("search_srp", "blank", "0"), logPage)
        StatParamHelper.addParam(bizLogBuilder, "experiment_id", experimentId)
            .let { StatParamHelper.addParam(it, "abtest_id", abtestId) }
            .let { StatParamHelper.addParam(it, "query_id", queryId) }
            .let { StatParamHelper.addParam(it, "task_id", taskId) }
            .addArg("keyword", keyword)
            .addArg("keyword_type", keywordType)
            .addArg("card_name", "blank")
            .commit2()
    }

    // ============ 工具方法 ============
    /**
     * 判断是否为搜索类型3
     */
    fun isSearchTypeThree(): Boolean = searchType == 3

    /**
     * 获取关键词
     */
    fun getKeyword(): String = keyword

    /**
     * 获取查询ID
     */
    fun getQueryId(): String = queryId

    /**
     * 获取关键词类型
     */
    fun getKeywordType(): String = keywordType
}
