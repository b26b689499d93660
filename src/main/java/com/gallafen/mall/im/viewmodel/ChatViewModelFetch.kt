package com.gallafen.mall.im.viewmodel

import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.api.IMService
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import request.RequestParams2

/**
 * The chat page's top cards: the server lists them by conversation, and each card type that a
 * feature registered with IMService becomes one banner entry; types nobody registered are dropped.
 */
internal suspend fun fetchBannerData(conversationInfo: ConversationInfo, model: ChatViewModel) {
    val params = RequestParams2.createBuilder()
        .put("cid", conversationInfo.conversationIdentity?.targetId)
        .put("bizId", conversationInfo.extension?.get("bizId"))
        .put("scene", conversationInfo.extension?.get("scene"))
        .build()
    val result = ResponseConverter.convert(MtopServiceFactory.createService(IMChatAPI::class.java).getConversationDetail(params))
    val beans = result.data?.result ?: return
    val module = ServiceLocator.getService(IMService::class.java) as? IMModule ?: return
    model._bannerData.postValue(module.topBannerEntries(beans))
}

/** The members of a group chat, as the group member dialog shows them. */
internal suspend fun fetchDialogUserInfoList(targetId: String?, model: ChatViewModel) {
    val params = RequestParams2.createBuilder().put("cid", targetId).build()
    val result = ResponseConverter.convert(MtopServiceFactory.createService(IMChatAPI::class.java).getDialogUserInfoList(params))
    if (result.isSuccess()) model._dialogUserInfoList.postValue(result.data?.result)
}

/** The must-read text shown once on entering a group chat; nothing is posted when there is none. */
internal suspend fun fetchEnterImPopupMsg(targetId: String?, model: ChatViewModel) {
    val params = RequestParams2.createBuilder().put("cid", targetId).build()
    val result = ResponseConverter.convert(MtopServiceFactory.createService(IMChatAPI::class.java).getEnterImPopupMsg(params))
    val content = result.data?.result?.getString("popupContent")
    if (result.isSuccess() && !content.isNullOrEmpty()) model._imPopupMessageString.postValue(content)
}

/** A group chat opened by its business cid: the server names the IM conversation, which is then loaded. */
internal suspend fun fetchGroupConversationByCid(cid: String, model: ChatViewModel) {
    val params = RequestParams2.createBuilder().put("cid", cid).build()
    val result = ResponseConverter.convert(MtopServiceFactory.createService(IMChatAPI::class.java).getGroupConversationByCid(params))
    val appCid = result.data?.result?.appCid
    if (result.isSuccess() && !appCid.isNullOrEmpty()) {
        model.mTargetId = appCid
        model.localConversationInfo(appCid)
    } else {
        model.dispatchFinalError(10006, "${result.code}-${result.message}")
    }
}

/** Whether the current user is silenced in the group, with the text the input bar shows then. */
internal suspend fun fetchGroupMemSilenceInfo(extension: Map<String, String>?, targetId: String?, model: ChatViewModel) {
    val params = RequestParams2.createBuilder()
        .put("cid", targetId)
        .put("bizOrderId", extension?.get("orderId"))
        .build()
    val result = ResponseConverter.convert(MtopServiceFactory.createService(IMChatAPI::class.java).getGroupMemSilenceInfo(params))
    if (result.isSuccess()) result.data?.result?.let { model._groupMemberSilenceInfoDTO.postValue(it) }
}
