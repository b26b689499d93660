/*
 * Contract for checking connectivity and stopping observation, with listeners notified on the main
 * thread.
 */
package com.gallafen.base.common

import androidx.annotation.MainThread

interface NetworkObserver {
    /**
     * 判断当前联网状态
     */
    fun isOnline(): Boolean
    fun shutdown()

    interface NetworkListener {
        @MainThread
        fun onStateChanged(isOnline: Boolean)
    }
}
