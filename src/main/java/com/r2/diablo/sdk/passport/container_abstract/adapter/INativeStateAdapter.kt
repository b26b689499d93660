/*
 * Declares the native-side reporting hooks: performance logs, key-action prints and tracking
 * commits. NativeStateHelper puts an extra logPrint2 entry behind the surgeon instrumentation
 * check.
 */
package com.r2.diablo.sdk.passport.container_abstract.adapter

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import org.json.JSONObject

interface INativeStateAdapter {
    /**
     * 监控性能
     */
    fun log(eventType: String, map: HashMap<String, String>?)

    /**
     * 记录关键动作
     */
    fun logPrint(keyAction: String) {}

    /**
     * 埋点
     */
    fun commitUt(eventType: String, eventId: String?, page: String?, methodName: String?, arg1: String?, arg2: String?, arg3: String?, extraParamsJsonObj: JSONObject?)


    object NativeStateHelper {
        @kotlin.jvm.Transient
        private var `$surgeonFlag`: ISurgeon? = null

        /** 仅在补丁生效时转发，否则不做任何事 */
        @JvmStatic
        fun logPrint2(instance: INativeStateAdapter, keyAction: String) {
            val localHash = "1302700895"
            val surgeon = `$surgeonFlag`
            // The call is dispatched with the instance and action only when support accepts this
            // flag and hash. Otherwise nothing runs, not even instance.logPrint.
            if (InstrumentAPI.support(surgeon, localHash)) {
                surgeon!!.`surgeon$dispatch`(localHash, arrayOf<Any?>(instance, keyAction))
            }
        }
    }
}
