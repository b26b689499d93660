/*
 * Checks that RealNetworkObserver reads online status from the connectivity service's network
 * capabilities, posts each change to its listener on the main looper, and removes its callback on
 * shutdown. setInternet rewrites the shadowed capabilities of every known network. The test then
 * drives the observer's registered network callback by hand and drains the main looper, so the
 * posted notification runs before the assertions.
 */
package com.gallafen.base.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Network online-status observer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RealNetworkObserverTest {

    private val cm = RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Gives every network the same new capabilities object, so passing false leaves no network
     * with the internet capability and replaces any earlier true.
     */
    private fun setInternet(hasInternet: Boolean) {
        val caps = ShadowNetworkCapabilities.newInstance()
        if (hasInternet) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        cm.allNetworks.forEach { shadowOf(cm).setNetworkCapabilities(it, caps) }
    }

    @Test
    fun reportsOnlineFromTheNetworksAndTellsTheListenerOnTheMainThread() {
        setInternet(true)
        val states = mutableListOf<Boolean>()
        val observer = RealNetworkObserver(cm, object : NetworkObserver.NetworkListener {
            override fun onStateChanged(isOnline: Boolean) {
                // The assertion runs inside the callback, so the test fails if the notification
                // arrives on any thread other than the main looper's.
                assertTrue(Looper.myLooper() == Looper.getMainLooper())
                states.add(isOnline)
            }
        })
        assertTrue(observer.isOnline())

        val network = cm.allNetworks.first()
        // single() fails unless the observer registered exactly one callback, which is also the
        // one shutdown is expected to remove.
        val callback = shadowOf(cm).networkCallbacks.single()
        setInternet(false)
        callback.onLost(network)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(observer.isOnline())
        assertEquals(listOf(false), states)

        observer.shutdown()
        assertTrue(shadowOf(cm).networkCallbacks.isEmpty())
    }
}
