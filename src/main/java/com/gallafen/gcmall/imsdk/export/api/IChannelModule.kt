/*
 * Declares a channel module API, kept from shrinking, that can be paused and resumed and reports
 * open-state changes to added listeners through online and offline callbacks.
 */
package com.gallafen.gcmall.imsdk.export.api

import androidx.annotation.Keep

@Keep
interface IChannelModule {
    /**
     * 用于添加channel链接状态回调,
     */
    fun addChannelOpenStatusListener(listener: ChannelOpenStatusListener)
    fun pause()
    fun resume()
    interface ChannelOpenStatusListener {
        /**
         * Channel Open 成功回调。
         * 说明：可以用于监听Channel状态，从关闭到打开
         */
        fun onChannelOnline()

        /**
         * Channel Open 失败回调
         */
        fun onChannelOffline()

    }
}
