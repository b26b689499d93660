/*
 * Reports whether a click arrives within one second of the last accepted click. Only accepted
 * clicks move the window, and this state is shared by the whole process.
 */
package com.gallafen.mall.im.viewholder

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

/**
 * 点击防抖动
 */
object ClickDebouncer {

    private var surgeonFlag: ISurgeon? = null

    private var lastClickTime: Long = 0

    fun isFastClick(): Boolean {
        if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "-2078102671")) {
            return surgeonFlag!!.`surgeon$dispatch`("-2078102671", arrayOf<Any?>(this)) as Boolean
        }
        val currentTimeMillis = System.currentTimeMillis()
        // Example: after a click accepted at 5000 ms, clicks at 5600 and 5900 return true and
        // leave the window unchanged. A click at 6000 returns false and becomes the new start.
        return if (currentTimeMillis - lastClickTime < 1000) {
            true
        } else {
            lastClickTime = currentTimeMillis
            false
        }
    }
}
