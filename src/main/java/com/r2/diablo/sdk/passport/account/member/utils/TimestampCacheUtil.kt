/*
 * Keeps a per-key "last action" time in local preferences and reports whether a given number of
 * days has passed since it was recorded. Each method builds the stored key from the same prefix,
 * so callers pass only their own suffix. Clearing a key makes the next check report expired.
 */
package com.r2.diablo.sdk.passport.account.member.utils

import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import logging.MemberLog
import java.util.concurrent.TimeUnit

public object TimestampCacheUtil {
    private const val LAST_ACTION_TIMESTAMP_KEY = "last_action_timestamp__"

    // 记录时间戳，自定义key
    public fun recordTimestamp(key: String) {
        val fullKey = "$LAST_ACTION_TIMESTAMP_KEY$key"
        val currentTimestamp = System.currentTimeMillis()
        MemberLog.log("TimestampCacheUtil fullKey = $fullKey currentTimestamp: $currentTimestamp")
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        if (preferences != null) {
            try {
                // Write failures are swallowed, and nothing is stored when preferences are
                // unavailable.
                preferences.putLong(fullKey, currentTimestamp)
            } catch (e: Exception) {
            }
        }
    }

    // 清除时间戳缓存，自定义key
    public fun clearTimestamp(key: String) {
        val fullKey = "$LAST_ACTION_TIMESTAMP_KEY$key"
        MemberLog.log("TimestampCacheUtil clearTimestampCache for key: $fullKey")
        DiablobaseLocalStorage.getInstance().preferences?.removeValueForKey(fullKey)
    }

    // 检测时间差，自定义key和日期范围
    public fun isTimestampExpired(key: String, daysToCheck: Int): Boolean {
        val fullKey = "$LAST_ACTION_TIMESTAMP_KEY$key"
        val preferences = DiablobaseLocalStorage.getInstance().preferences
        var cachedTimestamp: Long? = null
        if (preferences != null) {
            cachedTimestamp = try {
                // A key that was never recorded, or was cleared, reads as 0, so the elapsed time
                // becomes the full epoch time and the check reports expired.
                preferences.getLong(fullKey, 0L)
            } catch (e: Exception) {
                null
            }
        }
        MemberLog.log("TimestampCacheUtil Checking time elapsed for key: $fullKey, cachedTimestamp: $cachedTimestamp, daysToCheck: $daysToCheck")

        if (cachedTimestamp == null) {
            return true
        }

        val currentTime = System.currentTimeMillis()
        val timeElapsed = currentTime - cachedTimestamp
        val daysToMillis = TimeUnit.DAYS.toMillis(daysToCheck.toLong())
        MemberLog.log("TimestampCacheUtil Time difference for key: $fullKey is ${timeElapsed}ms, which is $daysToCheck days in ms: $daysToMillis")

        // For example, daysToCheck 3 gives 259,200,000 ms, so a time recorded two days earlier
        // (172,800,000 ms) is not expired. With daysToCheck 0, the check reports expired unless
        // the clock went back.
        return timeElapsed >= daysToMillis
    }
}
