package com.dingtalk.gaea

import android.net.ConnectivityManager
import com.dingtalk.gaea.android.bridge.base.AndroidUtils
import com.dingtalk.gaea.android.bridgeimpl.NetworkInterfaceMonitorImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The network monitor that Gaea registers for the IM engine: it asks for the cellular
 * network and watches connectivity changes while started, and lets both go when stopped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkInterfaceMonitorTest {
    @Test
    fun monitorHoldsTheCellularRequestAndReceiverOnlyWhileStarted() {
        val app = RuntimeEnvironment.getApplication()
        AndroidUtils.setContext(app)
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        fun watching() = shadowOf(app).registeredReceivers.any {
            it.intentFilter.hasAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
        val monitor = NetworkInterfaceMonitorImpl()

        monitor.start()
        assertEquals(1, connectivity.networkCallbacks.size)
        assertTrue(watching())

        monitor.stop()
        assertEquals(0, connectivity.networkCallbacks.size)
        assertFalse(watching())
    }
}
