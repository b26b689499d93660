/*
 * Reports the outcome of an account rebind as a success flag plus a failure code and message. Each
 * accessor goes through the shared hook check before it touches its backing field.
 */
package com.gallafen.mall.ui.dialog.account_transfer

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class RebindResultDTO {
    /** 重新绑定是否成功 */
    var rebindSuccess: Boolean = false
        get() {
            // rebindSuccess starts as false rather than null, so an object whose flag was never
            // set reads as not successful.
            return if (InstrumentAPI.support(`$surgeonFlag`, "-1797386975")){
                // Unlike the other accessors here, the result is cast to a non-null Boolean, so
                // the hook must return a Boolean; null would fail the cast.
                `$surgeonFlag`!!.`surgeon$dispatch`("-1797386975", arrayOf<Any?>(this)) as Boolean
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-495299125")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-495299125", arrayOf<Any?>(this,value))
            }else field = value
        }
    /** 重新绑定失败code */
    var rebindFailCode: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "163704897")){
                `$surgeonFlag`!!.`surgeon$dispatch`("163704897", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "1662777789")){
                // A dispatched setter leaves the field as it was, and the code and message are set
                // independently, so a code can exist without a message.
                `$surgeonFlag`!!.`surgeon$dispatch`("1662777789", arrayOf<Any?>(this,value))
            }else field = value
        }
    /** 重新绑定失败msg */
    var rebindFailMsg: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "1415823523")){
                `$surgeonFlag`!!.`surgeon$dispatch`("1415823523", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-927807437")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-927807437", arrayOf<Any?>(this,value))
            }else field = value
        }

    companion object{
        // hotpatch hook, looked up by name
        @Transient
        @JvmStatic
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
