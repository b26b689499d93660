/*
 * Wraps a single SearchGameList as the result field, so equality, hash and text all come straight
 * from that one wrapped object. Before doing so, each override checks InstrumentAPI.support for
 * its own id and, when supported, returns the cast value from the ISurgeon dispatch instead.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
data class SearchGameResult(
    val result: SearchGameList
) {
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun equals(other: Any?): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "-373584251")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-373584251", arrayOf(this, other)) as Boolean
        }
        if (this === other) return true
        if (other !is SearchGameResult) return false

        if (result != other.result) return false

        return true
    }

    override fun hashCode(): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1686688708")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-1686688708", arrayOf(this)) as Int
        }
        // Equal results share the hash of the wrapped list object, matching the equals check
        // above.
        return result.hashCode()
    }

    override fun toString(): String {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1879500984")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-1879500984", arrayOf(this)) as String
        }
        return "SearchGameResult(result=$result)"
    }
}
