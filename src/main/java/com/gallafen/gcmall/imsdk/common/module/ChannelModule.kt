/*
 * Maps connection-state changes of the DPS auth service for one uid onto a
 * ChannelOpenStatusListener, and tells the engine when the app goes to background or foreground.
 * Each listener is wrapped in a DPSAuthListener whose other callbacks do nothing, and wrappers
 * stay registered until onLogout or onDestroy calls clear.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.base.DPSAuthListener
import com.alibaba.dingpaas.base.DPSConnectionStatus
import com.alibaba.dingpaas.base.DPSPubEngine
import com.gallafen.gcmall.imsdk.export.api.IChannelModule

class ChannelModule(val uid: String) : IChannelModule, LifecycleListener {

    private fun clear() {
        // The manager is looked up by uid on each call, so clear acts on whatever manager exists
        // at that moment.
        val manager = DPSPubEngine.getDPSEngine()?.getDPSManager(uid)
        manager?.authService?.removeAllListeners()
    }

    override fun addChannelOpenStatusListener(listener: IChannelModule.ChannelOpenStatusListener) {
        // With no manager for this uid the listener is never registered and nothing is reported.
        val manger = DPSPubEngine.getDPSEngine().getDPSManager(uid) ?: return
        manger.authService?.let {
            // Each call adds a new wrapper, so registering one listener twice gives two callbacks
            // per change.
            it.addListener(object : DPSAuthListener {
                override fun onGetAuthCodeFailed(code: Int, message: String) {
                }

                override fun onMainServerCookieRefresh(cookie: String) {
                }

                override fun onDeviceStatus(
                    lockStatus: Int,
                    autoLockTime: Int,
                    powerPercent: Int,
                    lockUpdateTime: Long
                ) {
                }

                override fun onConnectionStatusChanged(status: DPSConnectionStatus) {
                    // Statuses other than these two produce no callback.
                    if (status == DPSConnectionStatus.CS_CONNECTED) {
                        listener?.onChannelOnline()
                    } else if (status == DPSConnectionStatus.CS_UNCONNECTED) {
                        listener?.onChannelOffline()
                    }
                }

                override fun onKickout(reason: String) {
                }

                override fun onLocalLogin() {
                }

            })
        }
    }

    override fun onCreate() {
    }

    override fun onLogin() {
    }

    override fun onLogout() {
        clear()
    }

    override fun onDestroy() {
        clear()
    }

    override fun pause() {
        DPSPubEngine.getDPSEngine()?.let { it.onAppDidEnterBackground() }
    }

    override fun resume() {
        DPSPubEngine.getDPSEngine()?.let { it.onAppWillEnterForeground() }
    }


}
