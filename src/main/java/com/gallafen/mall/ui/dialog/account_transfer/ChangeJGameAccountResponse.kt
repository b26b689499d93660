/*
 * Carries three read-only nullable strings for a changed account: nickname, avatar and local id.
 */
package com.gallafen.mall.ui.dialog.account_transfer

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
class ChangeJGameAccountResponse {
    var nickName: String? = null
        /**
         * The setters are private and plain, so other classes can only read these values, and only
         * the getters pass through the hook check.
         */
        private set
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "1124247412")){
                // When the getter is dispatched, the hook's result replaces the field value; it
                // must be a String or null.
                `$surgeonFlag`!!.`surgeon$dispatch`("1124247412", arrayOf<Any?>(this)) as String?
            }else field
        }
    var avatar: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "1730691967")){
                `$surgeonFlag`!!.`surgeon$dispatch`("1730691967", arrayOf<Any?>(this)) as String?
            }else field
        }
        private set
    var localId: String? = null
        get() {
            return if (InstrumentAPI.support(`$surgeonFlag`, "970989878")){
                `$surgeonFlag`!!.`surgeon$dispatch`("970989878", arrayOf<Any?>(this)) as String?
            }else field
        }
        private set

    companion object{
        // hotpatch hook, looked up by name
        @Transient
        @JvmStatic
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
