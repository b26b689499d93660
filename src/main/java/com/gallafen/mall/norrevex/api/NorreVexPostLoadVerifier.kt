/*
 * A single suspending Boolean check, so it can only be called from a coroutine.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
interface NorreVexPostLoadVerifier {
    suspend fun verify(): Boolean
}
