/*
 * Pulls the goods bean out of a list entry. It yields null instead of throwing when the entry
 * carries no bean or something else, and a patch hook can replace the conversion.
 */
package com.gallafen.mall.goodslist3.list

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

object GoodsListFragment3BigImageMapper : (TypeEntry<*>) -> IGoodsListBean? {

    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(typeEntry: TypeEntry<*>): IGoodsListBean? {
        val surgeon = `$surgeonFlag`
        // a registered hotfix patch takes over this call
        if (InstrumentAPI.support(surgeon, "-250544838")) {
            return surgeon!!.`surgeon$dispatch`("-250544838", arrayOf<Any?>(this, typeEntry)) as IGoodsListBean?
        }
        val entry = typeEntry.entry
        // A safe cast: a null payload and a payload of any other type both give null, so every
        // caller must handle a missing bean.
        return entry as? IGoodsListBean
    }
}
