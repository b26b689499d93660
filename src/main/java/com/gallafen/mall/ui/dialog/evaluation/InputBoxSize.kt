/*
 * Carries an optional height and top margin for an input box; both are nullable and fixed at
 * construction.
 */
package com.gallafen.mall.ui.dialog.evaluation

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class InputBoxSize(height: Int?, marginTop: Int?) {

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    val height: Int? = height
        get() {
            // Each getter returns surgeonFlag's dispatch result cast to Int? when InstrumentAPI
            // supports its key, and otherwise returns the value given to the constructor.
            if (InstrumentAPI.support(surgeonFlag, "-640288486")) {
                return surgeonFlag!!.`surgeon$dispatch`("-640288486", arrayOf(this)) as Int?
            } else {
                return field
            }
        }

    val marginTop: Int? = marginTop
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-2110153136")) {
                return surgeonFlag!!.`surgeon$dispatch`("-2110153136", arrayOf(this)) as Int?
            } else {
                return field
            }
        }
}
