/*
 * Callback that asks its fragment to update the last display date when run, holding a strong
 * reference to that fragment for as long as the callback is kept; a patch hook can take over the
 * call.
 */
package com.gallafen.mall.goodslist3.list

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class GoodsListFragment3OnInitView12UpdateDate internal constructor(
    private val fragment: GoodsListFragment3
) : () -> Unit {

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun invoke() {
        val surgeon = `$surgeonFlag`
        // a registered hotfix patch takes over this call
        if (InstrumentAPI.support(surgeon, "1532044068")) {
            surgeon!!.`surgeon$dispatch`("1532044068", arrayOf<Any?>(this))
            return
        }
        fragment.updateLastDisplayDate()
    }
}
