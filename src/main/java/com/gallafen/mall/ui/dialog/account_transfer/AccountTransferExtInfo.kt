/*
 * Holds the text and identifiers for an account transfer dialog: title, logo, description, two
 * scene strings, a client id and an order id, all nullable and null until set. Every getter and
 * setter first asks InstrumentAPI.support whether the shared companion hook handles its own key.
 * If it does, the call goes to surgeon$dispatch with this (plus the new value for setters) and the
 * backing field is bypassed; otherwise the field is read or written directly. The hook is a single
 * static field, so its state applies to every instance at once, and no call order is required.
 */
package com.gallafen.mall.ui.dialog.account_transfer

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class AccountTransferExtInfo {
    var title: String? = null
        get() {
            // Each accessor has its own key string, and a getter and its setter use different
            // keys, so routing one does not route the other.
            return if (InstrumentAPI.support(`$surgeonFlag`, "1309915901")){
                // The dispatched result is cast to String?, so the hook may return null but must
                // not return any other type.
                `$surgeonFlag`!!.`surgeon$dispatch`("1309915901", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "149087513")){
                // When the setter is dispatched the backing field is left unchanged, so a later
                // getter that is not dispatched still returns the old value.
                `$surgeonFlag`!!.`surgeon$dispatch`("149087513", arrayOf<Any?>(this,value))
            }else field = value
        }


    var logo: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "1037790684")){
                `$surgeonFlag`!!.`surgeon$dispatch`("1037790684", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "1813983362")){
                `$surgeonFlag`!!.`surgeon$dispatch`("1813983362", arrayOf<Any?>(this,value))
            }else field = value
        }

    /**
     * 弹框信息
     */
    var description: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "-932915423")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-932915423", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-1155558283")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-1155558283", arrayOf<Any?>(this,value))
            }else field = value
        }
    /**
     * 主动触发绑定弹框允许场景
     */
    var triggerRebindScene: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "-1482583083")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-1482583083", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "1242558121")){
                `$surgeonFlag`!!.`surgeon$dispatch`("1242558121", arrayOf<Any?>(this,value))
            }else field = value
        }
    /**
     * 发送短信验证码场景
     */
    var sendSmsScene: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "-1269026676")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-1269026676", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-287240238")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-287240238", arrayOf<Any?>(this,value))
            }else field = value
        }
    /**
     * 当前主体id
     */
    var clientId: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "1321672695")){
                `$surgeonFlag`!!.`surgeon$dispatch`("1321672695", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-1860147257")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-1860147257", arrayOf<Any?>(this,value))
            }else field = value
        }
    /**
     * 订单id
     */
    var orderId: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "-1493959506")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-1493959506", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-684358008")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-684358008", arrayOf<Any?>(this,value))
            }else field = value
        }

    companion object{
        // hotpatch hook, looked up by name
        @Transient
        @JvmStatic
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
