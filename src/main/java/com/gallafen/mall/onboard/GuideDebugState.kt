/*
 * Holds a volatile debug flag that any thread can switch on or off.
 */
package com.gallafen.mall.onboard

object GuideDebugState {
    @Volatile
    private var debugFlag: Boolean = false

    fun setDebugFlag(enabled: Boolean) {
        debugFlag = enabled
    }
}
