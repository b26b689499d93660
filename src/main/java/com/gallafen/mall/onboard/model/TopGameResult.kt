/*
 * Wraps the list of TopGameItem groups as result, giving it value semantics through that list
 * alone. Each override first checks InstrumentAPI.support for its id and, when claimed, returns
 * the cast ISurgeon dispatch value; otherwise it defers to the list.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
data class TopGameResult(
    val result: List<TopGameItem>
) {
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun equals(other: Any?): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "146881834")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("146881834", arrayOf(this, other)) as Boolean
        }
        if (this === other) return true
        if (other !is TopGameResult) return false

        // Two results are equal only when their lists hold equal groups in the same order.
        if (result != other.result) return false

        return true
    }

    override fun hashCode(): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "1932575969")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1932575969", arrayOf(this)) as Int
        }
        return result.hashCode()
    }

    override fun toString(): String {
        if (InstrumentAPI.support(`$surgeonFlag`, "1370045763")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1370045763", arrayOf(this)) as String
        }
        return "TopGameResult(result=$result)"
    }

}
