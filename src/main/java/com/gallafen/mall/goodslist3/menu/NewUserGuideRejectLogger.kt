/*
 * Logs why a recommended condition was rejected for the new-user guide. It is built with the item
 * and its optional condition, and is later invoked with only the reason text.
 */
package com.gallafen.mall.goodslist3.menu

import applog.Logger3
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition

// Hotfix hook; stays null unless a patch is installed.
@Transient
private var surgeonFlag: ISurgeon? = null

class NewUserGuideRejectLogger(
    private val item: RecommendCondition,
    private val condition: SearchCondition?,
) : (String) -> Unit {
    override fun invoke(reason: String) {
        if (InstrumentAPI.support(surgeonFlag, "1911767279")) {
            surgeonFlag!!.`surgeon$dispatch`("1911767279", arrayOf<Any?>(this, reason))
            return
        }
        // A null condition prints null for displayType and multiSearchCondition. pathDepths lists
        // each distinct ancestor count across the item's paths, so counts 2, 2 and 3 log as [2,
        // 3].
        Logger3.log(
            "GoodsListMenuViewModel3 newUserGuide rejected " +
                "displayName=${item.displayName}, " +
                "groupKey=${item.groupKey}, " +
                "actionType=${item.actionType}, " +
                "displayType=${condition?.displayType}, " +
                "multiSearchCondition=${condition?.multiSearchCondition}, " +
                "pathDepths=${item.paths.map { it.ancestors.size }.distinct()}, " +
                "reason=$reason"
        )
    }
}
