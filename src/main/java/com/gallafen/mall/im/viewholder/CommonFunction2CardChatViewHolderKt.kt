package com.gallafen.mall.im.viewholder

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.authenticate.api.IAuthenticateCallback
import com.gallafen.authenticate.api.IAuthenticateService
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.cloudgame.api.CloudGameInfo
import com.gallafen.mall.cloudgame.api.ICloudGameService
import com.gallafen.mall.im.bean.MtopHandleResult
import com.gallafen.mall.im.bean.RefreshPayOrderRespDTO
import com.gallafen.mall.im.bean.TriggerRebindResult
import com.gallafen.mall.im.chat.list.ButtonEventInfo
import com.gallafen.mall.im.chat.list.ButtonItem
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.dialog.contract.SignUserAuthInfoDTO
import com.gallafen.mall.im.dialog.contract.SignUserAuthTypeEnum
import com.gallafen.mall.im.dialog.contract.VerifyIdCardNoInfoDTO
import com.gallafen.mall.im.util.ImButtonKeys
import com.gallafen.mall.im.viewmodel.ChatListViewModel
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.zuhao.api.IZuhaoService
import com.gallafen.pay.api.AliPayInfo
import com.gallafen.pay.api.IPayService
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import AppLog.Logger3
import nav.PageRouter

/**
 * 按钮点击事件
 *
 * @param owner 生命周期持有者
 * @param rootMessage 从哪条消息过来的事件
 */
