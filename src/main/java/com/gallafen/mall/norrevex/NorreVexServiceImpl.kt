/*
 * Exposes the component loading service to the service registry and hands initialization, loading,
 * prefetching and state lookup to one NorreVexManager that this instance owns. Full-screen loading
 * delegates are built here directly and do not go through the manager.
 */
package com.gallafen.mall.norrevex

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.gallafen.mall.norrevex.api.NorreVexComponentConfig
import com.gallafen.mall.norrevex.api.NorreVexLoadResult
import com.gallafen.mall.norrevex.api.NorreVexLoadingDelegate
import com.gallafen.mall.norrevex.api.NorreVexLoadingOptions
import com.gallafen.mall.norrevex.api.NorreVexPostLoadVerifier
import com.gallafen.mall.norrevex.api.NorreVexProgressObserver
import com.gallafen.mall.norrevex.api.NorreVexSecurityPolicy
import com.gallafen.mall.norrevex.api.NorreVexStateSnapshot
import com.gallafen.mall.norrevex.api.INorreVexService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister

@ServiceRegister(serviceInterface = INorreVexService::class)
class NorreVexServiceImpl : INorreVexService {
    /**
     * Created once per service instance, so every call made on this instance reads and changes the
     * same manager state.
     */
    private val manager = NorreVexManager()

    override fun initialize(context: Context, securityPolicy: NorreVexSecurityPolicy) {
        manager.initialize(context, securityPolicy)
    }

    override suspend fun ensureLoaded(
        config: NorreVexComponentConfig,
        observer: NorreVexProgressObserver?,
        postLoadVerifier: NorreVexPostLoadVerifier?
    ): NorreVexLoadResult {
        // Suspends for as long as the manager's load takes; a null observer or verifier is passed
        // on unchanged.
        return manager.ensureLoaded(config, observer, postLoadVerifier)
    }

    override fun prefetch(configs: List<NorreVexComponentConfig>) {
        manager.prefetch(configs)
    }

    override fun createFullScreenLoadingDelegate(
        activity: FragmentActivity,
        options: NorreVexLoadingOptions
    ): NorreVexLoadingDelegate {
        // Builds a new delegate on each call, tied to the given activity and options and not to
        // the manager.
        return NorreVexFullScreenLoadingDelegate(activity, options)
    }

    override fun getState(componentId: String): NorreVexStateSnapshot {
        return manager.getSnapshot(componentId)
    }
}
