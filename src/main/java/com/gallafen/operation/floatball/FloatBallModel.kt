/*
 * Loads the float ball configuration inside the caller's lifecycle scope and passes the first
 * returned bean, or null, to a FloatBallCallback on the main thread. A null lifecycle owner skips
 * the request, and the coroutine is cancelled with the owner's lifecycleScope.
 */
package com.gallafen.operation.floatball

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.gallafen.common.mtop.MtopServiceFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.AppLog
import request.RequestParams2

internal class FloatBallModel {
    private val api =
        MtopServiceFactory.createService(FloatBallApi::class.java)

    fun loadFloatBallConfig(
        lifecycleOwner: LifecycleOwner?, onFloatBallCallback: FloatBallCallback?
    ) {
        AppLog.d("FloatBallModel loadFloatBallBean() start")
        lifecycleOwner?.lifecycleScope?.launch {
            val responseWrapper = api.fetchFloatBall(RequestParams2.newBuilder().build())
            val result = ResponseConverter.convert(responseWrapper)
            // Only a Success carrying a non-empty list yields a bean; a null or empty list reports
            // null, so the component hides.
            if (result is ResponseResult.Success) {
                val float = result.data

                val loadFloatBallBeans = float?.result

                AppLog.d("FloatBallModel loadFloatBallBean() load $loadFloatBallBeans")

                // The callback changes views, so it runs on the main dispatcher.
                withContext(Dispatchers.Main) {
                    // Modify UI

                    if (loadFloatBallBeans!=null && loadFloatBallBeans.isNotEmpty()) {
                        // bind float ball success
                        onFloatBallCallback?.onLoaded(loadFloatBallBeans[0])
                        AppLog.d("FloatBallModel loadFloatBallBean() success")
                    } else {
                        // fail to bind float ball
                        onFloatBallCallback?.onLoaded(null)
                        AppLog.w("FloatBallModel loadFloatBallBean() fail null result, ${result.code} ${result.message}")

                    }
                }
            } else {
                // A failed response is only logged and the callback is never invoked, so the
                // component keeps its current visibility.
                AppLog.w("FloatBallModel loadFloatBallBean() fail ${result.code} ${result.message}")
            }

        }
    }
}
