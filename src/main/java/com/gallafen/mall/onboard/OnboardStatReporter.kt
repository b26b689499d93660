/*
 * Each track method picks a show or a click builder, sets the page location from searchSpm or
 * moreGameSpm, adds game arguments and commits. On show, the gameId is first checked against a
 * per-instance record and then added, so dedup lasts for the reporter's lifetime. Search events
 * also carry queryId and taskId. These stay at their initial empty values until resetSessionIds
 * runs. clearSearchShown resets only the search dedup record.
 */
package com.gallafen.mall.onboard

import com.gallafen.common.bean.addParam
import com.gallafen.common.bean.addTrack
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.onboard.model.GameItem
import java.util.UUID

/**
 * 埋点上报器，封装 BizLogPage 的 moregame / moregamepagesearch 埋点方法。
 *
 * 覆盖范围：
 * - gameunit / letterlist
 * - hotgameunit（热门游戏 moregame.hotgameunit）
 * - searchunit（搜索结果 moregamepagesearch.searchunit）
 *
 * 去重策略：moregame.gameunit、moregame.hotgameunit 和 moregamepagesearch.searchunit 的 show 埋点
 * 按 game_id 去重，同一个 game_id 只上报一次 show。
 */
internal class OnboardStatReporter(
    private val bizLogPage: BizLogPage
) {

    /** 已上报 show 的游戏 gameId 集合，避免重复上报（moregamepagesearch.searchunit） */
    private val shownSearchGameIds = mutableSetOf<String>()

    /** 已上报 show 的游戏 gameId 集合，避免重复上报（moregame.gameunit） */
    private val shownGameIds = mutableSetOf<String>()

    /** 已上报 show 的热门游戏 gameId 集合，避免重复上报（moregame.hotgameunit） */
    private val shownHotGameIds = mutableListOf<String>()

    /**
     * 上报热门游戏 unit 点击或曝光（moregame.hotgameunit）。
     * 曝光时按 gameId 去重，不重复上报。
     * 入参为 [GameItem] 和位置索引 [pos]（从 0 开始，对应 position = pos + 1）。
     */
    fun trackHotGameUnit(gameItem: GameItem, pos: Int, isShow: Boolean = true) {
        // A null gameId is never recorded, so items without an id are reported on every show.
        if (isShow && shownHotGameIds.contains(gameItem.gameId)) return
        // Clicks skip dedup and never touch the record.
        val builder = if (isShow) {
            gameItem.gameId?.let(shownHotGameIds::add)
            BizLogBuilder.createShowEvent("show")
        } else BizLogBuilder.createClickWithName("click")
        // The reported position is one-based: pos 0 is sent as 1.
        builder
            .setPageInfo(moreGameSpm("hotgameunit"), bizLogPage)
            .addArg("game_id", gameItem.gameId)
            .addArg("game_name", gameItem.gameName)
            .addArg("position", (pos + 1).toString())
            .commit2()
    }

    /**
     * 上报首字母导航点击埋点（moregame.letterlist）。
     * @param letter 点击的字母
     * @param recoNum 上报为 reco_num 的数量
     */
    fun trackLetterClick(letter: String, recoNum: Int) {
        // Letter clicks are not deduplicated; every call sends an event.
        BizLogBuilder
            .createClickWithName("click")
            .setPageInfo(moreGameSpm("letterlist"), bizLogPage)
            .addArg("item_type", letter)
            .addArg("reco_num", recoNum)
            .commit2()
    }
    /** 会话级别的 query_id，随搜索埋点一起上报 */
    private var queryId: String = ""

    /** 会话级别的 task_id，随搜索埋点一起上报 */
    private var taskId: String = ""

    /**
     * 重置会话 ID（queryId + taskId）。
     */
    fun resetSessionIds() {
        // Every call replaces both ids, so later search events start a new session.
        queryId = UUID.randomUUID().toString()
        // The task id is "app" followed by the current epoch milliseconds.
        taskId = "app${System.currentTimeMillis()}"
    }

    /**
     * 清空搜索曝光去重记录，使之后的搜索结果能重新上报曝光埋点。
     */
    fun clearSearchShown() {
        // The gameunit and hotgameunit records are kept, so those items still report show only
        // once.
        shownSearchGameIds.clear()
    }

    /**
     * 上报搜索结果 unit 点击或曝光埋点（moregamepagesearch.searchunit）。
     * 曝光时按 gameId 去重，不重复上报。
     */
    fun trackSearchUnit(statBean: StatBean, isShow: Boolean) {
        val item = statBean.gameItem
        // As with hot games, an item with a null gameId is never recorded and can show repeatedly.
        if (isShow && item.gameId in shownSearchGameIds) return
        val builder = if (isShow) {
            item.gameId?.let(shownSearchGameIds::add)
            BizLogBuilder.createShowEvent("show")
        } else BizLogBuilder.createClickWithName("click")
        // query_id and task_id come from this reporter's session fields set by resetSessionIds.
        // statBean.position is sent unchanged as both pos and position.
        builder
            .setPageInfo(searchSpm("searchunit"), bizLogPage)
            .addParam("query_id", queryId)
            .addParam("task_id", taskId)
            .addTrack(item.track)
            .addArg("game_id", item.gameId)
            .addArg("game_name", item.gameName)
            .addArg("num", statBean.num)
            .addArg("keyword", statBean.keyword)
            .addArg("keyword_type", statBean.keywordType)
            .addArg("pos", statBean.position)
            .addArg("position", statBean.position)
            .commit2()
    }

    /**
     * 上报左侧游戏列表 gameunit 点击或曝光埋点（moregame.gameunit）。
     * 曝光时按 gameId 去重，不重复上报。
     */
    fun trackGameUnit(statBean: StatBean, isShow: Boolean) {
        // Dedup works by gameId alone, so the same game in another module or position reports show
        // only once.
        if (isShow && statBean.gameItem.gameId in shownGameIds) return
        val builder =
            if (isShow) {
                statBean.gameItem.gameId?.let(shownGameIds::add)
                BizLogBuilder.createShowEvent("show")
            } else {
                BizLogBuilder.createClickWithName("click")
            }
        // The selected flag goes under "state" for show events and "btn_name" for clicks, as 1
        // when selected is true and 0 when false or null.
        builder
            .setPageInfo(moreGameSpm("gameunit"), bizLogPage)
            .addArg("game_id", statBean.gameItem.gameId)
            .addArg("game_name", statBean.gameItem.gameName)
            .addArg("item_type", statBean.gameItem.firstChar)
            .addArg(
                if (isShow) "state" else "btn_name",
                if (statBean.gameItem.selected == true) 1 else 0
            )
            .addArg("position", statBean.pos)
            .addArg("module_position", statBean.modulePos)
            .commit2()
    }

    /** 搜索页埋点位置：gcmall.moregamepagesearch.{block}.{pos} */
    private fun searchSpm(block: String = "", pos: Int = 0): String {
        // Every caller passes only block, so the suffix is always .0; for example,
        // gcmall.moregamepagesearch.searchunit.0.
        return "gcmall.moregamepagesearch.$block.$pos"
    }

    /** 选游戏页埋点位置：gcmall.moregame.{block}.{pos} */
    private fun moreGameSpm(block: String = "", pos: Int = 0): String {
        // Likewise, "hotgameunit" yields gcmall.moregame.hotgameunit.0.
        return "gcmall.moregame.$block.$pos"
    }

}
