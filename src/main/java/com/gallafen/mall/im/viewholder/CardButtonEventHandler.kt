/*
 * Turns a button tap on a chat card message into an action chosen by the button's action string.
 * handleButtonEvent is the only public entry and forwards to performButtonAction. That method can
 * queue a dialog built from the params, send a DiabloMtop request, or navigate to a URL; it shows
 * a toast and records a stat for unknown actions. For requests, the message's localLoadingStatus
 * acts as shared state between the tap and the async callback, blocking overlapping or repeated
 * submissions. Failures are logged, shown as toasts and reported through StatBuilder.
 */
package com.gallafen.mall.im.viewholder

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.common.ToastUtil
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.RequestCallback
import com.gallafen.common.stat.StatBuilder
import com.gallafen.mall.im.chat.list.ButtonEventInfo
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.ExceptionUtils
import logging.Logger2

object CardButtonEventHandler {

    /**
     * Reads only action and params from the event. The message is the card the button sits on and
     * also carries the per-message request status.
     */
    private fun performButtonAction(
        buttonEventInfo: ButtonEventInfo?,
        lifecycleOwner: LifecycleOwner,
        message: MessageVo<CardItem>
    ) {
        // When the shared hook supports this id, the hook receives the arguments and none of the
        // actions below run.
        if (InstrumentAPI.support(surgeonFlag, "-178196641")) {
            surgeonFlag?.`surgeon$dispatch`(
                "-178196641",
                arrayOf<Any?>(
                    buttonEventInfo,
                    lifecycleOwner,
                    message))
            return
        }
        // A null buttonEventInfo throws NullPointerException here. Action names must match
        // exactly, so any other spelling falls to the else branch.
        when (buttonEventInfo!!.action) {
            "openDialog" ->  {
                try {
                    // The params object is converted into a CardItem for the dialog. Any exception
                    // while converting, building or queuing is caught below, so a bad payload
                    // cannot crash the tap.
                    val dialogCardItem = JSON.toJavaObject(
                        buttonEventInfo.params,
                        CardItem::class.java)
                    val functionDialogFragment = FunctionDialogFragment()
                    functionDialogFragment.setLifecycleOwner(lifecycleOwner)
                    functionDialogFragment.setRootMessage(message)
                    functionDialogFragment.setDialogCardItem(dialogCardItem)
                    // The activity is only found when the lifecycle owner is a Fragment; for any
                    // other owner, null is passed to the window queue.
                    JymWindowQueue.instanceHolder.getInstance().addWindow(
                        functionDialogFragment,
                        (lifecycleOwner as? Fragment)?.activity,
                        false
                    )
                } catch (e: Exception) {
                    // On failure, logs the exception, tells the user the parameters are wrong, and
                    // records the action, the raw params JSON and the stack trace.
                    Logger2.error(e)
                    ToastUtil.showToastText("参数出错啦！")
                    StatBuilder.create("im_function_card_error")
                        .put(
                            "type",
                            buttonEventInfo.action
                        )
                        .put(
                            "k1",
                            buttonEventInfo.params?.toJSONString()
                        )
                        .put(
                            "message",
                            ExceptionUtils.getStackTraceString(e)
                        ).commit()
                }
            }

            "DiabloMtop" -> {
                // 1: request in progress, 2: already handled successfully
                if (message.data?.localLoadingStatus == 1) {
                    ToastUtil.showToastText("处理中、请稍后...")
                    return
                }
                if (message.data?.localLoadingStatus == 2) {
                    ToastUtil.showToastText("已处理完成、请不要重复提交")
                    return
                }
                // Set to 1 before sending, so a second tap while the request is in flight is
                // rejected by the check above. If message.data is null, no status is stored and
                // neither check can block.
                message.data?.localLoadingStatus = 1
                var bizJson =
                    buttonEventInfo.params?.getJSONObject("bizParams")
                // Creates bizParams when it is missing, so the ids below always have a map to go
                // into.
                if (bizJson == null) {
                    bizJson = JSONObject()
                    buttonEventInfo.params?.put("bizParams", bizJson)
                }
                // Both ids overwrite any values the card already placed under these keys in
                // bizParams.
                bizJson["imConversationId"] =
                    message.messageInfo?.conversationIdentity?.targetId
                bizJson["imMessageId"] = message.messageInfo?.messageId
                // The whole params object, with the updated bizParams, is sent as the request, and
                // the result is delivered as a String.
                DiabloMtopAPI.instance.sendRequest(
                    lifecycleOwner,
                    buttonEventInfo.params,
                    object : RequestCallback<String> {
                        override fun onSuccess(
                            request: DataRequest,
                            data: String
                        ) {
                            // The callback checks the same shared hook under its own id before
                            // updating the status.
                            if (InstrumentAPI.support(surgeonFlag, "87652272")) {
                                surgeonFlag?.`surgeon$dispatch`(
                                    "87652272",
                                    arrayOf<Any?>(
                                        this,
                                        request,
                                        data))
                                return
                            }
                            Logger2.debug("ButtonEventInfo DiabloMtop onSuccess " + request + " result=" + data)
                            // Status 2 is never reset here, so later taps on the same message
                            // object are always refused as already done.
                            message.data?.localLoadingStatus = 2
                            ToastUtil.showToastText("处理成功")
                        }

                        override fun onError(
                            request: DataRequest,
                            errorCode: String?,
                            errorMessage: String?
                        ) {
                            if (InstrumentAPI.support(surgeonFlag, "-392767487")) {
                                surgeonFlag?.`surgeon$dispatch`(
                                    "-392767487",
                                    arrayOf<Any?>(
                                        this,
                                        request,
                                        errorCode,
                                        errorMessage)
                                )
                                return
                            }
                            Logger2.error("ButtonEventInfo DiabloMtop onFailure " + request + " " + errorCode + ", " + errorMessage)
                            // Resetting to 0 lets the user tap again. The stat records the API
                            // name, error code and message.
                            message.data?.localLoadingStatus = 0
                            ToastUtil.showToastText("服务出错啦，请重试！")
                            StatBuilder.create("im_function_card_error")
                                .put(
                                    "type",
                                    buttonEventInfo.action
                                )
                                .put(
                                    "k1",
                                    request.api
                                )
                                .put(
                                    "code",
                                    errorCode
                                )
                                .put(
                                    "message",
                                    errorMessage
                                ).commit()
                        }
                    })
            }

            "openWindow" ->   {
                // Opens the url from params. If params or the key is missing, null is passed to
                // Navigation.
                Navigation.jumpTo(
                    buttonEventInfo.params?.getString(
                        "url"
                    ), null)
            }

            "nothing" -> return
            else -> {
                // Any action this version does not know is reported to the user and recorded with
                // its action name.
                ToastUtil.showToastText("暂不支持该功能，请升级APP版本")
                StatBuilder.create("im_function_card_unsupported")
                    .put("type",  buttonEventInfo.action).commit()
            }
        }
    }

    fun handleButtonEvent(
        buttonEventInfo: ButtonEventInfo?,
        lifecycleOwner: LifecycleOwner,
        message: MessageVo<CardItem>
    ) {
        // Adds nothing of its own; all behavior lives in performButtonAction.
        performButtonAction(buttonEventInfo, lifecycleOwner, message)
    }

    /**
     * One hook shared by the object and by the request callbacks it creates.
     */
    private var surgeonFlag: ISurgeon? = null
}
