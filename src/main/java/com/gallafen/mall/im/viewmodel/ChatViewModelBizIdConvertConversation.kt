/*
 * Resolves a business id into a chat conversation by asking the server for chat info and posting
 * the returned send permission to _sendMessageStatus. It then opens the existing conversation when
 * the server gives a cid. Otherwise it creates a new one through ConversationManager, whose
 * outcome arrives in BizIdConversationCallback. If neither path applies, or the request fails, it
 * reports the case through dispatchFinalError with a distinct code.
 */
package com.gallafen.mall.im.viewmodel

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import app.GlobalContext
import app.security2.SecurityHelper
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.bean.GoodsChatDialogHintEnum
import com.gallafen.mall.im.bean.SendMessageStatusDTO
import com.gallafen.mall.im.manager.ConversationManager
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.utils.UserAgentUtils
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.base.DiablobaseApp
import request.RequestParams2

suspend fun ChatViewModel.requestBizIdConversation(bizId: String, bizType: String?) {
    val imAPI = MtopServiceFactory.createService(IMChatAPI::class.java)
    val requestParams = RequestParams2.createBuilder()
        .put("scene", "private_chat")
        .put("bizId", bizId)
        .put("bizType", bizType)
        .put("modelType", "jym_android")
        .build()
    // A null response or null converted result ends the call here with nothing posted and no error
    // dispatched.
    val apiResponse = imAPI.getServerChatInfo(requestParams) ?: return
    val result = ResponseConverter.convert(apiResponse) ?: return
    val chatInfo = result.data?.result
    AppLog.Logger3.debug("ChatViewModel bizIdConvertConversation = $chatInfo")

    if (result.isSuccess() && chatInfo != null) {
        // mToUid and the send status are set before branching, so observers see the server status
        // even when a later branch reports an error.
        mToUid = chatInfo.toUid
        _sendMessageStatus.postValue(
            SendMessageStatusDTO().apply {
                errorMsg = chatInfo.errorMsg
                code = chatInfo.canSendMessageStatus
            }
        )
        // A non-empty cid means the conversation already exists, so mTargetId is set before the
        // local conversation is loaded, and no new conversation is created.
        if (!TextUtils.isEmpty(chatInfo.cid)) {
            mTargetId = chatInfo.cid
            localConversationInfo(chatInfo.cid!!)
        } else if (chatInfo.canSendMessageStatus == 0 && !TextUtils.isEmpty(chatInfo.toUid)) {
            val extInfo = JSONObject()
            val deviceInfo = JSONObject()
            deviceInfo.put(
                "userAgent",
                UserAgentUtils.buildUserAgent(GlobalContext.getInstance().application, true)
            )
            deviceInfo.put("umidToken", SecurityHelper.getUmidToken2())
            deviceInfo.put("utdid", DiablobaseApp.getInstance().options.utdid)
            extInfo.put("device_info", deviceInfo)
            ConversationManager.createConversation(
                chatInfo.toUid!!,
                hashMapOf(
                    "bizId"           to chatInfo.goodsId,
                    "title"           to chatInfo.goodsName,
                    "scene"           to "private_chat",
                    "toUid"           to chatInfo.toUid,
                    "uid"             to UserLoginHelper.uid,
                    "imKey|cidExt"    to chatInfo.imKey,
                    "ext_info"        to extInfo.toString()
                ),
                BizIdConversationCallback(this)
            )
        } else {
            // A null status is treated as 0. For example, status 0 with an empty toUid falls
            // through to here and reports code "0" with the hint for value 0.
            val code = chatInfo.canSendMessageStatus ?: 0
            val dialogHintEnum = GoodsChatDialogHintEnum.valueOf(code)
            AppLog.Logger3.warn("ChatViewModel bizIdConvertConversation cannot send message, code=$code")
            dispatchFinalError(
                10007,
                code.toString(),
                chatInfo.errorMsg?.let {
                    // The server's errorMsg is preferred; the enum description is used when that
                    // message is null or empty.
                    if (TextUtils.isEmpty(it)) dialogHintEnum.desc else it
                } ?: dialogHintEnum.desc
            )
        }
    } else {
        // A failed request or missing chat info both land here as error 10005, carrying the server
        // code and message joined by a dash.
        AppLog.Logger3.warn(
            "ChatViewModel bizIdConvertConversation fail, code=${result.code}, message=${result.message}"
        )
        dispatchFinalError(
            10005,
            "${result.code}-${result.message}"
        )
    }
}
