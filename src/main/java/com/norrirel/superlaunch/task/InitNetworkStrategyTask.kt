package com.norrirel.superlaunch.task

import android.util.Log

/**
 * Network strategy start-up (InitNetworkStrategy in the stage plan). The network SDK here is the
 * stand-in of stubs/anetwork, which keeps no connection-strategy table to load, so the connection
 * strategy stays the system's and the task only holds its place in the plan.
 */
class InitNetworkStrategyTask : LaunchTask("InitNetworkStrategy") {
    override fun run() {
        Log.i("InitNetworkStrategy", "connection strategy: system default")
    }
}
