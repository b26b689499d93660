/*
 * Routes a tap on a chat bottom button down one of three paths, checked in this order. A button
 * named "服务评价" (service evaluation) first asks the server for the evaluation state and then opens
 * the evaluation dialog. A button whose action is "MTOP_HANDLE" sends a request built from the
 * bean and only logs the result. Any other button navigates to its jumpUrl. The conversation's
 * extension map supplies orderId, scene and source to both the evaluation query and the dialog.
 */
package com.gallafen.mall.im.chat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.ToastUtil
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.RequestCallback
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.im.bean.BottomBtnBean
import com.gallafen.mall.ui.dialog.DialogHelper
import com.gallafen.mall.ui.dialog.evaluation.ESource
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.component.navigation.Navigation
import request.RequestParams2 as MtopRequestBuilder
import logging.Logger2
import page.router.JymPageRouter

/**
 * Implemented as a function type so it can be passed directly as the button callback. A null bean
 * fails both checks and reaches the navigation fallback with a null URL.
 */
class BottomButtonClickAction(private val chatFragment: ChatFragment) :
        (BottomBtnBean?) -> Unit {
    override fun invoke(bean: BottomBtnBean?) {
        // The match is on the button name, not the action, so this branch wins even when the
        // action is also "MTOP_HANDLE".
        if ("服务评价" == bean?.buttonName) {
            val conversationInfo: ConversationInfo? =
                    chatFragment.viewModel.conversationInfoLiveData.value
            // A null conversation or extension leaves orderId, scene and source null in both the
            // query and the dialog bundle.
            val extension = conversationInfo?.extension

            // Query the evaluation state first; open the evaluation page only if no error message comes back
            chatFragment.activity?.launchAndCollect({
                val commonApi = MtopServiceFactory.createService(CommonApi::class.java)

                // extInfo is sent as a single JSON string, so the IM context travels nested inside
                // one parameter rather than as separate fields.
                var request = MtopRequestBuilder.createBuilder()
                        .putInt("source", ESource.IM.code)
                        .putString("bizId", extension?.get("orderId"))
                        .putBoolean("autoJudgeScene", true)
                        .putString("extInfo", JSON.toJSONString(hashMapOf<String, String?>(
                                "imScene" to extension?.get("scene"),
                                "imSource" to extension?.get("source"),
                                "clickFrom" to "service_evaluation_btn"
                        )))
                        .build()
                // The value of this block is the response that the success and failure handlers
                // below receive.
                commonApi.getEvaluation(request)

            }
            ) {
                setOnSuccess { dto ->
                    if (!dto?.errorMsg.isNullOrEmpty()) {
                        DialogHelper.createDialog(chatFragment.requireContext(), null, dto?.errorMsg, "确定", null).show()
                        return@setOnSuccess
                    }
                    // The same scene, source and orderId are passed to the dialog, so it carries
                    // the same context as the query.
                    JymPageRouter.getEvaluationDialog()
                            .toAction(
                                    BundleBuilder()
                                            .putString("imScene", extension?.get("scene"))
                                            .putString("imSource", extension?.get("source"))
                                            .putString("clickFrom", "service_evaluation_btn")
                                            .putString("bizId", extension?.get("orderId"))
                                            .create()
                            ).also { Navigation.jumpTo(it) }
                }

                setOnFailed { code, msg ->
                    ToastUtil.showToastText(msg ?: "系统异常，请稍后再试")
                }


            }
            // Returning here stops the evaluation button from also reaching the request or
            // navigation paths.
            return
        }
        if ("MTOP_HANDLE" == bean?.action) {
            // The request description is assembled as JSON: the API name comes from bean.request,
            // with a fixed version, POST mode, and the bean's bizParameter as business parameters.
            DiabloMtopAPI.sendRequest(chatFragment.viewLifecycleOwner, JSONObject().apply {
                put("api", bean?.request)
                put("v", "1.0")
                put("usePost", "true")
                put("bizParams", bean?.bizParameter)
            }, object : RequestCallback<String> {
                // Both outcomes are only logged, so the user sees no feedback from this action.
                override fun onSuccess(request: DataRequest, data: String) {
                    Logger2.debug("ButtonEventInfo DiabloMtop onSuccess $request result=$data")
                }

                override fun onError(request: DataRequest, errorCode: String?, errorMessage: String?) {
                    Logger2.warn("ButtonEventInfo DiabloMtop onFailure $request $errorCode, $errorMessage")
                }
            })
            return
        }
        // Fallback for every other button.
        Navigation.jumpTo(bean?.jumpUrl, null)
    }

}
