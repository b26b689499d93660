package com.gallafen.mall.im.viewholder

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.ToastUtil
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.RequestCallback
import com.gallafen.common.stat.StatBuilder
import com.gallafen.mall.cloudgame.api.CloudGameInfo
import com.gallafen.mall.cloudgame.api.ICloudGameService
import com.gallafen.mall.im.bean.MtopHandleResult
import com.gallafen.mall.im.bean.RefreshPayOrderRespDTO
import com.gallafen.mall.im.bean.TriggerRebindResult
import com.gallafen.mall.im.chat.list.ButtonEventInfo
import com.gallafen.mall.im.chat.list.ButtonItem
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.dialog.contract.VerifyIdCardNoInfoDTO
import com.gallafen.mall.im.util.ImButtonKeys
import com.gallafen.mall.im.viewmodel.ChatListViewModel
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.pay.api.AliPayInfo
import com.gallafen.pay.api.IPayService
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.AxisManager
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.library.base.util.ExceptionUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import page.router.JymPageRouter
import logging.Logger

/**
 * Works as an extension on ButtonEventInfo, so action and params are the tapped event's own.
 * buttonItem is the button whose disabled flag is changed and passed on for refresh. rootMessage
 * is the card message that supplies the loading state, the card id and the ids sent with requests.
 */
