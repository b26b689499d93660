/*
 * Merges bursts of incoming push messages and shows only the latest one, either as a top
 * notification with optional sound and vibration or as a normal notification. enqueueMessage
 * stores the message in a shared pending slot, locking on the AgooMessage class. It schedules
 * flushTask 200 ms later only when the slot was empty. flushPendingMessage takes and clears the
 * slot under the same lock, then hands the message to showMessage. lastSoundTime limits sound and
 * vibration to once per 5000 ms of uptime.
 */
package com.gallafen.mall.message

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import app.GlobalContext
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.notification.api.INotificationService
import com.gallafen.push.api.model.AgooMessage
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.PermissionUtils
import executor.ThreadUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Uptime in ms of the last sound/vibration window. It starts at 0, so the first qualifying message
 * passes the 5000 ms check.
 */
private var lastSoundTime = 0L

/**
 * A non-null value means a flush is already scheduled, so later messages only overwrite it.
 */
private var pendingMessage: AgooMessage? = null

/**
 * One shared Runnable, so every delayed post runs the same flush.
 */
private val flushTask = Runnable { flushPendingMessage() }

// Messages arriving within the delay are coalesced; only the latest one is shown.
fun enqueueMessage(msg: AgooMessage?) {
    if (null == msg) {
        return
    }
    var waitFlush: Boolean
    synchronized(AgooMessage::class.java) {
        // Suppose messages A, B and C arrive within 200 ms. Only A finds the slot empty and posts
        // the task. B and C overwrite the slot, and the flush shows C.
        waitFlush = (pendingMessage == null)
        pendingMessage = msg
    }
    if (waitFlush) {
        // The 200 ms delay counts from the first message of a burst, not from the latest.
        ThreadUtils.postDelayed(200, flushTask)
    }
}

private fun flushPendingMessage() {
    var msg: AgooMessage?
    synchronized(AgooMessage::class.java) {
        // Reading and clearing together under the lock means any message enqueued after this point
        // finds an empty slot and schedules a new flush.
        msg = pendingMessage
        pendingMessage = null
    }
    msg?.let { showMessage(it) }
}

private fun showMessage(msg: AgooMessage) {
    // A tech log entry is committed for every flushed message before a display path is chosen.
    // Missing push data ids are logged as null.
    BizLogBuilder.createTech("pushV2_msg_show")
            .addMapArgs(
                    mapOf(
                            "msgId" to msg.internalPushData()?.getMsgId(),
                            "pushId" to msg.internalPushData()?.getPushId(),
                            "msgType" to msg.msgType?.toString(),
                            "bizType" to msg.bizType))
            .commit2()
    // The top-style path needs the app in the foreground and show style 1. A null anywhere in the
    // ext chain, or any other style, falls through to the normal notification.
    if (PermissionUtils.isAppForeground() && msg.messageBody?.exts?.prodata?.data?.getShowStyle() == 1) {
        val interceptedByActivity = MessageInterceptorsManager.instance.isIntercepted(msg)
        // The top notification (type 2) is skipped when an interceptor claims the message or the
        // setting is off (default on). Sound and vibration below still run.
        if (!interceptedByActivity && GlobalContext.instance.storage
                .get("key_message_setting_topMsgNotification", true)) {
            val notificationService = ServiceLocator.get(INotificationService::class.java)
            notificationService?.showNotification(2, msg.toNotifyMessage())
        }
        val now = SystemClock.uptimeMillis()
        // Example: messages at uptime 10000 and 13000 ms. The second is within 5000 ms, so it gets
        // no sound or vibration. lastSoundTime is updated even when both settings are off.
        if (now - lastSoundTime > 5000) {
            lastSoundTime = now
            if (GlobalContext.instance.storage.get("key_message_setting_setting_sound_notify", true)) {
                // Playback runs on the IO dispatcher because prepare() blocks until the source is
                // ready.
                GlobalScope.launch(Dispatchers.IO) {
                    var player: MediaPlayer? = null
                    try {
                        val ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                        val mediaPlayer = MediaPlayer()
                        player = mediaPlayer
                        mediaPlayer.reset()
                        mediaPlayer.setDataSource(GlobalContext.instance.application, ringUri)
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                        mediaPlayer.isLooping = false
                        mediaPlayer.prepare()
                        // The player releases itself on completion. If anything throws first, the
                        // catch releases it instead.
                        mediaPlayer.setOnCompletionListener { it.release() }
                        mediaPlayer.start()
                    } catch (ignore: Exception) {
                        player?.release()

                    }
                }
            }
            if (GlobalContext.instance.storage.get("key_message_setting_setting_shock_notify", true)) {
                GlobalScope.launch(Dispatchers.IO) {
                    val vibrator = GlobalContext.instance.application
                            .getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                    vibrator?.let {
                        // Cancels any ongoing vibration before starting the 200 ms buzz.
                        it.cancel()
                        // API 26 and later use a one-shot VibrationEffect. Older versions use the
                        // plain duration overload.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            it.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
                        } else {
                            it.vibrate(200)
                        }
                    }
                }
            }
        }
    } else {
        showNormalNotification(msg)
    }
}

private fun showNormalNotification(msg: AgooMessage) {
    val notificationService = ServiceLocator.get(INotificationService::class.java)
    // Type 1 is the normal notification. Nothing is shown when no notification service is
    // registered.
    notificationService?.showNotification(1, msg.toNotifyMessage())
}
