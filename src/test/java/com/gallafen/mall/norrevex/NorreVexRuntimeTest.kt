package com.gallafen.mall.norrevex

import com.gallafen.mall.norrevex.api.INorreVexService
import com.gallafen.mall.norrevex.api.NorreVexAbi
import com.gallafen.mall.norrevex.api.NorreVexAbiVariant
import com.gallafen.mall.norrevex.api.NorreVexArtifact
import com.gallafen.mall.norrevex.api.NorreVexComponentConfig
import com.gallafen.mall.norrevex.api.NorreVexErrorCode
import com.gallafen.mall.norrevex.api.NorreVexLoadResult
import com.gallafen.mall.norrevex.api.NorreVexState
import host.StartHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Once the user agrees, the start's InitNorreVexRuntime has the native component loader running with the
 * app's security policy; a component signed with a key that policy does not trust is refused before any
 * download, and its state says so.
 */
@RunWith(RobolectricTestRunner::class)
class NorreVexRuntimeTest {

    @Test
    fun theStartsLoaderRefusesAnUntrustedComponent() {
        StartHost.agree()

        // The loader serves ARM devices; the host's architecture is set to one for this run.
        val arch = System.getProperty("os.arch")
        System.setProperty("os.arch", "aarch64")
        try {
            val artifact = NorreVexArtifact("libdemo.so", "https://cdn.shop.example/libdemo.so", 1024,
                "a".repeat(64), "c2lnbmF0dXJl", "key1", 0)
            val config = NorreVexComponentConfig("demo", "1.0.0", 1, NorreVexAbi.values().map {
                NorreVexAbiVariant(it, listOf(artifact))
            })
            val service = INorreVexService.getService()

            val result = runBlocking { service.ensureLoaded(config, null, null) }

            assertEquals(NorreVexErrorCode.INVALID_CONFIG, (result as NorreVexLoadResult.Failure).error.code)
            val state = service.getState("demo")
            assertEquals(NorreVexState.FAILED, state.state)
            assertEquals(NorreVexErrorCode.INVALID_CONFIG, state.errorCode)
        } finally {
            System.setProperty("os.arch", arch)
        }
    }
}