fun ButtonEventInfo.handleCardButtonEvent(
    buttonItem: ButtonItem?,
    lifecycleOwner: LifecycleOwner,
    rootMessage: MessageVo<CardItem>
) {
    // Actions without a branch of their own fall to the else branch at the end.
    when (action) {
        "mtopOnly",
        "mtopHandle",
        "DiabloMtop",
        "TxtSubmitMtop"-> {
            // A tap is rejected with a toast while a request from this card is pending (1) or
            // after one has succeeded (2), and nothing is sent. When data is null, both checks are
            // skipped and the request still goes out.
            if (rootMessage.data?.localLoadingStatus == 1) {
                ToastUtil.showToastText("处理中、请稍后...")
                return
            } else if (rootMessage.data?.localLoadingStatus == 2) {
                ToastUtil.showToastText("已处理完成、请不要重复提交")
                return
            }
            // This is set before sending, so a second tap during the wait hits the guard above.
            // onFailure resets it to 0 to allow a retry, and onSuccess sets it to 2.
            rootMessage.data?.apply { this.localLoadingStatus = 1 }
            // An existing bizParams is filled in place, so the ids below travel in params. A new
            // object is attached only when params exists; if params is null, the ids land in a
            // detached object and are not sent.
            val bizParams: JSONObject = this.params?.getJSONObject("bizParams")
                ?: JSONObject().also {
                    this.params?.put("bizParams", it)
                }
            // Each id is written under two key names: the target id as imConversationId and
            // appCid, and the message id as imMessageId and msgId. A missing id is stored as a
            // null value.
            bizParams.put("imConversationId",
                    rootMessage.messageInfo?.conversationIdentity?.targetId)
            bizParams.put("imMessageId", rootMessage.messageInfo?.messageId)
            bizParams.put("appCid", rootMessage.messageInfo?.conversationIdentity?.targetId)
            bizParams.put("msgId", rootMessage.messageInfo?.messageId)

            // The whole params object, now carrying the ids, is the request body. The callback
            // object below also holds the helpers used after success.
            DiabloMtopAPI.sendRequest(lifecycleOwner, params, object: RequestCallback<DiabloDataResult<String>> {

                /**
                 * 在 url 后追加查询参数，url 为空时返回空串
                 */
                private fun appendUrlParam(url: String?, param: String): String {
                    // For example, ("a.html", "messageId=5") gives "a.html?messageId=5", while
                    // ("a.html?x=1", "messageId=5") gives "a.html?x=1&messageId=5".
                    if (url == null) {
                        return ""
                    }
                    return url + (if (url.contains('?')) '&' else '?') + param
                }

                /**
                 * 处理上游响应结果
                 */
                private fun handleMtopResult(request: DataRequest, result: DiabloDataResult<String>) {
                    // result.result is parsed as JSON. Only actionType "openWindow" with a
                    // non-null params.url leads anywhere, by navigating to that url; any other
                    // type, or a result that fails to parse to an object, is ignored.
                    var mtopHandleResult = JsonUtils.parseObject(result.result, MtopHandleResult::class.java)
                    when(mtopHandleResult?.actionType) {
                        "openWindow" -> {
                            mtopHandleResult.params?.url?.run { Navigation.jumpTo(this, null) }
                        }
                    }
                }

                override fun onSuccess(request: DataRequest, result: DiabloDataResult<String>) {
                    Logger.debug("ButtonEventInfo DiabloMtop onSuccess $request result=$result")
                    // The guard is marked done first, so further taps on this card are refused
                    // while the follow-ups below run.
                    rootMessage.data?.localLoadingStatus = 2
                    buttonItem?.disabled = true

                    if (rootMessage.data?.cardId !in setOf(20015)) {
                        setStatusUpgrade(request, result)
                    }

                    // 履约卡片状态刷新
                    if (rootMessage.data?.cardId in 21001..21003) {
                        // The view model is scoped to the Fragment through ViewModelProvider. When
                        // the owner is not a Fragment, no query is made.
                        val viewModel = (lifecycleOwner as? Fragment)?.run {
                            ViewModelProvider(this).get(
                                    ChatListViewModel::class.java)
                        }
                        rootMessage.messageInfo?.extension?.remove("updateValue")
                        viewModel?.queryFulfillmentCardFlowExtInfo(rootMessage.messageInfo!!)
                    }

                    (lifecycleOwner as? Fragment)?.run {
                        // For any card owned by a Fragment, the message and the just-disabled
                        // button are passed to the view model to update the displayed button
                        // status.
                        val viewModel = ViewModelProvider(this).get(
                                ChatListViewModel::class.java)

                        // 直接更新消息
                        viewModel.updateCardItemButtonStatus(
                            rootMessage.messageInfo,
                            buttonItem
                        )
                    }

                    // mtopOnly needs nothing more. mtopHandle and TxtSubmitMtop call
                    // setStatusUpgrade, and mtopHandle then acts on the parsed result; DiabloMtop
                    // has no branch here.
                    when(action) {
                        "mtopOnly"-> {

                        }
                        "mtopHandle" -> {
                            setStatusUpgrade(request, result)
                            handleMtopResult(request, result)
                        }
                        "TxtSubmitMtop" -> {
                            setStatusUpgrade(request, result)
                        }
                    }

                    // 业务对接处理
                    callSpecialDiabloCallback(request, result)
                }

                // Sends a separate request that sets messageCardTodoStatus to 1 for this
                // conversation and message. Its outcome is only logged, and neither the card nor
                // the loading guard depends on it.
                private fun setStatusUpgrade(request: DataRequest, result: DiabloDataResult<String>) {
                    // 上报卡片待办状态更新
                    (lifecycleOwner).run {
                        val messageBody = JSONObject().apply {
                            this["api"] = "mtop.com.jym.imserver.msgcard.todo.update"
                            this["v"] = "1.0"
                            this["usePost"] = "true"
                            this["bizParams"] = JSONObject().apply {
                                // 会话ID
                                this["appCid"] = rootMessage.messageInfo?.conversationIdentity
                                    ?.targetId
                                // 消息ID
                                this["imPaasMsgId"] = rootMessage.messageInfo
                                    ?.messageId
                                // The openWindow branch sends the same body with this same status
                                // value.
                                this["messageCardTodoStatus"] = 1
                            }
                        }
                        DiabloMtopAPI.sendRequest(this, messageBody, object: RequestCallback<String> {
                            override fun onFailure(
                                rpcRequest: DataRequest,
                                errorCode: String?,
                                errorMessage: String?
                            ) {
                                Logger.warn("ButtonEventInfo DiabloMtop onFailure $rpcRequest $errorCode, $errorMessage")
                            }

                            override fun onSuccess(
                                rpcRequest: DataRequest,
                                result: String
                            ) {
                                Logger.debug("ButtonEventInfo DiabloMtop onSuccess $rpcRequest result=$result")
                            }

                        })
                    }
                }

                override fun onFailure(
                    request: DataRequest,
                    errorCode: String?,
                    errorMessage: String?
                ) {
                    // On failure, the guard is reset to 0 so the user can tap again. The server's
                    // message is shown, or a fallback text when it is null, and an
                    // im_function_card_error stat records the action, api, code and message.
                    Logger.warn("ButtonEventInfo DiabloMtop onFailure $request $errorCode, $errorMessage")
                    rootMessage.data?.localLoadingStatus = 0
                    ToastUtil.showToastText(errorMessage ?: "系统异常，请稍后再试")
                    StatBuilder.create("im_function_card_error")
                        .put("type", action)
                        .put("k1", request.api)
                        .put("code", errorCode)
                        .put("message", errorMessage)
                        .commit()
                }

                /**
                 * 特殊处理
                 */
                fun callSpecialDiabloCallback(request: DataRequest, result: DiabloDataResult<String>) {
                    // Branches on the api of the request that succeeded; an api not listed here
                    // gets no extra handling.
                    when(request.api) {
                        // 签署合同处理
                        "mtop.jym.member.biz.contract.getVerifyIdCardNoInfo"-> {
                            // When the contract info parses, the message id is appended to signUrl
                            // if it is known. With needVerifyIdCard true, the masked real name and
                            // the url are put into the request's bizParams, and the contract sign
                            // dialog opens with them. A false or null flag jumps straight to the
                            // url.
                            var verifyIdCardNoInfoDTO = JsonUtils.parseObject(result.result,
                                    VerifyIdCardNoInfoDTO::class.java)
                            verifyIdCardNoInfoDTO?.apply {
                                val targetSignUrl = rootMessage.messageInfo?.messageId?.let {
                                    appendUrlParam(signUrl, "messageId=$it") } ?: signUrl
                                if (true == needVerifyIdCard) {
                                    bizParams.put("popupContent", desensitizatedRealName)
                                    bizParams.put("signUrl", targetSignUrl)
                                    Navigation.jumpTo(JymPageRouter.getContractSignDialog()
                                            .toUri().toString(), JsonUtils.toBundle(bizParams))
                                } else {
                                    Navigation.jumpTo(targetSignUrl, null)
                                }
                            }
                        }
                        "mtop.com.jym.merchant.recycleV2.confirm"-> {
                            // If isSuccess is false, a dialog is queued using errorTitle as its
                            // content. When a jumpUrl is present, the dialog has two buttons: a
                            // dismiss button with no event, and "去更换" carrying an openWindow event
                            // for jumpUrl. Without a jumpUrl, only a single acknowledge button is
                            // shown.
                            val resultJson = JSON.parseObject(result.result)
                            if (!resultJson.getBoolean("isSuccess")) {
                                // 弹窗提示
                                JymWindowQueue.getInstanceHolder().show(
                                    Function2DialogFragment().apply {
                                        // The dialog gets the same owner and root message as this
                                        // tap.
                                        this.lifecycleOwner = lifecycleOwner
                                        this.rootMessage = rootMessage
                                        this.dialogCardItem = CardItem().apply {
                                            cardContent = resultJson.getString("errorTitle")
                                            buttonGroup = buildList<ButtonItem> {
                                                add(ButtonItem().apply {
                                                    actionTitle = if(resultJson.getString("jumpUrl").isNullOrEmpty()) "我知道了"
                                                        else "我再想想"
                                                })
                                                if(!resultJson.getString("jumpUrl").isNullOrEmpty()) {
                                                    add(ButtonItem().apply {
                                                        actionTitle = "去更换"
                                                        eventInfo = ButtonEventInfo().apply {
                                                            action = "openWindow"
                                                            params = JSONObject().apply {
                                                                this["url"] = resultJson.getString("jumpUrl")
                                                            }
                                                        }
                                                    })
                                                }
                                            }
                                        }
                                    }, (lifecycleOwner as? Fragment)?.activity, false)
                            }
                        }

                        // 云游戏分发回调
                        "mtop.jym.fulfillment.general.flow.cloudgame.session.start" -> {
                            // The parsed session info is handed to the cloud game service obtained
                            // from AxisManager. Nothing happens when the result does not parse or
                            // no service is returned.
                            var playInfo = JsonUtils.parseObject(result.result, CloudGameInfo::class.java)
                            playInfo?.let {
                                var cloudGameService = AxisManager.getAxis(ICloudGameService::class.java)
                                cloudGameService?.startCloudGame(it)
                            }
                        }
                        // 领退款跳转支付
                        "mtop.norrirel.trade.center.order.refreshRefundPayOrder" -> {
                            // The payInfo string from the response is wrapped in AliPayInfo and
                            // passed to the pay service, together with the Fragment's activity.
                            var payInfo = JsonUtils.parseObject(result.result, RefreshPayOrderRespDTO::class.java)
                            payInfo?.let {
                                var payService = AxisManager.getAxis(IPayService::class.java)
                                payService?.pay((lifecycleOwner as Fragment).activity,
                                    null, AliPayInfo(payInfo.payInfo), null, null, null)
                            }
                        }
                        // 重新绑定提醒
                        "mtop.jym.fulfillment.general.flow.trigger.rebind" -> {
                            var rebindResult = JsonUtils.parseObject(result.result, TriggerRebindResult::class.java)
                            // Only an explicit false shows a toast, using the server's message or
                            // a fallback. A null result or a null flag stays silent.
                            if (rebindResult?.rebindSuccess == false) {
                                ToastUtil.showToastText(rebindResult?.rebindFailMsg?: "重新绑定失败")
                            }
                        }
                    }
                }

            })
        }
        "openWindow" -> {
            if(ImButtonKeys.buttonKeyMap.containsKey(buttonItem?.btnId)) {
                // 端侧点击后标记处理状态
                var messageBody = JSONObject().apply {
                    this["api"] = "mtop.com.jym.imserver.msgcard.todo.update"
                    this["v"] = "1.0"
                    this["usePost"] = "true"
                    this["bizParams"] = JSONObject().apply {
                        // 会话ID
                        this["appCid"] = rootMessage.messageInfo?.conversationIdentity
                            ?.targetId
                        // 消息ID
                        this["imPaasMsgId"] = rootMessage.messageInfo
                            ?.messageId
                        this["messageCardTodoStatus"] = 1
                    }
                }
                DiabloMtopAPI.sendRequest(lifecycleOwner, messageBody, object: RequestCallback<String> {
                    override fun onFailure(
                        request: DataRequest,
                        errorCode: String?,
                        errorMessage: String?
                    ) {
                        Logger.warn("ButtonEventInfo DiabloMtop onFailure $request $errorCode, $errorMessage")
                    }

                    override fun onSuccess(
                        request: DataRequest,
                        result: String
                    ) {
                        Logger.debug("ButtonEventInfo DiabloMtop onSuccess $request result=$result")
                    }

                })
            }

            // The url and bizParams come from the event params; bizParams is converted to a Bundle
            // and passed as the navigation arguments.
            val url = params?.getString("url")
            val bizParams = params?.getJSONObject("bizParams")
            // The result listener fires when the opened target returns, so the button status is
            // refreshed only after the user comes back.
            Navigation.jumpTo(Navigation.Action.parse(url, JsonUtils.toBundle(bizParams)).setResultListener(
                object : IResultListener {
                    override fun onResult(result: Bundle?) {
                        // http 链接返回时不更新按钮状态
                        if (url?.startsWith("http") == true) {
                            return
                        }
                        (lifecycleOwner as? Fragment)?.run {
                            val viewModel = ViewModelProvider(this).get(
                                ChatListViewModel::class.java
                            )
                            // 直接更新消息
                            rootMessage.messageInfo?.run {
                                viewModel.updateCardItemButtonStatus(this, buttonItem)
                            }
                        }
                    }
                }))
        }
        "toast" -> {
            // A missing message falls back to a generic success text.
            val message = params?.getString("message") ?: "操作成功"
            ToastUtil.showToastText(message)
        }

        // 打开卡片内浮窗显示
        "openDialog"-> {
            try {
                // params is converted to a CardItem and shown in Function2DialogFragment on the
                // Fragment's activity. Any exception from the conversion or from showing the
                // dialog is caught. The error is logged, a toast is shown, and the raw params are
                // recorded in a stat.
                var cardItem = JSON.toJavaObject(params, CardItem::class.java)
                JymWindowQueue.getInstanceHolder().show(Function2DialogFragment().apply {
                    this.lifecycleOwner = lifecycleOwner
                    this.rootMessage = rootMessage
                    this.dialogCardItem = cardItem
                }, (lifecycleOwner as? Fragment)?.activity, false)
            } catch (e: Exception) {
                Logger.warnException(e)
                ToastUtil.showToastText("参数出错啦！")
                StatBuilder.create("im_function_card_error")
                        .put("type", action)
                        .put("k1", params?.toJSONString())
                        .put("message", ExceptionUtils.getMessage(e))
                        .commit()
            }
        }

        "nothing" -> {
            // ignore
        }

        else -> {
            // The toast names the unknown action, and an im_function_card_unsupported stat records
            // it.
            ToastUtil.showToastText("暂不支持该功能，请升级APP版本：$action")
            StatBuilder.create("im_function_card_unsupported")
                    .put("type", action)
                    .commit()
        }
    }

}
