/*
 * Handles a failed reason query by showing a toast with the second error string appended, then
 * dismissing the dialog.
 */
package com.gallafen.mall.ui.dialog.purchase

import com.gallafen.base.common.ToastUtils
import com.gallafen.mall.ui.dialog.FullScreenDialog

internal class RefundReasonsFailedCallback(
    private val dialog: FullScreenDialog,
) : Function2<String?, String?, Unit> {

    override fun invoke(p1: String?, p2: String?) {
        ToastUtils.showToastMessage("获取取消原因失败!$p2")
        dialog.dismiss()
    }
}
