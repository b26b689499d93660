/*
 * Mutable holder of five integer settings; countDownTime defaults to 5 and the rest to 0. @Keep
 * stops code shrinking from removing or renaming the class. toString lists every field as
 * name=value, unless the instrumentation hook supplies its own string.
 */
package com.gallafen.mall.onboard

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class GrayInfo {
    var gameSelectPageMode: Int = 0

    var gamePop: Int = 0

    var countDownTime: Int = 5

    var goodsListVersion = 0

    var goodsDetailVersion = 0

    override fun toString(): String {
        if (InstrumentAPI.support(surgeonFlag, "2093439645")) {
            return surgeonFlag!!.`surgeon$dispatch`("2093439645", arrayOf<Any>(this)) as String
        }
        return "GrayInfo(gameSelectPageMode=$gameSelectPageMode, countDownTime=$countDownTime, gamePop=$gamePop, goodsListVersion=$goodsListVersion, goodsDetailVersion=$goodsDetailVersion)"
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
