/*
 * Decides whether a launch goes through pull-up handling, using the intent's launcher category,
 * its data URI and the one-time channel pull-up state kept in storage.
 */
package com.gallafen.mall.launch

import android.content.Intent
import android.text.TextUtils
import app.GlobalContext
import com.gallafen.mall.utils.ChannelHelper

/**
 * 拉起入口判断。
 */
object PullUpGate {
    /**
     * launcher 入口返回 true；其他入口仅在既无 intent 数据、又无待使用的 channel 拉起地址时返回 true。
     * intent 为空时返回 false。
     */
    fun shouldHandlePullUp(intent: Intent?): Boolean {
        if (intent == null) return false
        val isLauncher = intent.hasCategory(Intent.CATEGORY_LAUNCHER)
        if (isLauncher) {
            return true
        }
        val intentUrl = intent.getData()?.toString()
        // A non-launcher intent passes only when it has no data and no unused channel URL is
        // waiting.
        return TextUtils.isEmpty(intentUrl) && !hasPendingPullUp()
    }

    private fun hasPendingPullUp(): Boolean {
        // Once the one-time flag is set, a channel URL no longer counts as pending.
        if (GlobalContext.getInstance().getStorage().get(launchJumpKey, false)) {
            return false
        }
        return !TextUtils.isEmpty(ChannelHelper.getInstance().getPullupChannel())
    }
}
