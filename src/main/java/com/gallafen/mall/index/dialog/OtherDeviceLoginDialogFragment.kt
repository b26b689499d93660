/*
 * Shows a confirm dialog saying the account needs to log in again, using the "title" argument as
 * its message or a fixed fallback text. The dialog subscribes to "action_account_login"
 * notifications when it is created and unsubscribes in onDestroyView, and it dismisses itself once
 * such a notification arrives. Those two calls must stay paired, or the framework would keep
 * notifying a destroyed fragment.
 */
package com.gallafen.mall.index.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.ui.dialog.DialogHelper
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import nav.PageRouter

class OtherDeviceLoginDialogFragment : BaseWindowDialogFragment(), INotify {

    var mMsg: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing "title" leaves mMsg null, which selects the fallback message below.
        this.mMsg = bundleArguments.getString("title")
        GundamxFramework.getInstance().environment.registerNotification(
            "action_account_login", this
        )
        return DialogHelper.createConfirmDialog(
            requireContext(),
            null,
            mMsg ?: "账号异常，请重新登录",
            "重新登录",
            "取消",
            { dialog, which ->
                PageRouter.getIndexPage().jumpTo()
                // Both buttons first navigate to the index page. Negative then only dismisses,
                // while positive also starts login.
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog?.dismiss()
                    }

                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog?.dismiss()
                        UserLoginHelper.login()
                    }
                }
            }, false
        )
    }

    override fun onDestroyView() {
        GundamxFramework.getInstance().environment.unregisterNotification(
            "action_account_login", this
        )
        super.onDestroyView()
    }

    override fun onNotify(notification: Notification2?) {
        // Other keys are ignored, so only a login event closes the dialog.
        if ("action_account_login" == notification?.key) {
            dismiss()
        }
    }

    override val priority: Int
        get() = 900
}
