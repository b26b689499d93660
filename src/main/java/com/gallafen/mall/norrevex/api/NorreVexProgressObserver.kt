/*
 * As a fun interface it can be written as a suspending lambda, e.g. NorreVexProgressObserver { p
 * -> ... }.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
fun interface NorreVexProgressObserver {
    suspend fun onProgress(progress: NorreVexProgress)
}
