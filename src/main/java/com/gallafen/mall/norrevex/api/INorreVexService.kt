/*
 * Declares the operations of a service that loads components described by NorreVexComponentConfig:
 * setup with a context and security policy, batch prefetch, a suspending load that returns a
 * NorreVexLoadResult, and per-id state snapshots.
 */
package com.gallafen.mall.norrevex.api

import android.content.Context

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.r2.diablo.arch.componnent.axis.ServiceLocator

@Keep
interface INorreVexService {

    fun initialize(context: Context, securityPolicy: NorreVexSecurityPolicy)

    fun createFullScreenLoadingDelegate(
        activity: FragmentActivity,
        options: NorreVexLoadingOptions
    ): NorreVexLoadingDelegate

    fun prefetch(configs: List<NorreVexComponentConfig>)

    /**
     * Suspends until a NorreVexLoadResult is ready; postLoadVerifier is nullable, so callers may
     * pass none.
     */
    suspend fun ensureLoaded(
        config: NorreVexComponentConfig,
        observer: NorreVexProgressObserver?,
        postLoadVerifier: NorreVexPostLoadVerifier?
    ): NorreVexLoadResult

    fun getState(componentId: String): NorreVexStateSnapshot

    companion object {
        fun getService(): INorreVexService {
            // Looks the implementation up through ServiceLocator on every call instead of caching
            // it here, so the instance returned is whatever the locator provides.
            return ServiceLocator.get(INorreVexService::class.java)
        }
    }
}
