/*
 * Wraps the home-page endpoints in cold Kotlin Flows that each emit one Result2 per collection,
 * unless the call throws. Each Flow method builds an IndexApi service through MtopServiceFactory
 * and calls one endpoint. An unsuccessful response becomes a Failure carrying its error code and
 * message. A null or empty payload becomes DataException.createEmpty(), and anything else becomes
 * Success. The only shared state is the LAST_SHOW_SET entry in local storage, which
 * saveLastShowSet writes and getIndexBubble reads into its request, so a bubble must be saved
 * after showing for the next request to carry it.
 */
package com.gallafen.mall.index.repository

import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.bean.ResResult
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.index.api.IndexApi
import com.gallafen.mall.index.bean.VallaVanBannerDTO
import com.gallafen.mall.index.bean.SoldInfoResult
import com.gallafen.mall.index.bean.SoldValuationResult
import com.gallafen.mall.index.homebottom.HomeBottomConfig
import com.gallafen.mall.index.model.IndexBubble
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import vallavan.VallaVanUiModel
import vallavan.toUiModel
import app.pullup.Result2
import request.RequestParams2
import response.ApiResponse

/**
 * Holds no fields; the only state it touches lives in DiablobaseLocalStorage under LAST_SHOW_SET.
 */
class IndexRepository {
    companion object {
        //上次展示的bubbleId和时间
        const val LAST_SHOW_SET = "sp_index_bubble_last_show_set"
    }

    /**
     * Stores the pair as a two-string set, for example id 42 and time 1700 become {"id=42",
     * "lastShowTime=1700"}; the "id=" and "lastShowTime=" prefixes matter because getIndexBubble
     * sorts the set and relies on "id=" sorting first, and if either argument is null nothing is
     * written and any earlier record stays.
     */
    fun saveLastShowSet(
        id: Long?,
        lastShowTime: Long?
    ) {
        if (id != null && lastShowTime != null) {
            DiablobaseLocalStorage.getInstance()
                .put(
                    LAST_SHOW_SET,
                    setOf("id=$id", "lastShowTime=$lastShowTime")
                )
        }

    }

    /**
     * 获取首页底bar浮层配置
     *
     */
    fun getHomeBottomPopupConfig(): Flow<Result2<List<HomeBottomConfig>>> = flow {
        // A new service is created on every collection, so each collect sends a fresh request.
        val api = MtopServiceFactory.createService(IndexApi::class.java)
        val params = RequestParams2.builder()
            .put("bizId", "1")
            .put("platform", "1")
            .put("channel", ChannelUtil.getChannelId2())
            .build()
        val response = api.getHomeBottomPopupConfig(params)
        // Returning right after the failure emit keeps the flow to a single emission.
        if (!response.isSuccess()) {
            emit(
                Result2.Failure(
                    DataException(
                        response.errorCode.orEmpty(),
                        response.errorMessage.orEmpty()
                    )
                )
            )
            return@flow
        }

        val result = response.data?.result
        // An empty list counts as failure, so a Success always carries at least one config.
        if (result.isNullOrEmpty()) {
            emit(Result2.Failure(DataException.createEmpty()))
        } else {
            emit(Result2.Success(result))
        }
    }

    /**
     * 获取首页优惠券卡片位
     * 没有可展示的卡片时按失败返回
     */
    fun getVallaVanBanner(): Flow<Result2<VallaVanUiModel?>> = flow {
        val api = MtopServiceFactory.createService(IndexApi::class.java)
        val response: ApiResponse<ResResult<VallaVanBannerDTO?>> = api.getVallaVanBanner()

        if (!response.isSuccess()) {
            emit(
                Result2.Failure(
                    DataException(
                        response.errorCode.orEmpty(),
                        response.errorMessage.orEmpty()
                    )
                )
            )
            return@flow
        }

        val result = response.data?.result
        // Both a null payload and a payload that toUiModel maps to null end in the same empty
        // Failure, so Success never holds null despite the nullable type.
        val uiModel: VallaVanUiModel? = result?.toUiModel()
        if (uiModel == null) {
            emit(Result2.Failure(DataException.createEmpty()))
            return@flow
        } else {
            emit(Result2.Success(uiModel))
        }

    }

