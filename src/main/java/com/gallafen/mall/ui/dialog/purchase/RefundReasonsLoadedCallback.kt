/*
 * Handles the reason query result: each reason becomes a type 0 row after a type 1 tips row, and a
 * missing or empty list closes the dialog with a toast.
 */
package com.gallafen.mall.ui.dialog.purchase

import com.gallafen.base.common.ToastUtils
import com.gallafen.mall.ui.dialog.FullScreenDialog
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

internal class RefundReasonsLoadedCallback(
    private val dialog: FullScreenDialog,
    private val fragment: CloudPurchaseDialogFragment,
) : Function1<CancelFulfillmentIMCardInfoDTO?, Unit> {

    override fun invoke(dto: CancelFulfillmentIMCardInfoDTO?) {
        val dataList = dto?.applyReasonList?.map { TypeEntry(it, 0) }

        if (dataList.isNullOrEmpty()) {
            ToastUtils.showToastMessage("操作失败，请联系客服进行操作")
            dialog.dismiss()
        } else {
            fragment.titleText?.text = "申请取消交易"
            fragment.sureButton?.text = "确定"
            // The tips entry goes in first, so reason rows start at adapter position 1 in the
            // fragment's selection logic.
            fragment.adapter?.add(TypeEntry(dto?.tips, 1))
            fragment.adapter?.addAll(dataList)
        }
    }
}
