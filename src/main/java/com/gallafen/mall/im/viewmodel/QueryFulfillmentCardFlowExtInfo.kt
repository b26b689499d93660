/*
 * Queries the fulfillment-card flow for a message, keyed by its message id and the conversation's
 * orderId. When the reply carries card content, the content is set as the card's updateValue and
 * every button is relabelled and disabled. The card is then serialized back into the extension's
 * "data" entry, and the message is pushed to the view model's message provider.
 */
package com.gallafen.mall.im.viewmodel

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.bean.UpdateCardItem
import com.gallafen.mall.im.chat.list.CardItem
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import request.RequestParams2 as RequestParams

/**
 * 查询履约卡片流程信息并刷新卡片
 */
suspend fun queryFulfillmentCardFlowExtInfo(messageInfo: MessageInfo, model: ChatListViewModel) {
    val chatAPI = MtopServiceFactory.get(IMChatAPI::class.java)
    val params = RequestParams.createBuilder()
        .addParam("messageId", messageInfo.messageId)
        .addParam("orderId", model._conversationInfo?.extension?.get("orderId"))
        .build()
    val result2 = ResponseConverter.convert(chatAPI.queryFulfillmentCardFlowExtInfo(params));
    // As in getEvaluation, updateValue is marked before the result is checked.
    messageInfo.extension?.put("updateValue", "1")
    if (result2.isSuccess() && result2.data?.result != null) {
        // The result is treated as a JSON string and parsed into UpdateCardItem.
        val updateCardItem = JSON.parseObject(result2.data?.result, UpdateCardItem::class.java)
        updateCardItem?.let {
            // Both null and empty cardContent leave the message unchanged and unsent.
            if (!TextUtils.isEmpty(it.content?.cardContent)) {
                val cardItem: CardItem? = messageInfo.getDataObject(CardItem::class.java)
                cardItem?.updateValue = it.content?.cardContent
                cardItem?.buttonGroup?.forEach {
                    // Every button in the group gets the label 已提交 and is disabled.
                    it.actionName = "已提交"
                    it.disabled = true
                }
                messageInfo.extension?.put("data",
                    JSON.toJSONString(messageInfo.getDataObject(CardItem::class.java)))

                // The provider receives a one-element list containing this message.
                model.messageProvider?.updateMessages(arrayListOf(messageInfo))
            }
        }
    }
}
