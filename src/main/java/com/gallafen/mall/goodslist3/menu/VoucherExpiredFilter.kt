/*
 * A predicate over voucher map entries that reports whether an entry's expireTime has been reached
 * by the time fixed when the filter was built.
 */
package com.gallafen.mall.goodslist3.menu

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean

// Hotfix hook; stays null unless a patch is installed.
@Transient
private var surgeonFlag: ISurgeon? = null

internal class VoucherExpiredFilter(
    private val now: Long,
) : (Map.Entry<GoodsHotOptionBean, GoodsListMenuViewModel3.VoucherKey>) -> Boolean {
    override fun invoke(entry: Map.Entry<GoodsHotOptionBean, GoodsListMenuViewModel3.VoucherKey>): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "-1101603669")) {
            return surgeonFlag!!.`surgeon$dispatch`("-1101603669", arrayOf<Any?>(this, entry)) as Boolean
        }
        // An inclusive check: with now = 1000, an expireTime of 1000 counts as expired and 1001
        // does not.
        return entry.value.expireTime <= now
    }
}
