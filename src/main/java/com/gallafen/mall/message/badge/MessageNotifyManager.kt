/*
 * Reacts to app-wide notifications. For the browser foreground and background keys, it takes the
 * "url" string from the notification's bundle and passes it to the shared
 * MessageInterceptorsManager instance. On account logout, it deletes the stored
 * "topMsgNotification" entry. A null notification, a missing bundle, a missing url or any other
 * key ends the call with no effect beyond the log line.
 */
package com.gallafen.mall.message.badge

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.message.MessageInterceptorsManager
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import app.GlobalContext
import AppLog.Logger3

class MessageNotifyManager : INotify {
    override fun onNotify(notification: Notification2?) {
        val surgeon = surgeonFlag
        // If the instrumentation hook supports this method id, the whole call goes to the
        // dispatcher and none of the handling below runs.
        if (InstrumentAPI.support(surgeon, "2099575373")) {
            surgeon!!.`surgeon$dispatch`("2099575373", arrayOf<Any?>(this, notification))
            return
        }
        if (notification != null) {
            Logger3.log("MessageLoginManager onNotify() called with: notification = $notification")
            when (notification.key) {
                "browser_notification_foreground" -> {
                    val bundle = notification.data
                    if (bundle != null) {
                        val url: String? = bundle.getString("url")
                        if (url != null) {
                            MessageInterceptorsManager.instance
                                .onBrowserForeground(url) {
                                    Logger3.log("MessageLoginManager foreground callback, url = $url")
                                }
                        }
                    }
                }
                "browser_notification_background" -> {
                    val bundle = notification.data
                    if (bundle != null) {
                        val url: String? = bundle.getString("url")
                        if (url != null) {
                            MessageInterceptorsManager.instance
                                .onBrowserBackground(url)
                        }
                    }
                }
                "action_account_logout" -> {
                    GlobalContext.getInstance().storage.remove("topMsgNotification")
                }
                else -> {}
            }
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        private val TAG: String = "MessageLoginManager"
    }
}
