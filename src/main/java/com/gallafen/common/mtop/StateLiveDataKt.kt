package com.gallafen.common.mtop

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import response.ApiResponse

fun <T> LifecycleOwner.launchAndCollect(requestBlock:suspend () -> ApiResponse<DiabloDataResult<T>>,
                                        listenerBuilder: ResultBuilder<T>.() -> Unit) {
    // Collection runs in lifecycleScope, so it stops when the owner is destroyed.
    lifecycleScope.launch {
        launchFlow(requestBlock).collect(ResultCollector(listenerBuilder))
    }
}

/** The same as [LifecycleOwner.launchAndCollect], with the owner passed first. */
@JvmName("launchAndCollectFor")
fun <T> launchAndCollect(owner: LifecycleOwner, requestBlock: suspend () -> ApiResponse<DiabloDataResult<T>>,
                         listenerBuilder: ResultBuilder<T>.() -> Unit) = owner.launchAndCollect(requestBlock, listenerBuilder)

/** Observes an API answer held in LiveData and hands it to the builder's callbacks (success, empty, loading, failure). */
fun <T> LiveData<ApiResponse<DiabloDataResult<T>>>.observeState(
    owner: LifecycleOwner,
    listenerBuilder: ResultBuilder<T>.() -> Unit
) {
    observe(owner, ObserveStateObserver(ResultBuilder<T>().apply(listenerBuilder)))
}
