/*
 * Brings up the in-process DingPaaS engine for a user, creates that user's manager, and checks the
 * online and offline reports a ChannelModule for the same uid gives its listeners. Listener
 * callbacks go into a shared blocking queue, and the test thread takes them in order with
 * timeouts, so reports from other threads are seen in the order they were made. A missing report
 * shows up as a null from next(), and unexpected ones are ruled out by a one-second poll that must
 * return null.
 */
package com.gallafen.gcmall.imsdk

import com.alibaba.dingpaas.base.DPSAuthToken
import com.alibaba.dingpaas.base.DPSEngineStartListener
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.dingpaas.base.DPSPubEngine
import com.alibaba.dingpaas.base.DPSPubManager
import com.alibaba.dingpaas.base.DPSPubManagerCreateListener
import com.gallafen.gcmall.imsdk.common.module.ChannelModule
import com.gallafen.gcmall.imsdk.export.api.IChannelModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The IM channel status: ChannelModule reports the connection of a user's IM channel, as
 * DingPaaSPlugin sets it up for a signed-in user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChannelModuleTest {
    /**
     * Filled by listener callbacks and drained by the test thread; the queue is thread-safe and
     * keeps events in arrival order.
     */
    private val events = LinkedBlockingQueue<String>()

    /**
     * The engine is reused when one exists, so its settings are written again for each user; the
     * token callback either succeeds with tokens built from the uid or fails with 401.
     */
    private fun signedInUser(uid: String, tokenOk: Boolean): DPSPubManager {
        val engine = DPSPubEngine.getDPSEngine() ?: DPSPubEngine.createDPSEngine()
        engine.settingService.setAppKey("app-key")
        engine.settingService.setDataPath(RuntimeEnvironment.getApplication().cacheDir.path + "/uid")
        engine.settingService.setAuthTokenCallback { _, callback, _ ->
            if (tokenOk) callback.onSuccess(DPSAuthToken("access-$uid", "refresh-$uid"))
            else callback.onFailure(401, "token refused")
        }
        val started = CompletableFuture<Boolean>()
        engine.start(object : DPSEngineStartListener {
            override fun onSuccess() { started.complete(true) }
            override fun onFailure(error: DPSError) { started.complete(false) }
        })
        // A start failure completes the future with false, so this assertion fails instead of
        // timing out.
        assertEquals(true, started.get(5, TimeUnit.SECONDS))
        val manager = CompletableFuture<DPSPubManager>()
        engine.createDPSManager(uid, HashMap(), object : DPSPubManagerCreateListener {
            override fun onSuccess(dpsPubManager: DPSPubManager) { manager.complete(dpsPubManager) }
            // A creation failure becomes an AssertionError, which get rethrows wrapped in an
            // ExecutionException.
            override fun onFailure(error: DPSError) { manager.completeExceptionally(AssertionError(error.reason)) }
        })
        return manager.get(5, TimeUnit.SECONDS)
    }

    private fun listen(module: ChannelModule) {
        module.addChannelOpenStatusListener(object : IChannelModule.ChannelOpenStatusListener {
            override fun onChannelOnline() { events.add("online") }
            override fun onChannelOffline() { events.add("offline") }
        })
    }

    /**
     * Returns null when no report arrives within 5 seconds, which fails the assertEquals that uses
     * it.
     */
    private fun next(): String? = events.poll(5, TimeUnit.SECONDS)

    @Test
    fun channelGoesOnlineAtLoginAndOfflineWhileTheAppIsInTheBackground() {
        val manager = signedInUser("buyer-1", tokenOk = true)
        val module = ChannelModule("buyer-1")
        listen(module)

        manager.authService.login()
        assertEquals("online", next())
        // Pausing reports offline and resuming reports online again, without another login.
        module.pause()
        assertEquals("offline", next())
        module.resume()
        assertEquals("online", next())
    }

    @Test
    fun refusedTokenLeavesTheChannelClosedAndLogoutStopsTheReports() {
        val refused = signedInUser("buyer-2", tokenOk = false)
        val module = ChannelModule("buyer-2")
        listen(module)
        refused.authService.login()
        assertEquals("offline", next())
        // After the refused login's single offline report, no further report may come within a
        // second.
        assertNull(events.poll(1, TimeUnit.SECONDS))

        val manager = signedInUser("buyer-3", tokenOk = true)
        val other = ChannelModule("buyer-3")
        listen(other)
        // Once onLogout has been called, the later login reaches no listener of this module.
        other.onLogout()
        manager.authService.login()
        assertNull(events.poll(1, TimeUnit.SECONDS))
    }
}
