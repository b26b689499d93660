/*
 * Fetches message data through service proxies from MtopServiceFactory. Clearing the unread count
 * is a suspend call on a lazily created API. The menu list is exposed as a cold Flow in which each
 * branch emits a single Result2. Every method first asks InstrumentAPI whether its id is supported
 * and, if so, returns whatever the dispatcher gives back instead.
 */
package com.gallafen.mall.message.repository

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.menu.MenuItem2
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.message.ClearUnreadCountApi
import com.gallafen.mall.message.MessageMenuApi
import com.gallafen.mall.message.model.MessageMenu
import app.pullup.Result2
import request.RequestParams2
import response.ApiResponse
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 业务消息仓库，负责拉取接口数据并转换为 UI 层可用的模型
 */
class BizMsgRepository {

    /**
     * The proxy is created on first access through getMsgApi and reused afterwards; lazy's default
     * mode synchronizes that first creation.
     */
    private val msgApi: Lazy<ClearUnreadCountApi> = lazy {
        MtopServiceFactory.getService(ClearUnreadCountApi::class.java)
    }

    suspend fun clearUnreadCount(): ApiResponse<DiabloDataResult<Boolean>> {
        val surgeon = surgeonFlag
        return if (InstrumentAPI.support(surgeon, "2111638151")) {
            // For a suspend function the dispatcher receives the raw continuation; it may return
            // the value directly, or return COROUTINE_SUSPENDED and resume the continuation later.
            suspendCoroutineUninterceptedOrReturn<ApiResponse<DiabloDataResult<Boolean>>> { continuation ->
                surgeon!!.`surgeon$dispatch`("2111638151", arrayOf<Any?>(this, continuation))
            }
        } else {
            // Sends an empty built parameter set and returns the response as is, leaving success
            // checks to the caller.
            getMsgApi().clearSysMessageUnreadCount(RequestParams2.createBuilder().build())
        }
    }

    private fun getMsgApi(): ClearUnreadCountApi {
        val surgeon = surgeonFlag
        return if (InstrumentAPI.support(surgeon, "1551723655")) {
            surgeon!!.`surgeon$dispatch`("1551723655", arrayOf<Any>(this)) as ClearUnreadCountApi
        } else msgApi.value
    }

    /**
     * 拉取消息菜单
     */
    fun getMessageMenuList(): Flow<Result2<List<MenuItem2>>> {
        val surgeon = surgeonFlag
        return if (InstrumentAPI.support(surgeon, "1275422484")) {
            surgeon!!.`surgeon$dispatch`(
                "1275422484",
                arrayOf<Any>(this)
            ) as Flow<Result2<List<MenuItem2>>>
        } else {
            // Nothing is requested until the flow is collected, and each collection repeats the
            // request; unlike msgApi, the menu service is looked up again every time.
            flow {
                val response = MtopServiceFactory
                    .getService(MessageMenuApi::class.java)
                    .getMessageMenuList()

                if (response.isSuccess) {
                    val menuResponse = response.data?.result
                    val menuItems = toMenuItems(menuResponse?.rightMenu)
                    // A successful response that yields no items is reported as a failure from
                    // DataException.createEmpty(), whether data, result or rightMenu is null or
                    // the list is empty.
                    if (menuItems.isEmpty()) {
                        emit(
                            Result2.Failure(
                                DataException.createEmpty()
                            )
                        )
                    } else {
                        emit(
                            Result2.Success(
                                menuItems
                            )
                        )
                    }
                } else {
                    // A failed response keeps the server's error code and message inside the
                    // DataException.
                    emit(
                        Result2.Failure(
                            DataException(
                                response.errorCode,
                                response.errorMessage
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Null action names become empty strings, while actionUrl passes through unchanged; a null
     * list yields an empty list, and a list [a, b] maps to two MenuItem2 in the same order.
     */
    private fun toMenuItems(rightMenu: List<MessageMenu>?): List<MenuItem2> {
        val surgeon = surgeonFlag
        return if (InstrumentAPI.support(surgeon, "1021193172")) {
            surgeon!!.`surgeon$dispatch`("1021193172", arrayOf<Any?>(this, rightMenu)) as List<MenuItem2>
        } else (rightMenu?.map { menu ->
            MenuItem2(
                actionName = menu.actionName.orEmpty(),
                actionUrl = menu.actionUrl
            )
        } ?: emptyList<MenuItem2>())
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
