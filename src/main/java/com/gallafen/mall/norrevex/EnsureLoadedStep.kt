/*
 * Wraps one load as a step. Invoking it passes the config, the ABI and the optional verifier to
 * the manager's loadInternalFor and returns that load result as it is. A null verifier is passed
 * through without any check.
 */
package com.gallafen.mall.norrevex

import com.gallafen.mall.norrevex.api.NorreVexAbi
import com.gallafen.mall.norrevex.api.NorreVexComponentConfig
import com.gallafen.mall.norrevex.api.NorreVexLoadResult
import com.gallafen.mall.norrevex.api.NorreVexPostLoadVerifier

internal class EnsureLoadedStep(
    private val manager: NorreVexManager,
    private val config: NorreVexComponentConfig,
    private val abi: NorreVexAbi,
    private val verifier: NorreVexPostLoadVerifier?,
) {
    suspend operator fun invoke(): NorreVexLoadResult = manager.loadInternalFor(config, abi, verifier)
}
