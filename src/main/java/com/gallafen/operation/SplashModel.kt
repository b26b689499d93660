/*
 * SplashModel fetches splash entries from OperationApi in a background coroutine, preloads each
 * entry's image, and saves the list as JSON under a storage key. getCachedSplashBeans reads that
 * saved list back. A loading flag drops any loadSplash call made while a fetch is still running.
 * loadHomeConfig is separate: it hands the popup config request and the caller's listener setup to
 * launchAndCollect, bound to a lifecycle owner.
 */
package com.gallafen.operation

import android.graphics.Bitmap
import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.operation.api.HomePopupConfig
import com.gallafen.operation.splash.SplashBean
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import app.GlobalContext
import log.AppLog
import request.RequestParams2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SplashModel {
    private val api = MtopServiceFactory.createService(OperationApi::class.java)
    private val splashDataKey = "sp_key_splash_data"
    /**
     * Set before the coroutine starts and cleared near its end, so overlapping loadSplash calls
     * start only one request.
     */
    private var loading = false

    fun loadSplash() {
        if (loading) {
            AppLog.warn("OperationModel loadSplash already loading...")
            return
        }

        loading = true

        AppLog.debug("OperationModel loadSplash start")

        // GlobalScope ties the fetch to no lifecycle, so it keeps running after the caller is
        // gone.
        GlobalScope.launch {
            val result = ResponseConverter.convert(
                api.fetchSplashScreen(RequestParams2.newBuilder().build())
            )

            if (result is ResponseResult.Success) {
                val splashList = result.data?.getResult()

                AppLog.debug("OperationModel loadSplash success $splashList")

                // 预加载开屏图片，并对开始、成功、失败分别打点
                splashList?.forEach {
                    // Start time for the duration arg; e.g. a start at 1000 ms and success at 1350
                    // ms logs a duration of 350.
                    val inTs = SystemClock.uptimeMillis()

                    BizLogBuilder.createTech("load_splash_img_start")
                        .addArg("id", it.id)
                        .addArg("url", it.imgUrl)
                        .commit2()

                    ImageUtils.loadImage2(it.imgUrl, object : LoadImageCallback {
                        override fun onLoadingComplete(imageUri: String?, bitmap: Bitmap?) {
                            BizLogBuilder.createTech("load_splash_img_success")
                                .addArg("id", it.id)
                                .addArg("url", it.imgUrl)
                                .addArg("duration", SystemClock.uptimeMillis() - inTs)
                                .commit2()
                        }

                        override fun onLoadingFailed(imageUri: String?, throwable: Throwable?) {
                            BizLogBuilder.createTech("load_splash_img_fail")
                                .addArg("id", it.id)
                                .addArg("url", it.imgUrl)
                                .addArg("message", ThrowableUtils.describe(throwable))
                                .commit2()
                        }

                        override fun onLoadingStarted(imageUri: String?) {

                        }

                        override fun onLoadingCancelled(imageUri: String?) {

                        }
                    })
                }

                // The cache is written only when the result has a list, so a failed fetch keeps
                // the last saved list. This runs right after the image loads are started, without
                // waiting for them to finish.
                if (splashList != null) {
                    GlobalContext.getInstance()
                        .storage.put(splashDataKey, JsonUtils.serialize(splashList))
                }
            } else {
                // The detail error code is read only when the result is an Error; any other
                // non-success result logs null in its place.
                AppLog.warn(
                    "OperationModel loadSplash failed, " +
                            "${(result as? ResponseResult.Error)?.detailErrorCode} ${result?.message}"
                )
            }

            loading = false

            AppLog.debug("OperationModel loadSplash finish")
        }
    }

    /**
     * Parses the JSON saved by loadSplash, passing null as the default when nothing has been
     * stored yet.
     */
    fun getCachedSplashBeans(): List<SplashBean>? {
        val cacheData = GlobalContext.getInstance().storage.get(splashDataKey, null)
        return JsonUtils.parseList(cacheData, SplashBean::class.java)
    }

    /**
     * listenerBuilder configures the ResultBuilder callbacks, which launchAndCollect runs within
     * the scope of owner.
     */
    fun loadHomeConfig(
        owner: LifecycleOwner,
        data: RequestParams2,
        listenerBuilder: (ResultBuilder<HomePopupConfig>.() -> Unit)
    ) {
        launchAndCollect(
            owner,
            {
                api.fetchHomePopupConfig(data)
            },
            listenerBuilder
        )
    }
}