    /**
     * 获取首页气泡浮层
     * 请求时带上本地记录的上次展示的bubble id和时间
     */
   fun getIndexBubble(): Flow<Result2<IndexBubble>> = flow {
        // The stored set holds the id and time as two named strings, and a set keeps no order, so
        // sorting by name puts the id first; anything other than exactly two entries, including a
        // missing record, sends both as null.
        val saved =
            DiablobaseLocalStorage.getInstance().getSetString(LAST_SHOW_SET)?.sorted()
        val idNew: String?
        val lastShowTimeNew: String?
        if (saved.isNullOrEmpty() || saved.size != 2) {
            idNew = null
            lastShowTimeNew = null
        } else {
            // substringAfter keeps the text after the first "=", so "id=42" gives "42"; a string
            // with no "=" would be sent whole.
            idNew = saved[0].substringAfter("=")
            lastShowTimeNew = saved[1].substringAfter("=")
        }
        val requestBody = RequestParams2.builder()
            .put("id", idNew)
            .put("lastShowTime", lastShowTimeNew)
            .build()
        val api = MtopServiceFactory.createService(IndexApi::class.java)

        // The stored id and time only reach the server through this request body; this method
        // never writes the record back.
        val response = api.getIndexBubbleFloatingLayer(requestBody)
        if (!response.isSuccess()) {
            emit(
                Result2.Failure(
                    DataException(
                        response.errorCode.orEmpty(),
                        response.errorMessage.orEmpty()
                    )
                )
            )
            return@flow
        }
        val homeBubbles = response.data?.result
        if (homeBubbles.isNullOrEmpty()) {
            emit(Result2.Failure(DataException.createEmpty()))
        } else {
            // Only the first bubble is emitted and any others in the list are dropped.
            emit(Result2.Success(homeBubbles[0]))
        }
    }

    /**
     * 获取一键转卖信息
     */
    fun getOneKeySoldInfoWithFatigue(): Flow<Result2<SoldInfoResult>> = flow {

        val api = MtopServiceFactory.createService(IndexApi::class.java)
        val response = api.getOneKeySoldInfoWithFatigue()
        if (!response.isSuccess()) {
            emit(
                Result2.Failure(
                    DataException(
                        response.errorCode.orEmpty(),
                        response.errorMessage.orEmpty()
                    )
                )
            )
            return@flow
        }

        val result = response.data?.result
        // Only null is treated as empty here; a non-null result passes through with no check of
        // its contents.
        if (result == null) {
            emit(Result2.Failure(DataException.createEmpty()))
        } else {
            emit(Result2.Success(result))
        }
    }

    /**
     * 查询用户授权账号估价信息
     */
    fun queryUserAuthAccountValuate(): Flow<Result2<SoldValuationResult?>> = flow {

        val api = MtopServiceFactory.createService(IndexApi::class.java)
        val response = api.queryUserAuthAccountValuate()
        if (!response.isSuccess()) {
            emit(
                Result2.Failure(
                    DataException(
                        response.errorCode.orEmpty(),
                        response.errorMessage.orEmpty()
                    )
                )
            )
            return@flow
        }

        // The result type is nullable, but a null payload still becomes Failure, so Success only
        // ever carries a value.
        val result = response.data?.result
        if (result == null) {
            emit(Result2.Failure(DataException.createEmpty()))
        } else {
            emit(Result2.Success(result))
        }
    }

    /**
     * 上报一键转卖关闭消息
     */
    suspend fun reportUserCloseOneKeySold2(): ApiResponse<ResResult<Boolean?>> {

        val api = MtopServiceFactory.createService(IndexApi::class.java)
        // The request is sent with an empty parameter set.
        val t = RequestParams2.builder().build()
        return api.reportUserCloseOneKeySold(t)


    }

    /**
     * 上报用户进入一键转卖组件
     */
    fun reportUserViewOneKeySold(): Flow<Result2<SoldInfoResult?>> = flow {

        val api = MtopServiceFactory.createService(IndexApi::class.java)
        val requestParams = RequestParams2.builder().build()
        val response = api.reportUserViewOneKeySold(requestParams)
        if (!response.isSuccess()) {
            emit(
                Result2.Failure(
                    DataException(
                        response.errorCode.orEmpty(),
                        response.errorMessage.orEmpty()
                    )
                )
            )
            return@flow
        }

        // A successful report with no payload is reported as an empty Failure, not as Success with
        // null.
        val result = response.data?.result
        if (result == null) {
            emit(Result2.Failure(DataException.createEmpty()))
        } else {
            emit(Result2.Success(result))
        }
    }

}
