/*
 * Describes one filter factor as four nullable properties: a name, a valueId, a groupKey and a
 * Boolean flag. Each accessor reads the class's own static hotfix hook and forwards the call when
 * the hook supports that accessor; otherwise it reads or writes the backing field. The properties
 * are independent, and nothing checks or links them.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class GoodsSingleFactor {
    companion object {
        // Hotfix hook: when a patch supports an accessor, the call is dispatched to it.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    var name: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-446806758")) surgeon!!.`surgeon$dispatch`(
                "-446806758", arrayOf<Any?>(this)) as String? else field
        }
        set(str ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1258864380")) {
                surgeon!!.`surgeon$dispatch`("-1258864380", arrayOf<Any?>(this, str))
            } else {
                field = str
            }
        }
    var valueId: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "253207411")) surgeon!!.`surgeon$dispatch`(
                "253207411", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1938208867")) {
                surgeon!!.`surgeon$dispatch`("1938208867", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }
    var groupKey: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-594708625")) surgeon!!.`surgeon$dispatch`(
                "-594708625", arrayOf<Any?>(this)) as String? else field
        }
        set(str ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1138426033")) {
                surgeon!!.`surgeon$dispatch`("-1138426033", arrayOf<Any?>(this, str))
            } else {
                field = str
            }
        }
    /**
     * A nullable Boolean, so it has three states: null until set, then true or false. Following
     * Kotlin naming, its JVM accessors are isSingFactor() and setSingFactor(), which matters to
     * code that binds by accessor name.
     */
    var isSingFactor: Boolean? = null
        get() {
            val surgeon = `$surgeonFlag`
            // The hook's result is cast to Boolean?, so a non-Boolean result throws
            // ClassCastException here.
            return if (InstrumentAPI.support(surgeon, "1970867576")) surgeon!!.`surgeon$dispatch`(
                "1970867576", arrayOf<Any?>(this)) as Boolean? else field
        }
        set(str ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1326822074")) {
                surgeon!!.`surgeon$dispatch`("-1326822074", arrayOf<Any?>(this, str))
            } else {
                field = str
            }
        }
}
