/*
 * Carries the nullable Boolean result of a refund application, is Serializable, and is kept from
 * shrinking by @Keep. Its getter and setter route through surgeonFlag when InstrumentAPI.support
 * accepts their key, and otherwise use the backing field.
 */
package com.gallafen.mall.ui.dialog.refund

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

import java.io.Serializable

@Keep
class ApplyRefundInConvCardRspDTO : Serializable {

    //结果
    var result: Boolean? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"-698256350")) {
                return surgeonFlag!!.`surgeon$dispatch`("-698256350",arrayOf(this)) as Boolean?
            } else {
                return field
            }
        }
        set(value) {
            // When dispatched, the value is handed to surgeonFlag and the field stays untouched.
            if (InstrumentAPI.support(surgeonFlag,"-1756552108")) {
                surgeonFlag!!.`surgeon$dispatch`("-1756552108",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }

    companion object {
        @Transient
        private var surgeonFlag:ISurgeon?=null
    }
}
