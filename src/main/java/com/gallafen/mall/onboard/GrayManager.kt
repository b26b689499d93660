/*
 * Fetches gray info once from a remote API and serves its values, with defaults, to onboarding
 * code. loadGray runs on the main dispatcher, starts or reuses a single IO-bound fetch, and stores
 * the result in grayInfo. If the fetch yields nothing, it stores an empty GrayInfo instead, then
 * runs the caller's runnable. The getters read grayInfo and return fixed defaults while it is
 * still null.
 */
package com.gallafen.mall.onboard

import android.os.SystemClock
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.onboard.model.NewUserGuideRemoteConfig
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import logging.AppLog

object GrayManager {
    private val onBoardApi: OnBoardApi =
        MtopServiceFactory.instance.getService(OnBoardApi::class.java)
    /**
     * Main.immediate keeps loadGray's body, including every read and write of loadingTask, on the
     * main thread, so overlapping loadGray calls share one task.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var loadingTask: Deferred<GrayInfo?>? = null

    /**
     * Written only from loadGray's coroutine, but read by the getters without locking.
     */
    @Volatile
    private var grayInfo: GrayInfo? = null

    private fun getOrCreateLoadingTask(): Deferred<GrayInfo?> {
        return loadingTask ?: run {
            BizLogBuilder.createTech("on_board_gray_start").commit()
            // Any Throwable is logged and mapped to null, so the awaiting loadGray falls through
            // to the default GrayInfo instead of failing.
            scope.async(context = Dispatchers.IO) {
                try {
                    val result = loadNet()
                    if (result != null) {
                        BizLogBuilder.createTech("on_board_gray_end")
                            .addArg("k1", result.gameSelectPageMode)
                            .commit()
                    } else {
                        BizLogBuilder.createTech("on_board_gray_failed")
                            .addArg("message", "empty_result")
                            .commit()
                    }
                    result
                } catch (e: Throwable) {
                    BizLogBuilder.createTech("on_board_gray_failed")
                        .addArg("message", e.message)
                        .commit()
                    AppLog.error(e)
                    null
                }
            }.also { loadingTask = it }
        }
    }

    private suspend fun loadNet(): GrayInfo? {
        AppLog.info("GrayManager loadNet start")
        val time = SystemClock.uptimeMillis()
        val response = onBoardApi.getGrayInfo()
        val result = ResponseConverter.convert(response)
        val cost = SystemClock.uptimeMillis() - time
        AppLog.info("GrayManager loadNet response time: $cost")
        val grayInfo = result.data?.result
        // A success code alone is not enough; data.result must also be non-null.
        if (result.isSuccess() && grayInfo != null) {
            AppLog.info("GrayManager loadNet success, result = $grayInfo")
            return grayInfo
        } else {
            // Only ResponseResult.Error carries a detail code, so other failure types print null
            // in that slot.
            AppLog.error("GrayManager loadNet failed, ${result.code} ${(result as? ResponseResult.Error)?.detailErrorCode} ${result.message}")
            return null
        }
    }

    fun getDebugState(): GrayDebugState {
        val gray = grayInfo
        return if (gray == null) {
            // false marks that loadGray has not stored any gray info yet.
            GrayDebugState(false)
        } else {
            GrayDebugState(
                true,
                gray.gameSelectPageMode,
                gray.countDownTime,
                gray.gamePop,
                gray.goodsListVersion,
                gray.goodsDetailVersion
            )
        }
    }

    fun getRemoteConfig(): NewUserGuideRemoteConfig? {
        // Returns null until loadGray has set grayInfo.
        val gray = grayInfo ?: return null
        return NewUserGuideRemoteConfig().also {
            it.gamePop = gray.gamePop
            it.goodsListVersion = gray.goodsListVersion
            it.goodsDetailVersion = gray.goodsDetailVersion
        }
    }

    fun getCountDownMillis(): Int {
        // For example, countDownTime 3 gives 3000; with no gray info, 5 * 1000 gives 5000.
        return (grayInfo?.countDownTime ?: 5) * 1000
    }

    fun getGameSelectPageMode(): Int {
        return grayInfo?.gameSelectPageMode ?: 0
    }

    fun loadGray(runnable: Runnable) {
        scope.launch {
            AppLog.info("GrayManager, loadGray start ${grayInfo}")
            if (grayInfo == null) {
                val task = getOrCreateLoadingTask()
                AppLog.info("GrayManager, await start")
                grayInfo = task.await()
                // Clears the shared task only if it is still the one awaited, so a newer task
                // stored meanwhile is kept.
                if (loadingTask === task) {
                    loadingTask = null
                }
                AppLog.info("GrayManager, await end")
            }
            // Fall back to default values when nothing could be loaded
            if (grayInfo == null) {
                // From here grayInfo is non-null, so later loadGray calls skip the fetch and only
                // run their runnable.
                grayInfo = GrayInfo()
            }
            // Runs on the main thread after grayInfo is set, even when the fetch failed.
            runnable.run()
            AppLog.info("GrayManager, loadGray end: ${grayInfo}")
        }
    }
}
