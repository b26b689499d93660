/*
 * Routes a rebind ResultBuilder's callbacks to onRebindSuccess and onRebindFailed by assigning
 * function references to them.
 */
package com.gallafen.mall.im.chat

import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.mall.ui.dialog.account_transfer.RebindResultDTO

internal fun ChatFragment.handleRebindResult(success: ResultBuilder<RebindResultDTO?>) {
    success.onSuccess = ::onRebindSuccess
    success.onFailed = ::onRebindFailed
}
