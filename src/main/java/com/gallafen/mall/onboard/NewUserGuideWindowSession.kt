/*
 * Holds at most one dismiss listener for the guide flow and calls it once, through release.
 * startSession releases any earlier listener before storing the new one. Each schedule method arms
 * one delayed release on the main looper and replaces any earlier timer. The cancel methods clear
 * that timer.
 */
package com.gallafen.mall.onboard

import android.os.Handler
import android.os.Looper
import com.gallafen.base.winqueue.WindowDismissListener
import log.AppLog

/**
 * 统一管理新用户引导弹窗的会话生命周期，并提供超时兜底释放。
 */
object NewUserGuideWindowSession {
    private const val GOODS_LIST_HANDOFF_TIMEOUT_MS = 15_000L
    private const val H5_GOODS_LIST_FILTER_TIMEOUT_MS = 30 * 60_000L
    private const val H5_GOODS_LIST_GUIDE_TIMEOUT_MS = 5 * 60_000L
    private const val FILTER_OPEN_TIMEOUT_MS = 10_000L
    /**
     * When called off the main thread, release and scheduleRelease repost themselves to this
     * handler, so they run later.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var pendingRelease: Runnable? = null

    private var listener: WindowDismissListener? = null

    fun startSession(listener: WindowDismissListener) {
        release("replace_session")
        this.listener = listener
    }

    fun release(reason: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { release(reason) }
            return
        }
        removePendingCallback()
        // Clearing the listener before onDismiss makes later releases do nothing, such as a timer
        // firing after a manual release.
        val current = listener ?: return
        listener = null
        AppLog.log("NewUserGuideWindowSession release: $reason")
        current.onDismiss()
    }

    fun scheduleGoodsListHandoffTimeout() {
        scheduleRelease(GOODS_LIST_HANDOFF_TIMEOUT_MS, "goods_list_handoff_timeout")
    }

    /**
     * Clears whichever timer is pending, no matter which schedule method set it.
     * cancelFilterTimeout does the same.
     */
    fun cancelHandoffTimeout() {
        removePendingCallback()
    }

    fun scheduleH5GoodsListFilterTimeout() {
        scheduleRelease(H5_GOODS_LIST_FILTER_TIMEOUT_MS, "h5_goods_list_filter_timeout")
    }

    fun scheduleH5GoodsListGuideTimeout() {
        scheduleRelease(H5_GOODS_LIST_GUIDE_TIMEOUT_MS, "h5_goods_list_guide_timeout")
    }

    /**
     * 在主线程上延迟释放当前会话；没有活动会话时不安排。
     */
    private fun scheduleRelease(delayMs: Long, reason: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { scheduleRelease(delayMs, reason) }
            return
        }
        removePendingCallback()
        // With no session there is nothing to release, so no timer is armed.
        if (listener == null) {
            return
        }
        val callback = Runnable { release(reason) }
        pendingRelease = callback
        handler.postDelayed(callback, delayMs)
    }

    fun scheduleFilterOpenTimeout() {
        scheduleRelease(FILTER_OPEN_TIMEOUT_MS, "filter_open_timeout")
    }

    fun cancelFilterTimeout() {
        removePendingCallback()
    }

    private fun removePendingCallback() {
        pendingRelease?.let(handler::removeCallbacks)
        pendingRelease = null
    }
}
