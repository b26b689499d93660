/*
 * The caller-contract result is exactly what the supplied verifier returns.
 */
package com.gallafen.mall.norrevex

import com.gallafen.mall.norrevex.api.NorreVexPostLoadVerifier

private suspend fun NorreVexManager.verifyCurrentCallerContract(
    verifier: NorreVexPostLoadVerifier
): Boolean = verifier.verify()
