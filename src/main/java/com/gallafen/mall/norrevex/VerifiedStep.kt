/*
 * Invoking runs the post-load verifier once and returns its Boolean result.
 */
package com.gallafen.mall.norrevex

import com.gallafen.mall.norrevex.api.NorreVexPostLoadVerifier

internal class VerifiedStep(
    private val verifier: NorreVexPostLoadVerifier,
) {
    suspend operator fun invoke(): Boolean = verifier.verify()
}
