/*
 * Builds and sends show and click log events for one game home page, always under the page name
 * "gamehome2023". statShow and statClick both go through baseStat. baseStat fills a BizLogBuilder
 * from a GameRecStatBean plus the shared mOptionParams, commits it, and after a show records the
 * item's hash in the exposure set so later shows of it are skipped. mOptionParams and the exposure
 * set are shared state: set mOptionParams before logging, and call clearHasExposure or
 * instanceExposureSet to let items report a show again. The spm getters build module strings for
 * the same page.
 */
package com.gallafen.mall.goodslist3.game.bean

import androidx.collection.ArraySet
import com.gallafen.common.bean.StatParamHelper
import com.gallafen.common.bean.Track
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist3.bean.GoodsListParams3

object GameRecStatClient {
    /**
     * The game_id, game_name and game_os values come only from here, never from the bean's gameId,
     * gameName or gameOs fields.
     */
    var mOptionParams: GoodsListParams3? = null

    /**
     * Hashes of items already reported as shown. If it is null, hasExposure returns false and
     * putHasExposure does nothing, so every show is logged.
     */
    private var mHasExposureSet: ArraySet<Int>? = ArraySet()

    fun clearHasExposure() {
        mHasExposureSet?.clear()
    }
    /**
     * The caller's set becomes the live set and later shows add to it. Passing null turns off
     * deduplication as described above.
     */
    fun instanceExposureSet(set: ArraySet<Int>?) {
        mHasExposureSet = set
    }

    /**
     * The default hash comes from GameRecStatBean.toString(). That string leaves out crowd label,
     * live, room, anchor, selectId and title. Two beans that differ only in those fields share a
     * hash, so the second one's show is skipped.
     */
    fun statShow(
        statBean: GameRecStatBean,
        itemHash: Int = statBean.toString().hashCode(),
    ) {
        baseStat(true, statBean, itemHash)
    }

    fun statClick(
        statBean: GameRecStatBean
    ) {
        // Clicks use tag 0 and never check or record exposure, so every click is logged.
        baseStat(false, statBean)
    }

    private fun baseStat(
        isShow: Boolean,
        statBean: GameRecStatBean,
        tag: Int = 0,
    ) {
        // Only show events are deduplicated.
        if (isShow) {
            if (hasExposure(tag)) {
                return
            }
        }
        val builder = if (isShow) BizLogBuilder.createShowEvent("show") else BizLogBuilder.createClickWithName(
            "click")
        // The bean's spm is passed as given, with empty strings for the last two details.
        builder.setPageDetails("gamehome2023", statBean.spm, "", "")
        //金刚位&Gamehome - page的key-value参数
        builder.putArgIfNotEmpty("card_name", statBean.cardName)
        builder.putArgIfNotEmpty("game_id", mOptionParams?.gameId?.toString())
        builder.putArgIfNotEmpty("game_name", mOptionParams?.gameName)
        builder.putArgIfNotEmpty("goods_id", statBean.goodsId)
        builder.putArgIfNotEmpty("goods_name", statBean.goodsName)
        builder.putArgIfNotEmpty("item_id", statBean.itemId)
        builder.putArgIfNotEmpty("item_name", statBean.itemName)
        builder.putArgIfNotEmpty("crowd_label_id", statBean.crowdLabelId)
        builder.putArgIfNotEmpty("crowd_label_name", statBean.crowdLabelName)
        builder.putArgIfNotEmpty("btn_name", statBean.btnName)
        builder.putArgIfNotEmpty("game_os", mOptionParams?.platformName)
        builder.putArgIfNotEmpty("pid", statBean.pid)
        builder.putArgIfNotEmpty("price", statBean.price)
        builder.putArgIfNotEmpty("url", statBean.targetUrl)
        builder.putArgIfNotEmpty("text", statBean.text)
        builder.putArgIfNotEmpty("title", statBean.title)
        builder.putArgIfNotEmpty("select_id", statBean.selectId)
        builder.putArgIfNotEmpty("is_fixed", statBean.isFixed)
        builder.putArgIfNotEmpty("platform", statBean.platform)
        builder.putArgIfNotEmpty("card_type", statBean.card_type)
        builder.putArgIfNotEmpty("item_type", statBean.itemType)
        builder.putArgIfNotEmpty("live_id", statBean.liveId?.toString())
        builder.putArgIfNotEmpty("live_room_id", statBean.roomId?.toString())
        builder.putArgIfNotEmpty("anchor_id", statBean.anchorId?.toString())
        builder.putArgIfNotEmpty("recid", statBean.recid)
        builder.putArgIfNotEmpty("task_id", statBean.taskId)
        // Unlike the keys above, position is always added, even when it is 0.
        builder.addArg("position", statBean.position)
        //大卡中的位置信息
        builder.putArgIfNotEmpty("card_position", statBean.cardPosition)
        //是否是缓存数据
        builder.putArgIfNotEmpty("is_cache", statBean.isCache?.let { if (it) "1" else "0" }?: "")
        // Extra caller-supplied args are added after all the fixed keys.
        statBean.args?.let {
            builder.addMapArgs(it)
        }
        //添加Track参数
        StatParamHelper.applyTrack(builder, statBean.track)
        builder.commit2()
        // The hash is recorded only after commit2 returns. If building throws first, the item
        // stays unmarked and can be shown again.
        if (isShow) {
            putHasExposure(tag)
        }
    }


