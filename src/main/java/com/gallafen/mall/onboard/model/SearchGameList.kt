/*
 * Pairs a Track with a list of GameItem and gives both fields value semantics. Each override first
 * asks InstrumentAPI.support whether its id is claimed; if so, the ISurgeon dispatch result is
 * cast to the expected type and returned, otherwise the field comparison, hash or text below is
 * used.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.bean.Track

@Keep
data class SearchGameList(
    val track: Track,
    val gameList: List<GameItem>
) {
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    override fun equals(other: Any?): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "2106885348")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("2106885348", arrayOf(this, other)) as Boolean
        }
        if (this === other) return true
        if (other !is SearchGameList) return false

        if (track != other.track) return false
        if (gameList != other.gameList) return false

        return true
    }

    override fun hashCode(): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "-638664549")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-638664549", arrayOf(this)) as Int
        }
        var result = track.hashCode()
        // Standard 31-multiplier combination: a track hash of 2 and a list hash of 5 give 31 * 2 +
        // 5 = 67.
        result = 31 * result + gameList.hashCode()
        return result
    }

    override fun toString(): String {
        if (InstrumentAPI.support(`$surgeonFlag`, "2000612553")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("2000612553", arrayOf(this)) as String
        }
        return "SearchGameList(track=$track, gameList=$gameList)"
    }

}
