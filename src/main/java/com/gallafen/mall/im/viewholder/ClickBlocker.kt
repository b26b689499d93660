/*
 * Debounces clicks across the app with one shared timestamp. Example: a click accepted at 5000 ms
 * makes a read at 5800 return true, and the window stays at 5000. A read at 6000 returns false and
 * stores 6000.
 */
package com.gallafen.mall.im.viewholder

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

object ClickBlocker {
    private var surgeonFlag: ISurgeon? = null
    private var lastClickTime: Long = 0 // 记录上一次点击时间
    /**
     * 判断是否为重复点击
     */
    val isRepeatedClick: Boolean
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-2078102671")) {
                return surgeonFlag?.`surgeon$dispatch`("-2078102671", arrayOf<Any?>(this)) as Boolean
            }
            val currentTime = System.currentTimeMillis()
            return if (currentTime - lastClickTime < 1000) {
                true
            } else {
                lastClickTime = currentTime
                false
            }
        }
}
