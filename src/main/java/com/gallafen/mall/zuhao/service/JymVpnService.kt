package com.gallafen.mall.zuhao.service

import android.content.Intent
import android.net.VpnService
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import hev.sockstun.ProxyParams
import hev.sockstun.TProxyService
import AppLog.Logger3

/**
 * The rental login's VPN: routes the game's traffic (the packages given) through the order's SOCKS5
 * server by the tunnel of hev.sockstun. Started after the user allowed the VPN (VpnService.prepare).
 */
class JymVpnService : VpnService() {

    companion object {
        private const val ACTION_STOP = "com.gallafen.gcmall.vpn.stop"

        @Volatile
        private var running = false

        @JvmStatic
        fun isRunning(): Boolean = running

        @JvmStatic
        fun startVpn(server: String?, port: Int, account: String?, password: String?, packageNames: ArrayList<String>) {
            start(server, port, account, password, packageNames)
        }

        @JvmStatic
        fun start(server: String?, port: Int, account: String?, password: String?, packageNames: ArrayList<String>) {
            val context = GundamxFramework.getApplicationContext2()
            context.startService(Intent(context, JymVpnService::class.java)
                .putExtra("server", server).putExtra("port", port)
                .putExtra("account", account).putExtra("password", password)
                .putStringArrayListExtra("packageNames", packageNames))
        }

        @JvmStatic
        fun stop() {
            val context = GundamxFramework.getApplicationContext2()
            context.startService(Intent(context, JymVpnService::class.java).setAction(ACTION_STOP))
        }
    }

    private var tunnel: TProxyService? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null || intent.action == ACTION_STOP) {
            stopTunnel()
            stopSelf()
            return START_NOT_STICKY
        }
        stopTunnel()
        val params = ProxyParams().apply {
            socksAddress = intent.getStringExtra("server")
            socksPort = intent.getIntExtra("port", 0)
            socksUsername = intent.getStringExtra("account")
            socksPassword = intent.getStringExtra("password")
            apps = intent.getStringArrayListExtra("packageNames")?.toSet()
        }
        val t = TProxyService()
        running = t.startService(this, Builder(), params)
        tunnel = if (running) t else null
        Logger3.info("zuhao JymVpnService start ${params.socksAddress}:${params.socksPort} running=$running")
        return START_NOT_STICKY
    }

    private fun stopTunnel() {
        tunnel?.stopService()
        tunnel = null
        running = false
    }

    override fun onRevoke() {
        stopTunnel()
        super.onRevoke()
    }

    override fun onDestroy() {
        stopTunnel()
        super.onDestroy()
    }
}
