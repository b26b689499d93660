/*
 * Holds the result of a refund-reason query: a nullable list of FulfillmentRefundReasonDTO and a
 * nullable Int userType. Each getter and setter first asks InstrumentAPI.support about its own
 * key. If support agrees, the call goes to the shared companion surgeonFlag; otherwise the backing
 * field is read or written directly.
 */
package com.gallafen.mall.ui.dialog.purchase

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class RefundReasonQueryRspDTO {

    //退款原因
    var refundReasons: List<FulfillmentRefundReasonDTO>? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"1709386748")) {
                return surgeonFlag!!.`surgeon$dispatch`("1709386748",arrayOf(this)) as List<FulfillmentRefundReasonDTO>?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"56977128")) {
                // On the dispatched path the field is never assigned. A null result returns early,
                // and a non-null result simply ends the setter.
                surgeonFlag!!.`surgeon$dispatch`("56977128",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }
    //用户类型
    var userType: Int? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag,"-1266332406")) {
                return surgeonFlag!!.`surgeon$dispatch`("-1266332406",arrayOf(this)) as Int?
            } else {
                return field
            }
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag,"2024438016")) {
                surgeonFlag!!.`surgeon$dispatch`("2024438016",arrayOf(this,value)) ?: return
            }else {
                field=value
            }
        }

    /**
     * Being in the companion, surgeonFlag is a single static value shared by every instance of
     * this class.
     */
    companion object {
        @Transient
        private var surgeonFlag:ISurgeon?=null
    }
}
