/*
 * Decides which badge ids may show: "msgTab" and "imPass" always pass, the three unread-count ids
 * pass only while their message setting is on, and every other id is rejected.
 */
package com.gallafen.mall.utils

import com.evvovan.badge.count.BadgeFilter
import appcontext.AppContextHolder

class MessageBadgeFilter : BadgeFilter {
    private val alwaysVisibleIds = listOf("msgTab", "imPass")
    private val conditionalIds = setOf(
        "tradeDynamicUnreadCount",
        "systemNotifyUnreadCount",
        "discountRecommendUnreadCount"
    )

    override fun accept(badgeId: String): Boolean {
        if (badgeId in alwaysVisibleIds) return true
        if (badgeId in conditionalIds && isMessageSettingOn(badgeId)) return true
        return false
    }

    private fun isMessageSettingOn(badgeId: String): Boolean {
        val key = KV_KEY_MESSAGE_SETTING_PREFIX + badgeId
        // The key is the prefix plus the badge id, and an unset key counts as on.
        return AppContextHolder.getInstance().getKeyValueStorage().get(key, true)
    }

    companion object {
        private const val KV_KEY_MESSAGE_SETTING_PREFIX = "key_message_setting_"
    }
}