    /**
     * For example, getBannerSpm("3") hands "banner" and "3" to buildSpmRaw on the page name.
     */
    fun getBannerSpm(position: String?): String {
        return "gamehome2023".buildSpmRaw("banner", position)
    }

    fun getKingSpm(position: String?): String {
        return "gamehome2023".buildSpmRaw("kingkongarea", position)
    }

    fun getRecCardSpm(position: String?): String {
        return "gamehome2023".buildSpmRaw("recommendcard", position)
    }

    fun getGoodCardSpm(position: String?): String {
        return "gamehome2023".buildSpmRaw("goodcard", position)
    }

    /**
     * The tab and refresh-button spm use a fixed position of "0".
     */
    fun getGoodListTabSpm(): String {
        return "gamehome2023".buildSpmRaw("goodlisttab", "0")
    }

    fun getGoodListRefreshBtnSpm(): String {
        return "gamehome2023".buildSpmRaw("goodlistrefreshbtn", "0")
    }

    private fun hasExposure(tag: Int): Boolean {
        // A null set counts as "not yet exposed".
        return mHasExposureSet?.contains(tag) ?: false
    }

    fun putHasExposure(itemHash: Int) {
        mHasExposureSet?.add(itemHash)
    }

    /**
     * Plain holder of per-item log values. baseStat never reads gameId, gameName or gameOs.
     */
    class GameRecStatBean (
        var spm: String? = null,
        var cardName: String? = null,
        var gameId: String? = null,
        var gameName: String? = null,
        var goodsId: String? = null,
        var goodsName: String? = null,
        var itemId: String? = null,
        var itemName: String? = null,
        var targetUrl: String? = null,
        var text: String? = null,
        var btnName: String? = null,
        var gameOs: String? = null,
        var platform: String? = null,
        var pid: String? = null,
        var price: String? = null,
        var position: Int = 0,
        var cardPosition: String? = null,
        var track: Track? = null,
        var taskId: String? = null,
        var card_type: String? = null, //卡片格式
        var itemType: String? = null,  //商品类型
        var isFixed: String? = null, //是否是固位
        var recid: String? = null, // rec_pos trace
        var isCache: Boolean? = null, //是否是本地缓存数据
        var crowdLabelId: String? = null,
        var crowdLabelName: String? = null,
        var liveId: Long? = null, //直播间ID
        var roomId: Long? = null, //直播间房间ID
        var anchorId: Long? = null, //主播id
        var args: Map<String, Any>? = null,
        var selectId: String? = null,
        var title: String? = null,
    ) {
        /**
         * Besides debugging, this string is the input to the default exposure hash in statShow.
         */
        override fun toString(): String {
            return "GameRecStatBean(spm=$spm, cardName=$cardName, gameId=$gameId, gameName=$gameName, goodsId=$goodsId, goodsName=$goodsName, itemId=$itemId, itemName=$itemName, targetUrl=$targetUrl, text=$text, btnName=$btnName, gameOs=$gameOs, platform=$platform, pid=$pid, price=$price, position=$position, cardPosition=$cardPosition, track=$track, taskId=$taskId, card_type=$card_type, itemType=$itemType, isFixed=$isFixed, recid=$recid, isCache=$isCache, args=$args)"
        }

    }
}

/**
 * Skips null and "", but still adds blank strings such as " ". It returns the receiver so calls
 * can be chained.
 */
fun BizLogBuilder.putArgIfNotEmpty(key: String, arg: String?): BizLogBuilder {
    val t = this;
    if (!arg.isNullOrEmpty()) addArg(key, arg)
    return t;
}
