/*
 * Opens the seller publish page in an ISellerService implementation that is registered through an
 * annotation. openPublishEntry builds the URL from the current host, then navigates on the main
 * thread and reports Opened or an Error with a fixed message. Cancellation is checked before the
 * URL is built and again on the main thread just before the jump.
 */
package com.gallafen.mall.seller

import com.gallafen.mall.seller.api.ISellerService
import com.gallafen.mall.seller.api.SellerPublishEntryResult
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import id.HostConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

@ServiceRegister(serviceInterface = ISellerService::class)
class SellerServiceImpl : ISellerService {

    override suspend fun openPublishEntry(
        gameId: String,
        gameName: String,
        fromNewUserGuide: Boolean
    ): SellerPublishEntryResult {
        // Throws CancellationException right away if the caller is already cancelled, so no URL is
        // built and no navigation happens.
        coroutineContext.ensureActive()

        val publishUrl = PublishUrls.buildPublishUrl(
            host = HostConfig.getHost(),
            gameId = gameId,
            fromNewUserGuide = fromNewUserGuide
        )

        // Main.immediate runs the block without redispatching when the caller is already on the
        // main thread.
        val opened = withContext(Dispatchers.Main.immediate) {
            // 在主线程执行跳转前再次检查协程是否已被取消。
            coroutineContext.ensureActive()
            // Only exceptions thrown by jumpTo become false, which leads to the Error result. A
            // cancellation from ensureActive still propagates.
            runCatching {
                Navigation.jumpTo(publishUrl, null)
            }.isSuccess
        }

        return if (opened) {
            SellerPublishEntryResult.Opened
        } else {
            SellerPublishEntryResult.Error(ERROR_OPEN_FAILED)
        }
    }

    companion object {
        private const val ERROR_OPEN_FAILED = "发布入口打开失败，请稍后重试"
    }
}
