package com.gallafen.mall.norrevex.probe

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.ResultReceiver
import com.gallafen.mall.norrevex.NorreVexLogger

/**
 * Loads a component's .so files in a process of its own (android:process in the manifest), so a
 * library that crashes on load takes down only this process. Answers NorreVexProbeClient through
 * its ResultReceiver: 1 when every file loaded, 0 otherwise.
 */
class NorreVexProbeService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val paths = intent?.getStringArrayListExtra("dynamic_so_paths").orEmpty()
        @Suppress("DEPRECATION")
        val receiver = intent?.getParcelableExtra<ResultReceiver>("dynamic_so_receiver")
        val loaded = try {
            paths.forEach { System.load(it) }
            paths.isNotEmpty()
        } catch (e: Throwable) {
            NorreVexLogger.logError("probe", "probe", "LOAD_FAILED", e)
            false
        }
        receiver?.send(if (loaded) 1 else 0, null)
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
