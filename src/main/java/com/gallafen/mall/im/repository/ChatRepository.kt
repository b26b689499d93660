/*
 * Loads the emoticon list for a conversation role as a cold Flow that emits exactly one Result2
 * per collection. The result is a Failure carrying the server error code and message, a Failure
 * marked empty when no items come back, or a Success with the list.
 */
package com.gallafen.mall.im.repository

import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.bean.emoji.EmojiInfo
import com.gallafen.mall.im.util.ConversationHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import request.RequestParams2
import app.pullup.Result2

/**
 * im chat 相关接口请求
 */
class ChatRepository {

    /**
     * 获取表情列表
     */
    fun getEmoticonList(role: ConversationHelper.UserRole): Flow<Result2<List<EmojiInfo>>> = flow {
        // The service is looked up again each time the flow is collected.
        val serviceAPI = MtopServiceFactory.getService(IMChatAPI::class.java)
        val params = RequestParams2.createBuilder()
            .putValue("jymIconType", role.typeValue)
            .build()
        val res = serviceAPI.getEmoticonList(params)
        if (!res.isSuccess()) {
            //请求失败
            emit(Result2.Failure(DataException(res.getErrorCode(), res.getErrorMessage())))
            return@flow
        }

        val data = res.getData()
        val result = data?.result
        // A missing data object, a null result and an empty list all produce the same empty
        // Failure.
        if (null == result || result.isEmpty()) {
            emit(Result2.Failure(DataException.createEmpty()))
            return@flow
        }
        emit(Result2.Success(result))
    }

}
