package com.gallafen.common.mtop

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import response.ApiResponse

fun <T> LifecycleOwner.launchAndCollect(requestBlock:suspend () -> ApiResponse<DiabloDataResult<T>>,
                                        listenerBuilder:(builder: ResultBuilder<T>) -> Unit) {
    // Collection runs in lifecycleScope, so it stops when the owner is destroyed.
    lifecycleScope.launch {
        launchFlow(requestBlock).collect(ResultCollector(listenerBuilder))
    }
}
