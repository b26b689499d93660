package app.home

import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist3.game.bean.putArgIfNotEmpty

/**
 * Show and click statistics of the home page (page "home2023"). A show is reported once per key;
 * a click every time.
 */
object HomeStatReporter {

    const val PAGE_NAME = "home2023"

    private val shownKeys = HashSet<Int>()

    /** The last task id that a reported item carried, handed to items that come without one. */
    private var cachedTag: String? = null

    /** "gcmall.home2023.<block>.<position>", e.g. ("banner", "2") gives "gcmall.home2023.banner.2". */
    fun buildBlockPosition(block: String, position: String = "0"): String {
        return PAGE_NAME.buildSpmRaw(block, position)
    }

    fun getCachedTag(): String? = cachedTag

    fun reportStat(isShow: Boolean, statBean: StatBean, key: Int) {
        if (isShow && !shownKeys.add(key)) {
            return
        }
        statBean.taskId?.let { cachedTag = it }
        val builder = if (isShow) BizLogBuilder.createShowEvent("show") else BizLogBuilder.createClickWithName("click")
        builder.setPageDetails(PAGE_NAME, statBean.spm, "", "")
            .putArgIfNotEmpty("url", statBean.url)
            .putArgIfNotEmpty("item_id", statBean.itemId)
            .putArgIfNotEmpty("item_name", statBean.itemName)
            .putArgIfNotEmpty("title", statBean.title)
            .putArgIfNotEmpty("btn_name", statBean.btnName ?: statBean.buttonName)
            .putArgIfNotEmpty("extra_tag", statBean.extraTag)
            .putArgIfNotEmpty("crowd_label_id", statBean.crowdLabelId)
            .putArgIfNotEmpty("crowd_label_name", statBean.crowdLabelName)
            .putArgIfNotEmpty("item_type", statBean.itemType)
            .putArgIfNotEmpty("game_id", statBean.gameId)
            .putArgIfNotEmpty("game_name", statBean.gameName)
            .putArgIfNotEmpty("task_id", statBean.taskId)
            .putArgIfNotEmpty("scene_id", statBean.sceneId)
            .putArgIfNotEmpty("recid", statBean.recId)
            .addArg("position", statBean.position)
            .commit2()
    }
}
