/*
 * Shows a fixed toast after a rebind result arrives, but only when the result is non-null and its
 * rebindSuccess flag is true.
 */
package com.gallafen.mall.im.chat

import com.gallafen.base.common.ToastUtil
import com.gallafen.mall.ui.dialog.account_transfer.RebindResultDTO

internal fun onRebindSuccess(accountTransferInfo: RebindResultDTO?) {
    if (accountTransferInfo != null && accountTransferInfo.rebindSuccess) {
        ToastUtil.showToastText("提交并转移成功")
    }
}
