/*
 * Decides whether a badge is enabled by reading the stored boolean under "key_message_setting_"
 * plus the badge id, defaulting to true when nothing is stored; a null id builds the key
 * "key_message_setting_null".
 */
package com.gallafen.mall.message.badge

import com.evvovan.badge.count.BadgeChecker
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import app.GlobalContext

class MessageBadgeChecker : BadgeChecker {
    override fun isEnabled(badgeId: String?): Boolean {
        val surgeon = surgeonFlag
        // When the instrumentation hook supports this method id, the dispatcher's result replaces
        // the storage lookup.
        if (InstrumentAPI.support(surgeon, "-1883499208")) {
            return surgeon!!.`surgeon$dispatch`("-1883499208", arrayOf<Any?>(this, badgeId)) as Boolean
        }
        return GlobalContext.getInstance().storage.get(
            "key_message_setting_" + badgeId,
            true
        )
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
