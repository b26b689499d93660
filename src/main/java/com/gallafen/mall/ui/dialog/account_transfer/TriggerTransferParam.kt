/*
 * Holds the two tokens used when triggering an account transfer, a channel auth token and a user
 * token, both null until set.
 */
package com.gallafen.mall.ui.dialog.account_transfer

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class TriggerTransferParam {
    /** 渠道的auth_token*/
    var channelAuthToken: String? = null
        get() {
            // Both tokens are read back through the hook check, so while dispatch is active the
            // stored field may not be what the getter returns.
            return if (InstrumentAPI.support(`$surgeonFlag`, "936140812")){
                `$surgeonFlag`!!.`surgeon$dispatch`("936140812", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "2078766674")){
                `$surgeonFlag`!!.`surgeon$dispatch`("2078766674", arrayOf<Any?>(this,value))
            }else field = value
        }
    /** jym_token 用户的token */
    var jymToken: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "768924345")){
                `$surgeonFlag`!!.`surgeon$dispatch`("768924345", arrayOf<Any?>(this)) as String?
            }else field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`, "-1815476923")){
                `$surgeonFlag`!!.`surgeon$dispatch`("-1815476923", arrayOf<Any?>(this,value))
            }else field = value
        }
    /**
     * All TriggerTransferParam instances share one hook slot, because it lives in the companion
     * object.
     */
    companion object{
        // hotpatch hook, looked up by name
        @Transient
        @JvmStatic
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
