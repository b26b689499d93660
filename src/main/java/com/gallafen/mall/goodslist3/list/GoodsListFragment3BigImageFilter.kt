/*
 * Predicate over list entries that returns true only when an entry's itemType equals the integer
 * parsed from the fixed string, and false for every other type; a patch hook can replace the
 * decision.
 */
package com.gallafen.mall.goodslist3.list

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

object GoodsListFragment3BigImageFilter : (TypeEntry<*>) -> Boolean {

    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(entry: TypeEntry<*>): Boolean {
        val surgeon = `$surgeonFlag`
        // a registered hotfix patch takes over this call
        if (InstrumentAPI.support(surgeon, "1989130265")) {
            return surgeon!!.`surgeon$dispatch`("1989130265", arrayOf<Any?>(this, entry)) as Boolean
        }
        // The string is parsed on every call and compared by value, so only an exact itemType
        // match passes.
        if (entry.itemType == Integer.parseInt("10014")) {
            return true
        }
        return false
    }
}
