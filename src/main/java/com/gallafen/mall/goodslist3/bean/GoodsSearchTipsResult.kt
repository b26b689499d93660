/*
 * Carries a search-tips result: two lists of GoodsHotOptionBean, a title style, a Track, a
 * GoodsSingleFactor and a line count, all as nullable mutable properties. Each accessor first asks
 * the class's own static hotfix hook whether it handles that accessor and forwards the call to it
 * if so. Otherwise it reads or writes the backing field. No property depends on another, and the
 * class keeps no invariants between them.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.bean.Track
import com.gallafen.mall.goods.api.bean.GoodsListBean

@Keep
class GoodsSearchTipsResult {
    companion object {
        // Hotfix hook: when a patch supports an accessor, the call is dispatched to it.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    var hotCategoryConditionDTOList: List<GoodsHotOptionBean>? = null
        get() {
            val surgeon = `$surgeonFlag`
            // The cast to List<GoodsHotOptionBean>? is unchecked because of type erasure: only the
            // list itself is verified here, so a hook returning elements of another type fails
            // later, where an element is used.
            return if (InstrumentAPI.support(surgeon, "-1652490687")) surgeon!!.`surgeon$dispatch`(
                "-1652490687", arrayOf<Any?>(
                    this
                )
            ) as List<GoodsHotOptionBean>? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-406054845")) {
                surgeon!!.`surgeon$dispatch`("-406054845", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var track: Track?= null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-841204536")) surgeon!!.`surgeon$dispatch`(
                "-841204536", arrayOf<Any?>(
                    this
                )
            ) as Track? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-936845380")) {
                surgeon!!.`surgeon$dispatch`("-936845380", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }
    /**
     * Some setter parameters are named str even though they carry other types, such as this
     * GoodsTagStyle; the name has no effect.
     */
    var hotCategoryConditionTitle: GoodsListBean.GoodsTagStyle? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "2096992100")) surgeon!!.`surgeon$dispatch`(
                "2096992100", arrayOf<Any?>(
                    this
                )
            ) as GoodsListBean.GoodsTagStyle? else field
        }
        set(str ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "750531186")) {
                surgeon!!.`surgeon$dispatch`("750531186", arrayOf<Any?>(this, str))
            } else {
                field = str
            }
        }
    var activityConditionList: List<GoodsHotOptionBean>? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "1066369022")) surgeon!!.`surgeon$dispatch`(
                "1066369022", arrayOf<Any?>(this)) as List<GoodsHotOptionBean>? else field
        }
        set(str ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1277937446")) {
                surgeon!!.`surgeon$dispatch`("1277937446", arrayOf<Any?>(this, str))
            } else {
                field = str
            }
        }
    /**
     * Holds one GoodsSingleFactor, whose own accessors go through that class's separate hook.
     */
    var filterLowQuality: GoodsSingleFactor? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-33200753")) surgeon!!.`surgeon$dispatch`(
                "-33200753", arrayOf<Any?>(this)) as GoodsSingleFactor? else field
        }
        set(str ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "849894037")) {
                surgeon!!.`surgeon$dispatch`("849894037", arrayOf<Any?>(this, str))
            } else {
                field = str
            }
        }
    /**
     * Starts at 1 but is nullable, so a reader must handle null if a caller or the hook sets it.
     */
    var lines: Int? = 1
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-487435333")) surgeon!!.`surgeon$dispatch`(
                "-487435333", arrayOf<Any?>(this)) as Int? else field
        }
        set(num ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "970556375")) {
                surgeon!!.`surgeon$dispatch`("970556375", arrayOf<Any?>(this, num))
            } else {
                field = num
            }
        }


}
