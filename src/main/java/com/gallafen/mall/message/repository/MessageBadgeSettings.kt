/*
 * Reads and writes the per-badge enabled flag in GlobalContext storage under the same key that
 * MessageBadgeChecker reads, so a missing entry counts as enabled. Changing the flag immediately
 * recomputes that badge's count.
 */
package com.gallafen.mall.message.repository

import com.evvovan.badge.count.BadgeCountManager
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.message.badge.MessageBadgeChecker
import app.GlobalContext

/**
 * 消息徽标设置仓库
 */
class MessageBadgeSettings {

    fun isBadgeEnabled(badgeId: String): Boolean {
        val surgeon = surgeonFlag
        return if (InstrumentAPI.support(surgeon, "-784868088")) {
            surgeon!!.`surgeon$dispatch`("-784868088", arrayOf<Any>(this, badgeId)) as Boolean
        } else GlobalContext.getInstance().storage.get(
            "key_message_setting_" + badgeId,
            true
        )
    }

    fun setBadgeEnabled(badgeId: String, enable: Boolean) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "669872988")) {
            surgeon!!.`surgeon$dispatch`("669872988", arrayOf<Any>(this, badgeId, enable))
            return
        }
        // The flag must be stored before the recount, because the checker handed to getBadgeCount
        // reads this value.
        GlobalContext.getInstance().storage.put("key_message_setting_" + badgeId, enable)
        // The count obtained with a fresh MessageBadgeChecker is written back under the same badge
        // id.
        val badgeManager = BadgeCountManager
        badgeManager.setBadgeCount(
            badgeId,
            badgeManager.getBadgeCount(badgeId, MessageBadgeChecker())
        )
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
