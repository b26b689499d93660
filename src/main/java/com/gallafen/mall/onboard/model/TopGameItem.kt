/*
 * Groups game items under a firstChar string and compares, hashes and prints them by both fields.
 * Each override first lets InstrumentAPI.support decide whether the call goes to the ISurgeon
 * dispatch; otherwise it falls through to the field-by-field code.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
data class TopGameItem(
    val firstChar: String,
    val games: List<GameItem>
) {
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun equals(other: Any?): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "1176993396")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1176993396", arrayOf(this, other)) as Boolean
        }
        if (this === other) return true
        if (other !is TopGameItem) return false

        if (firstChar != other.firstChar) return false
        if (games != other.games) return false

        return true
    }

    override fun hashCode(): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "1548147243")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1548147243", arrayOf(this)) as Int
        }
        var result = firstChar.hashCode()
        // For firstChar "A" (hash 65) and an empty list (hash 1) this gives 31 * 65 + 1 = 2016.
        result = 31 * result + games.hashCode()
        return result
    }

    override fun toString(): String {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1056234183")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-1056234183", arrayOf(this)) as String
        }
        return "TopGameItem(firstChar=$firstChar, games=$games)"
    }

}
