/*
 * Adds click listeners that drop clicks arriving too soon after the last accepted one. The
 * one-argument form uses 800 ms.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.view.View

/**
 * View点击控制
 */
fun View.setOnNoDoubleClickListener(interval: Long, onNoDoubleClick: View.OnClickListener) {
    // This is captured per call, so each listener throttles on its own.
    var lastClickTime = 0L
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            // The gap must be strictly greater than interval. With 800 ms, clicks at t, t+500 and
            // t+900 fire at t and t+900 only, because a dropped click does not reset the time.
            if (currentTime - lastClickTime > interval) {
                lastClickTime = currentTime
                onNoDoubleClick.onClick(v)
            }
        }
    })
}

fun View.setOnNoDoubleClickListener(onNoDoubleClick: View.OnClickListener) {
    setOnNoDoubleClickListener(800, onNoDoubleClick)
}
