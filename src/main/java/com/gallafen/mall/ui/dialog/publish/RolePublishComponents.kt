/*
 * Asks the server, before publishing in a category, whether to show a role-selling guide dialog,
 * and returns the outcome through a callback. checkShowRolePublishDialog shows a loading dialog,
 * issues the request, and dismisses the loader when the request finishes. A positive answer with
 * content opens the dialog page, and the navigation URL that page returns is passed to the
 * callback. Other outcomes go through failureAction with an empty code and message. The onFailure
 * block logs and calls back with null.
 */
package com.gallafen.mall.ui.dialog.publish

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.common.BundleBuilder2
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.api.CommonApi
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.library.base.util.JsonUtils
import logging.Logger3
import nav.PageRouter
import request.RequestParams2

/**
 * 角色卖弹框
 *
 * @see PageRouter.rolePublishDialogPage
 */
class RolePublishComponents(
    private val activity: FragmentActivity
) {

    /**
     * There is one loader per instance; its showing state also serves as the guard against
     * overlapping checks.
     */
    private val dialog = LoadingDialog(activity)

    /**
     * 判断是否需要展示角色卖弹框
     */
    fun checkShowRolePublishDialog(categoryId: Long, callback: (String?) -> Unit) {
        // While a check is in progress, a second call returns at once, and its callback is never
        // invoked.
        if (dialog.isShowing) return
        dialog.show()
        launchAndCollect(activity, {
            val api = MtopServiceFactory.createService(CommonApi::class.java)
            val request = RequestParams2.createBuilder()
                .putLong("categoryId", categoryId)
                .putString("modelType", "ANDROID")
                .putString("popType", "BEFORE_PUBLISH")
                .build()

            api.publishRoleCheck(request)
        }) {
            // The loader is dismissed once the request finishes, whatever the outcome.
            onFinish { dialog.dismiss() }
            onSuccess {
                val result = it
                // Only showGuide true with popContent present opens the dialog; popContent is
                // passed as JSON, and callback gets the "navigationUrl" the dialog hands back.
                if (result?.showGuide == true && result.popContent != null) {
                    Navigation.jumpTo(
                        PageRouter.getRolePublishDialogPage().toAction(
                            BundleBuilder2()
                                .putString("popContent", JsonUtils.toJsonString(result.popContent))
                                .bundle
                        ).setResultListener(object : IResultListener() { override fun onResult(result: Bundle?) = callback(result?.getString("navigationUrl")) })
                    )
                } else {
                    // A reply without both a true showGuide flag and popContent is treated as a
                    // failure with empty code and message.
                    this@launchAndCollect.failureAction.invoke("", "")
                }
            }

            // An empty response takes the same failure path.
            onEmpty { this@launchAndCollect.failureAction.invoke("", "") }

            onFailure { errorCode, errorMsg ->
                Logger3.error("report:加载举报数据失败, errorCode=${errorCode}, errorMsg=${errorMsg}")
                // null tells the caller that no navigation URL is available.
                callback(null)
            }
        }
    }

}
