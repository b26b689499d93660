/*
 * Callbacks that show, update and dismiss a loading indicator. The first three suspend, so they
 * must be called from a coroutine.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
interface NorreVexLoadingDelegate {
    suspend fun show(config: NorreVexComponentConfig)
    suspend fun update(progress: NorreVexProgress)
    suspend fun dismiss()
    fun setOnCancelListener(listener: (() -> Unit)?)
}
