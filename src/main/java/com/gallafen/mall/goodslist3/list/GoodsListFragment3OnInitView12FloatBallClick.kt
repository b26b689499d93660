/*
 * Click handler for a floating ball. It first commits a stat event built from the fragment's view
 * model. Then it either opens the fragment's subscribe dialog, when the bean asks for a popup, or
 * navigates to the bean's target URL with an spm parameter. The spm is computed up front but used
 * only for navigation.
 */
package com.gallafen.mall.goodslist3.list

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.ext.HttpParamUtil
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist3.game.bean.putArgIfNotEmpty
import com.gallafen.operation.api.FloatBallBean
import com.r2.diablo.arch.component.navigation.Navigation

class GoodsListFragment3OnInitView12FloatBallClick internal constructor(
    private val bean: FloatBallBean,
    private val fragment: GoodsListFragment3
) : () -> Unit {

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun invoke() {
        val surgeon = `$surgeonFlag`
        // a registered hotfix patch takes over this call
        if (InstrumentAPI.support(surgeon, "1402961349")) {
            surgeon!!.`surgeon$dispatch`("1402961349", arrayOf<Any?>(this))
            return
        }
        // A missing block falls back to "activityball", and that same value feeds both the spm and
        // the stat lookup.
        val block = bean.block ?: "activityball"
        val spm = fragment.generateCurrentSpm(block, bean.position)
        // Any builder step may return null, which stops the chain without a commit. The click
        // still goes on to the popup or navigation below.
        var stat: BizLogBuilder? = fragment.goodsListViewModel.getGoodsStat(false, block, fragment)
        if (stat != null) {
            stat = stat.putArgIfNotEmpty("item_id", bean.id)
            if (stat != null) {
                val targetUrl = bean.targetUrl
                stat = stat.putArgIfNotEmpty("url", targetUrl ?: "")
                if (stat != null) {
                    stat = stat.addMapArgs(bean.mArgs)
                    if (stat != null) {
                        stat.commit()
                    }
                }
            }
        }
        if (bean.usePopup) {
            fragment.showSubscribeTipsDialog(bean)
            return
        }
        val targetUrl2 = bean.targetUrl
        // With no target URL, null is passed to jumpTo; otherwise "spm" is appended to the URL as
        // a key-value pair.
        Navigation.jumpTo(
            if (targetUrl2 != null) HttpParamUtil.appendKeyValue(targetUrl2, true, "spm", spm) else null,
            null
        )
    }
}