fun ButtonEventInfo.handleButtonClick(
        buttonItem: ButtonItem?,
        owner: LifecycleOwner,
        rootMessage: MessageVo<CardItem>
) {
    // A null or unlisted action falls to the else branch, which shows an upgrade toast and logs an
    // unsupported event.
    when (action) {
        "openWindow" -> {
            if (ImButtonKeys.buttonKeyMap.containsKey(buttonItem?.btnId)) {
                // The update is not awaited: its callbacks only log, and navigation below starts
                // at once whatever the outcome.
                DiabloMtopAPI.requestWithParams(owner, JSONObject().apply {
                    put("api", "mtop.com.jym.imserver.msgcard.todo.update")
                    put("v", "1.0")
                    put("usePost", "true")
                    put("bizParams", JSONObject().apply {
                        put("appCid", rootMessage.messageInfo?.conversationIdentity?.targetId)
                        put("imPaasMsgId", rootMessage.messageInfo?.messageId)
                        put("messageCardTodoStatus", 1)
                    })
                }, object : MtopCallback<String> {
                    override fun onSuccess(request: DataRequest, result: String) {
                        Logger3.info("ButtonEventInfo DiabloMtop onSuccess $request result=$result")
                    }

                    override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
                        Logger3.error("ButtonEventInfo DiabloMtop onFailure $request $errorCode, $errorMessage")
                    }

                })
            }
            // url may be null and is passed to Action.parse as it is. The "bizParams" object
            // becomes the route's Bundle arguments.
            val url = params?.getString("url")
            Navigation.jumpTo(Navigation.Action.parse(
                    url, JsonUtils.jsonToBundle(
                    params?.getJSONObject("bizParams")
            )
            ).setResultListener(object : IResultListener() {
                // Runs when the opened page returns a result, and refreshes the button state of
                // this card.
                override fun onResult(result: Bundle?) {
                    // http 地址返回时不刷新按钮状态
                    if (url?.startsWith("http") == true) {
                        return
                    }
                    // The lambda is built and invoked at once. Only a Fragment owner yields a
                    // ViewModel, so other owners get no refresh.
                    val handlCardOpendUrl = {
                        val vm = if (owner is Fragment) ViewModelProvider(owner).get(ChatListViewModel::class.java) else null
                        rootMessage.messageInfo?.let { messageInfo ->
                            vm?.updateCardItemButtonStatus(messageInfo, buttonItem)
                        }
                    }
                    handlCardOpendUrl.invoke()
                }
            })
            )
        }
        "toast" -> {
            // Falls back to the default success text when params has no "message".
            ToastUtils.showToastMessage(params?.getString("message") ?: "操作成功")
        }
        "openDialog" -> {
            // Any exception, from mapping params to CardItem or from queueing the dialog, ends in
            // an error toast and a tech log holding the raw params JSON.
            try {
                // params itself describes the dialog card, including its content and buttons.
                val cardItem = JSON.toJavaObject(params, CardItem::class.java)
                val contractSignDialog = Function2DialogFragment().apply {
                    this.lifecycleOwner = owner
                    this.rootMessage = rootMessage
                    this.dialogCardItem = cardItem
                }
                // The dialog goes through the window queue rather than being shown directly. The
                // activity passed is null when owner is not a Fragment.
                JymWindowQueue.getLazyInstance().enqueueWindow(
                        contractSignDialog,
                        (owner as? Fragment)?.activity,
                        false)
            } catch (e: Exception) {
                Logger3.error(e)
                ToastUtils.showToastMessage("参数出错啦！")
                BizLogBuilder.createTech("im_function_card_error")
                        .addArg("type", action)
                        .addArg("k1", params?.toJSONString())
                        .addArg("message", ThrowableUtils.describe(e))
                        .commit2()
            }
        }
        "nothing" -> {
            // 做占位
        }
        "mtopHandle", "mtopOnly", "DiabloMtop", "TxtSubmitMtop" -> {
            // Tap guard: status 1 means this message's request is still in flight. Status 2 does
            // not block, so only concurrent taps are refused. With null data there is no guard at
            // all.
            if (rootMessage.data?.localLoadingStatus == 1) {
                ToastUtils.showToastMessage("处理中、请稍后...")
                return
            }
            // Set before the request. onSuccess moves it to 2 and onFailure back to 0.
            rootMessage.data?.localLoadingStatus = 1
            // With no "bizParams" object, a new one is created and put into params so the ids
            // below reach the payload. If params is null, the new object stays detached. The same
            // object is read later in the auth and ID card branches.
            val bizParams = params?.getJSONObject("bizParams") ?: JSONObject().also {
                params?.put("bizParams", it)
            }
            // 私信会话，消息id，appCid
            bizParams.put("imConversationId", rootMessage.messageInfo?.conversationIdentity?.targetId)
            bizParams.put("imMessageId", rootMessage.messageInfo?.messageId)
            // The same two ids are added again under "appCid" and "msgId", so APIs that read
            // either naming receive them.
            bizParams.put("appCid", rootMessage.messageInfo?.conversationIdentity?.targetId)
            bizParams.put("msgId", rootMessage.messageInfo?.messageId)
            // The whole params object is sent. Its "api" value chooses the backend call, and
            // dispatchResultByApi later switches on that same request.api.
            DiabloMtopAPI.requestWithParams(owner, params, object : MtopCallback<DiabloDataResult<String>> {

                // Joins with '&' if url already has '?', otherwise with '?'. For example "a?x=1"
                // plus "m=5" gives "a?x=1&m=5", and "a" gives "a?m=5". A null url gives "", and
                // the param is not encoded.
                private fun appendParam(url: String?, param: String): String {
                    if (url == null) {
                        return ""
                    }
                    return url + (if (url.contains('?')) '&' else '?') + param
                }

                override fun onSuccess(request: DataRequest, result: DiabloDataResult<String>) {
                    Logger3.info("ButtonEventInfo DiabloMtop onSuccess $request result=$result")
                    // Success marks the message done and disables the button in memory. The
                    // ViewModel call below turns that into the visible state.
                    rootMessage.data?.localLoadingStatus = 2
                    buttonItem?.disabled = true
                    // 不处理待办状态的卡片
                    if (setOf(20015).contains(rootMessage.data?.cardId)) {
                    } else {
                        // APP 请求后消息会话待办状态变更
                        sendCardTodoUpdate(request, result)
                    }
                    // 需要更新卡片业务状态
                    if (rootMessage.data?.cardId in 21001..21003) {
                        // For cards 21001 to 21003 inclusive, the cached "updateValue" is removed
                        // from the extension before the ViewModel re-queries the flow info, so
                        // stale values are not reused. messageInfo must be non-null here.
                        val vm = if (owner is Fragment) ViewModelProvider(owner).get(ChatListViewModel::class.java) else null
                        rootMessage.messageInfo?.extension?.remove("updateValue")
                        vm?.queryFulfillmentCardFlowExtInfo(rootMessage.messageInfo!!)
                    }
                    // Runs for every request action, after the card-specific refresh above.
                    val vm = if (owner is Fragment) ViewModelProvider(owner).get(ChatListViewModel::class.java) else null
                    vm?.updateCardItemButtonStatus(rootMessage.messageInfo, buttonItem)
                    if (action == "mtopHandle") {
                        sendCardTodoUpdate(request, result)
                    } 
                    if (action == "TxtSubmitMtop") {
                        sendCardTodoUpdate(request, result)
                    }
                    // Only mtopHandle reads its result as a MtopHandleResult that may name a
                    // follow-up action.
                    if (action == "mtopHandle") {
                        handleMtopHandleResult(request, result)
                    }
                    // Every request action then continues by API name, whatever the action string.
                    // API names with no branch do nothing more.
                    dispatchResultByApi(request, result)
                }

                // Same payload as the update in the openWindow branch. Its callbacks only log, so
                // a failed update is never reported to the user.
                private fun sendCardTodoUpdate(request: DataRequest, result: DiabloDataResult<String>) {
                    // mtop 请求后消息会话待办状态变更
                    DiabloMtopAPI.requestWithParams(owner, JSONObject().apply {
                        put("api", "mtop.com.jym.imserver.msgcard.todo.update")
                        put("v", "1.0")
                        put("usePost", "true")
                        put("bizParams", JSONObject().apply {
                            put("appCid", rootMessage.messageInfo?.conversationIdentity?.targetId)
                            put("imPaasMsgId", rootMessage.messageInfo?.messageId)
                            put("messageCardTodoStatus", 1)
                        })
                    }, object : MtopCallback<String> {
                        override fun onSuccess(request: DataRequest, result: String) {
                            Logger3.info("ButtonEventInfo DiabloMtop onSuccess $request result=$result")
                        }

                        override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
                            Logger3.error("ButtonEventInfo DiabloMtop onFailure $request $errorCode, $errorMessage")
                        }

                    })
                }

                private fun handleMtopHandleResult(request: DataRequest, result: DiabloDataResult<String>) {
                    // A null parse result or actionType matches nothing. Only "openWindow" is
                    // acted on, by opening the returned url if there is one.
                    val mtopHandleResult = JsonUtils.parseBean(result.result, MtopHandleResult::class.java)
                    when (mtopHandleResult?.actionType) {
                        "openWindow" -> {
                            mtopHandleResult?.params?.url?.let { url ->
                                Navigation.jumpTo(url, null)
                            }
                        }
                    }
                }

                // Failure resets the status to 0 so the user can tap again, and the button stays
                // enabled. The server message is shown, or a default text when it is null.
                override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
                    Logger3.error("ButtonEventInfo DiabloMtop onFailure $request $errorCode, $errorMessage")
                    rootMessage.data?.localLoadingStatus = 0
                    ToastUtils.showToastMessage(errorMessage ?: "系统异常，请稍后再试")
                    BizLogBuilder.createTech("im_function_card_error")
                            .addArg("type", action)
                            .addArg("k1", request.api)
                            .addArg("code", errorCode)
                            .addArg("message", errorMessage)
                            .commit2()
                }

                // Matches the API name of the finished request and runs that API's next step. The
                // result body is read as JSON in a shape specific to each API.
                fun dispatchResultByApi(request: DataRequest, result: DiabloDataResult<String>) {
                    when (request.api) {
                        "mtop.com.jym.merchant.recycleV2.confirm" ->
                            JSON.parseObject(result.result).let { confirmResult ->
                                if (!confirmResult.getBoolean("isSuccess")) {
                                    Function2DialogFragment().let { fragment ->
                                        fragment.lifecycleOwner = owner
                                        fragment.rootMessage = rootMessage
                                        fragment.dialogCardItem = CardItem().let { cardItem ->
                                            cardItem.cardContent = confirmResult.getString("errorTitle")
                                            val buttonList = buildList {
                                                add(ButtonItem().apply {
                                                    this.actionTitle = if (confirmResult.getString("jumpUrl").isNullOrEmpty()) {
                                                        "我知道了"
                                                    } else {
                                                        "我再想想"
                                                    }
                                                })
                                                if (!confirmResult.getString("jumpUrl").isNullOrEmpty()) {
                                                    add(ButtonItem().apply {
                                                        this.actionTitle = "去更换"
                                                        this.eventInfo = ButtonEventInfo().apply {
                                                            this.action = "openWindow"
                                                            this.params = JSONObject().apply {
                                                                this["url"] = confirmResult.getString("jumpUrl")
                                                            }
                                                        }
                                                    })
                                                }
                                            }
                                            cardItem.buttonGroup = buttonList
                                            cardItem
                                        }
                                        JymWindowQueue.getLazyInstance().enqueueWindow(
                                                fragment,
                                                (owner as? Fragment)?.activity,
                                                false)
                                        // Resets the status so the card can be tapped again after
                                        // the error dialog. On success the status stays at 2.
                                        rootMessage.data?.localLoadingStatus = 0
                                    }

                                }
                            }
                        "mtop.jym.member.biz.contract.getSignUserAuthInfo" ->
                            JsonUtils.parseBean(result.result, SignUserAuthInfoDTO::class.java)?.let { signAuthInfo ->
                                when (signAuthInfo.authType) {
                                    SignUserAuthTypeEnum.FACE_RECOGNITION.type -> {
                                        // The message id is appended to the sign URL, so "u"
                                        // becomes "u?messageId=..." before the face check.
                                        var signUrl = signAuthInfo.jumpUrl
                                        rootMessage.messageInfo?.messageId?.let { messageId ->
                                            signUrl = appendParam(signUrl, "messageId=${messageId}")
                                        }

                                        val authenticateService = ServiceLocator.getService(IAuthenticateService::class.java)
                                        // owner must be a Fragment here. A null authToken is sent
                                        // as an empty string, and a missing auth service skips the
                                        // whole step.
                                        authenticateService?.startAuthenticate((owner as Fragment).requireActivity(), authenticateToken = signAuthInfo.authToken.orEmpty(), callback = object : IAuthenticateCallback {
                                            override fun onFinish(code: String?, msg: String?, data: String?) {
                                                // Logs the auth outcome as "code-msg" together with
                                                // the order id from the shared bizParams.
                                                BizLogBuilder.createClick()
                                                        .setPageCode("chat_detail", "face_result_clk", "0")
                                                        .addArg("realman_msg", "${code}-${msg}")
                                                        .addArg("scene", "SIGN_CONTRACT")
                                                        .addArg("order_id", bizParams.getString("orderId"))
                                                        .commit2()
                                                // Only code "1" opens the sign URL. Any other code
                                                // shows a failure toast.
                                                if ("1" == code) {
                                                    Navigation.jumpTo(signUrl, null)
                                                } else {
                                                    ToastUtils.showToastText("操作失败, 请联系客服处理")
                                                }
                                            }
                                        })
                                    }
                                    SignUserAuthTypeEnum.ID_CARD_NO.type -> {
                                        // Resets the status so the nested call passes the tap
                                        // guard. The event's params are replaced with a
                                        // getVerifyIdCardNoInfo request built from the button's
                                        // bizParameter. That request's result comes back through
                                        // the branch below. The replacement persists on the event,
                                        // so a later tap sends the verify request directly.
                                        rootMessage.data?.localLoadingStatus = 0
                                        this@handleButtonClick.params = JSONObject().apply {
                                            put("api", "mtop.jym.member.biz.contract.getVerifyIdCardNoInfo")
                                            put("v", "1.0")
                                            put("usePost", "true")
                                            put("bizParams", buttonItem?.bizParameter)
                                        }
                                        this@handleButtonClick.handleButtonClick(buttonItem, owner, rootMessage)
                                    }
                                    else -> {
                                        // Any other auth type, including null, shows the auth-info
                                        // failure toast.
                                        ToastUtils.showToastText("获取鉴权信息失败")
                                    }
                                }
                            }
                        "mtop.jym.member.biz.contract.getVerifyIdCardNoInfo" ->
                            JsonUtils.parseBean(result.result, VerifyIdCardNoInfoDTO::class.java)?.let { verifyCardNo ->
                                var signUrl = verifyCardNo.signUrl
                                rootMessage.messageInfo?.messageId?.let { messageId ->
                                    signUrl = appendParam(signUrl, "messageId=${messageId}")
                                }
                                // When verification is needed, the masked real name and the sign
                                // URL are put into bizParams and passed as arguments to the
                                // contract sign dialog page. When it is false or null, the sign
                                // URL opens directly.
                                if (verifyCardNo.needVerifyIdCard == true) {
                                    bizParams.put("popupContent", verifyCardNo.desensitizatedRealName)
                                    bizParams.put("signUrl", signUrl)
                                    Navigation.jumpTo(
                                            PageRouter.getContractSignDialogPage().toAction(JsonUtils.jsonToBundle(bizParams))
                                    )
                                } else {
                                    Navigation.jumpTo(signUrl, null)
                                }
                            }
                        // 通用流程 - 第三方支付
                        "mtop.norrirel.trade.center.order.payLatestDisputeExecutionFund" -> {
                            // Both payment APIs return pay info that goes straight to the pay
                            // service. owner must be a Fragment, and a null parse result or a
                            // missing service skips payment.
                            JsonUtils.parseBean(result.result, RefreshPayOrderRespDTO::class.java)?.also { refreshPayOrderRespDTO ->
                                val payService = ServiceLocator.getService(IPayService::class.java)
                                payService?.pay((owner as Fragment).activity, null, AliPayInfo(refreshPayOrderRespDTO.getPayInfo()), null, null, null)
                            }
                        }
                        "mtop.norrirel.trade.center.order.refreshRefundPayOrder" -> {
                            JsonUtils.parseBean(result.result, RefreshPayOrderRespDTO::class.java)?.also { refreshPayOrderRespDTO ->
                                val payService = ServiceLocator.getService(IPayService::class.java)
                                payService?.pay((owner as Fragment).activity, null, AliPayInfo(refreshPayOrderRespDTO.getPayInfo()), null, null, null)
                            }
                        }
                        "mtop.jym.fulfillment.general.flow.cloudgame.session.start" ->
                            JsonUtils.parseBean(result.result, CloudGameInfo::class.java)?.also { cloudGameInfo ->
                                val cloudGameService = ServiceLocator.getService(ICloudGameService::class.java)
                                // The parsed session info is passed to the cloud game service.
                                // Nothing happens if parsing fails or the service is absent.
                                cloudGameService?.startCloudGame(cloudGameInfo)
                            }
                        "mtop.jym.fulfillment.general.flow.trigger.rebind" ->
                            JsonUtils.parseBean(result.result, TriggerRebindResult::class.java)?.also {
                                // Only an explicit false shows the failure text. A null
                                // rebindSuccess is treated as no failure.
                                if (it.rebindSuccess == false) {
                                    ToastUtils.showToastMessage(it.rebindFailMsg ?: "重新绑定失败")
                                }
                            }
                    }
                }

            })
        }
        "startDorriLio" -> {
            val zuhaoService = ServiceLocator.getService(IZuhaoService::class.java)
            // Forwards owner and "bizOrderId", which may be null. Nothing happens if the service
            // is not registered.
            zuhaoService?.startDorriLio(owner, params?.getString("bizOrderId"))
        }
        else -> {
            // The unknown action string is shown in the toast and logged for tracking.
            ToastUtils.showToastMessage("暂不支持该功能，请升级APP版本：$action")
            BizLogBuilder.createTech("im_function_card_unsupported")
                    .addArg("type", action)
                    .commit2()
        }
    }
}
