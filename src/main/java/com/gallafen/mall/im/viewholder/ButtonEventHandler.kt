/*
 * Carries out the action behind a card button in a chat message, chosen by ButtonEventInfo.action.
 * openWindow navigates to a url taken from params. openDialog converts params into a CardItem and
 * queues a FunctionDialogFragment for it. DiabloMtop sends params as a request and uses the
 * message's localLoadingStatus to block repeat submits while one is pending or after one has
 * succeeded. nothing does nothing, and any other action shows an upgrade toast and is logged;
 * callers enter through handleButtonEvent, and each entry point can first be routed through
 * surgeonFlag.
 */
package com.gallafen.mall.im.viewholder

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.im.chat.list.ButtonEventInfo
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.ThrowableUtils

import applog.Logger3

object ButtonEventHandler {

  private fun dispatchButtonEvent(
    buttonEventInfo: ButtonEventInfo, lifecycleOwner: LifecycleOwner, rootMessage: MessageVo<CardItem>
  ) {
    // When surgeonFlag is set and InstrumentAPI.support accepts this id, the whole call goes to
    // surgeon$dispatch with the three arguments, and none of the actions below run.
    if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "-178196641")) {
      surgeonFlag!!.`surgeon$dispatch`(
        "-178196641", arrayOf<Any>(
          buttonEventInfo, lifecycleOwner, rootMessage
        )
      )
    } else when (buttonEventInfo.action) {
      "openWindow" -> {
        // url is null when params or its url key is missing, and it is passed to jumpTo without a
        // check.
        var url = buttonEventInfo.params?.getString("url")
        Navigation.jumpTo(url, null)
      }

      "openDialog" -> {
        try {
          // Any failure while converting params, or while building and queueing the dialog, lands
          // in the catch below.
          val cardItem = JSON.toJavaObject(buttonEventInfo.params, CardItem::class.java)
          FunctionDialogFragment().apply {
            this.lifecycleOwner = lifecycleOwner
            this.rootMessage = rootMessage
            this.dialogCardItem = cardItem
            // The queue gets an activity only when the owner is a Fragment; any other
            // LifecycleOwner passes null.
            JymWindowQueue.getLazyInstance()
              .enqueueWindow(this, (lifecycleOwner as? Fragment)?.activity, false)
          }
        } catch (e: Exception) {
          Logger3.h(e)
          ToastUtils.showToastMessage("参数出错啦！")
          // k1 carries the raw params JSON, so the payload that failed appears in the log.
          BizLogBuilder.createTech("im_function_card_error").addArg("type", buttonEventInfo.action)
            .addArg("k1", buttonEventInfo.params?.toJSONString()).addArg("message", ThrowableUtils.describe(e))
            .commit2()
        }
      }

      "DiabloMtop" -> {
        // localLoadingStatus 1 means a request is in flight and 2 means it succeeded; any other
        // value, such as 0 after a failure, lets the request go out.
        if (rootMessage.data?.localLoadingStatus == 1) {
          ToastUtils.showToastMessage("处理中、请稍后...")
          return
        }
        if (rootMessage.data?.localLoadingStatus == 2) {
          ToastUtils.showToastMessage("已处理完成、请不要重复提交")
          return
        }
        // The status is set before sending, so a second tap during the request hits the check
        // above.
        rootMessage.data?.localLoadingStatus = 1
        // bizParams is created when missing and put back into params, so the ids added next travel
        // with the request.
        var bizParams = buttonEventInfo.params?.getJSONObject("bizParams")
        if (null == bizParams) {
          bizParams = JSONObject()
          buttonEventInfo.params?.put("bizParams", bizParams)
        }
        // Each request carries the target id of the message's conversation and the message id, and
        // either may be null.
        bizParams.put("imConversationId", rootMessage.messageInfo?.conversationIdentity?.targetId);
        bizParams.put(
          "imMessageId", rootMessage.messageInfo?.messageId
        )
        // The whole params object, including bizParams, forms the request, and the outcome arrives
        // through this callback.
        DiabloMtopAPI.requestWithParams(lifecycleOwner, buttonEventInfo.params, object : MtopCallback<String> {
          override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
            // Inside the callback, surgeonFlag is still the object's field, and the callback
            // itself is passed as the receiver.
            if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "-392767487")) {
              surgeonFlag!!.`surgeon$dispatch`(
                "-392767487", arrayOf<Any?>(
                  this, request, errorCode, errorMessage
                )
              )
              return
            }
            Logger3.h("ButtonEventInfo DiabloMtop onFailure " + request + " " + errorCode + ", " + errorMessage)
            // The status is reset to 0 so that a later tap can retry.
            rootMessage.data?.localLoadingStatus = 0;
            ToastUtils.showToastMessage("服务出错啦，请重试！")
            BizLogBuilder.createTech("im_function_card_error").addArg("type", buttonEventInfo.action)
              .addArg("k1", request.api).addArg("code", errorCode).addArg("message", errorMessage).commit2()
          }

          override fun onSuccess(request: DataRequest, data: String) {
            if (surgeonFlag != null && InstrumentAPI.support(surgeonFlag, "87652272")) {
              surgeonFlag!!.`surgeon$dispatch`(
                "87652272", arrayOf<Any?>(
                  this, request, data
                )
              )
              return
            }
            Logger3.a("ButtonEventInfo DiabloMtop onSuccess " + request + " result=" + data)
            // Setting 2 makes later taps show the already-done toast instead of sending again.
            rootMessage.data?.localLoadingStatus = 2;
            ToastUtils.showToastMessage("处理成功");
          }

        })
      }

      "nothing" -> {
      }

      else -> {
        // 不支持
        ToastUtils.showToastMessage("暂不支持该功能，请升级APP版本")
        BizLogBuilder.createTech("im_function_card_unsupported")
          .addArg("type", buttonEventInfo.action).commit2()
      }
    }
  }

  @JvmStatic
  fun handleButtonEvent(
    buttonEventInfo: ButtonEventInfo, lifecycleOwner: LifecycleOwner, rootMessage: MessageVo<CardItem>
  ) {
    dispatchButtonEvent(buttonEventInfo, lifecycleOwner, rootMessage)
  }

  /**
   * This flag is shared by dispatchButtonEvent and both request callbacks; while it is null, every
   * call runs the local code.
   */
  private var surgeonFlag: ISurgeon? = null
}
