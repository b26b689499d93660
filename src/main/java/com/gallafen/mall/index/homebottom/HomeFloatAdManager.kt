/*
 * Decides whether to show a floating popup at the bottom of the home screen. It fetches a list of
 * popup configs from a remote service, picks the first one that passes the expiry and
 * display-frequency checks, and hands it to the HomeBottomFloatView. It registers for account
 * login and logout notifications at construction, so destroy must be called to unregister them.
 * Fetches happen on foreground, on login, and on logout after the view is hidden; going to
 * background only stops the view's tick.
 */
package com.gallafen.mall.index.homebottom

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.GlobalContext
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2 as Notification
import com.r2.diablo.arch.library.base.util.ChannelUtil
import logging.Logger
import request.RequestParams2 as RequestParams

class HomeFloatAdManager(private val owner: LifecycleOwner, private val view: HomeBottomFloatView) :
    INotify {

    /**
     * Registration happens as soon as the instance is built, so onNotify can fire before any
     * explicit check has run.
     */
    init {
        GundamxFramework.getInstance().environment.registerNotification(
            "action_account_login",
            this
        )
        GundamxFramework.getInstance().environment.registerNotification(
            "action_account_logout",
            this
        )
    }

    private var homeFloatService: HomeFloatService =
        MtopServiceFactory.createService(HomeFloatService::class.java)

    var enableShow = true
        set(value) {
            view.enableShow = value
            field = value
        }

    /**
     * An item is rejected if it has no id, if its countdown timestamp is already past, or if its
     * frequency window has not elapsed since the last recorded show.
     */
    private fun checkIsValid(data: HomeBottomConfig): Boolean {
        if (data.id.isNullOrEmpty()) {
            return false
        }
        if (data.countdown != null && data.countdown!! < System.currentTimeMillis()) {
            return false
        }

        if (data.displayFrequency != null) {
            var interval = data.displayFrequency!!.toLong()
            var lastShowTime = getLastShowTime(data.id!!)

            // check interval (minutes) since the last time this popup was shown
            Logger.log("HomeFloatView, lastShowTime: ${lastShowTime}, ${System.currentTimeMillis()}")
            // displayFrequency is in minutes. For example, an interval of 30 with lastShowTime
            // 1,000,000 ms blocks the popup until now exceeds 2,800,000 ms. A stored -1 (never
            // shown) skips this check.
            if (lastShowTime > 0 && lastShowTime + interval * 1000 * 60 >= System.currentTimeMillis()) {
                return false
            }
        }

        return true
    }

    companion object {
        fun buildKey(id: String): String {
            return "float_popup_${id}"
        }
    }

    private fun getLastShowTime(id: String): Long {
        // -1 is the fallback when no time has been stored for this id's key.
        return GlobalContext.getInstance().storage.get(buildKey(id), -1L)
    }

    private fun internalCheckHome() {
        Logger.log("HomeFloatView, internalCheckHome")
        // Request params are built inside the request block. On success the list goes to
        // updateFloatView; no other result is handled here.
        owner.launchAndCollect({
            val params = RequestParams.builder().put("bizId", "1").put("platform", "1")
                .put("channel", ChannelUtil.getChannelId2()).build()
            homeFloatService.getHomeBottomPopupConfig(params)
        }, {
            onSuccess { data -> updateFloatView(data) }
        })
    }

    fun checkHomePopupFloat() {
        Logger.log("HomeFloatView, checkHomePopupFloat")
        // The fetch is skipped until the login service reports it is initialised;
        // internalCheckHome itself does not check this.
        if (!UserLoginHelper.isServiceInit()) {
            return
        }
        internalCheckHome()
    }

    /**
     * Returns true once a config is loaded into the view. The first valid item in list order wins.
     * A null or empty list returns false and leaves the view as it was.
     */
    internal fun updateFloatView(data: List<HomeBottomConfig>?): Boolean {
        if (data.isNullOrEmpty()) {
            return false
        }

        for (item in data) {
            if (checkIsValid(item)) {
                view.loadConfig(item)
                return true
            }
        }

        return false
    }

    fun destroy() {
        GundamxFramework.getInstance().environment.unregisterNotification(
            "action_account_login",
            this
        )
        GundamxFramework.getInstance().environment.unregisterNotification(
            "action_account_logout",
            this
        )
    }

    fun onForeground() {
        view.resumeCountdown()
        internalCheckHome()
    }

    fun onBackground() {
        view.cancelTick()
    }

    override fun onNotify(notification: Notification?) {
        // The login path goes through checkHomePopupFloat, so it respects service init; the logout
        // path calls internalCheckHome directly.
        when (notification?.key) {
            "action_account_login" -> {
                // 需要监听登录回调刷新数据
                checkHomePopupFloat()
            }
            "action_account_logout" -> {
                // 隐藏当前显示浮层
                view.cancelTick()
                view.visibility = View.GONE
                // 退出登录状态重新获取一次数据
                internalCheckHome()
            }
        }
    }
}
