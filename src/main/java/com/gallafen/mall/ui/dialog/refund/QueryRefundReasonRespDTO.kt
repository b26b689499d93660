/*
 * Holds a refund-reason query response: a list of RefundReasonDTO and the request text shown with
 * it. Each accessor checks InstrumentAPI.support with a key of its own. It then either dispatches
 * to the companion surgeonFlag or falls back to the backing field.
 */
package com.gallafen.mall.ui.dialog.refund

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

import java.io.Serializable

@Keep
class QueryRefundReasonRespDTO : Serializable {

    //退款原因
    var reasons: List<RefundReasonDTO>? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"-69258732")) {
                // The cast checks only that the result is a List at run time. A wrong element type
                // fails later, when an element is read as RefundReasonDTO.
                return surgeonFlag!!.`surgeon$dispatch`("-69258732",arrayOf(this)) as List<RefundReasonDTO>?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"1249893584")) {
                surgeonFlag!!.`surgeon$dispatch`("1249893584",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    //退款申请文案
    var refundRequestText: String? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"-1925425150")) {
                return surgeonFlag!!.`surgeon$dispatch`("-1925425150",arrayOf(this)) as String?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"1452357300")) {
                // The dispatch result is only tested for null, and in neither case is the field
                // written.
                surgeonFlag!!.`surgeon$dispatch`("1452357300",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }

    companion object {
        @Transient
        private var surgeonFlag:ISurgeon?=null
    }
}
