/*
 * Opens the report dialog page for a chat conversation and reacts to its result. A non-null result
 * first fires a backend report event. It then shows either an asset-loss confirm dialog or a
 * thank-you toast. The dialog's positive button jumps to the security center on the host taken
 * from HostConfig.
 */
package com.gallafen.mall.im.util

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.manager.ConversationManager
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.ui.dialog.DialogHelper
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import app.common.BundleBuilder2 as BundleBuilder
import id.HostConfig
import nav.PageRouter
import request.RequestParams2 as RequestParams

object ReportUtil {

    fun gotoChatReport(
        conversationIdentity: ConversationInfo,
        activity: FragmentActivity?,
    ) {
        // 弹出举报窗口
        val reportUrl = PageRouter.getReportDialogPage().toAction(
            BundleBuilder()
                .putInt("report_biz_type", 1)
                .putString("report_biz_id", conversationIdentity.extension["bizId"])
                .putString(
                    "reported_uid", ConversationManager.getPeerUid(conversationIdentity)
                ).bundle
        ).setResultListener(object : IResultListener() {
            override fun onResult(reportResult: Bundle?) {
                // With no result bundle, nothing is reported and no feedback is shown.
                if (reportResult == null) {
                    return
                }

                // Bundle.getBoolean returns false for a missing key, so an absent flag counts as
                // no asset loss.
                val isAssetLoss = reportResult.getBoolean("key_report_asset_loss_result")
                reportEvent(conversationIdentity, activity, isAssetLoss)

                // 如果有资产损失，弹窗告知
                if (isAssetLoss) {
                    // With a null activity the asset-loss dialog is skipped, and reportEvent has
                    // already dropped the request as well.
                    activity?.also {
                        showAssetLossDialog(it)
                    }
                } else {
                    ToastUtils.showToastMessage("感谢你的反馈")
                }
            }
        }
        )
        Navigation.jumpTo(reportUrl)
    }

    private fun reportEvent(
        conversationIdentity: ConversationInfo,
        activity: FragmentActivity?,
        isAssetLoss: Boolean,
    ) {
        // launchAndCollect is called on the activity, so without one the event is not sent.
        if (activity == null) {
            return
        }

        // reportRole is seller when the conversation's toUid equals the logged-in uid, else buyer.
        // Request failures are ignored by the empty onError handler.
        activity.launchAndCollect(requestBlock = {
            val service = MtopServiceFactory.getService(IMChatAPI::class.java)

            val params = RequestParams.createBuilder()
                .param("reportUid", UserLoginHelper.uid)
                .param("bizScene", conversationIdentity.extension["scene"])
                .param("triggerAction", "JUBAO")
                .param("cid", conversationIdentity.conversationIdentity?.targetId)
                .boolParam("isCheated", isAssetLoss)
                .param(
                    "reportRole",
                    if (conversationIdentity.extension["toUid"] == UserLoginHelper.uid) "seller" else "buyer"
                ).build()

            service.sendReportEvent(params)
        }, listenerBuilder = { onError { _, _ -> } })
    }

    private fun showAssetLossDialog(activity: Activity) {
        DialogHelper.createConfirmDialog(
            activity,
            null,
            "感谢你的反馈。因你有资金损失，请前往举报中心详细反馈，我们将尽快处理?",
            "前往举报中心",
            "稍后再说",
            { dialog, which ->
                onDialogClick(dialog, which)
            }, true
        ).show()
    }

    private fun onDialogClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Every button closes the dialog, but only the positive one navigates.
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                Navigation.jumpTo(
                    "https://${HostConfig.getHost()}/tradeBuyer/security/center", null
                )
            }
        }
    }
}
