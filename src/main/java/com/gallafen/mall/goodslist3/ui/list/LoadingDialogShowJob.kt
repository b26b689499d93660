/*
 * Wraps showing a loading dialog in a suspend call for coroutine use.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.base.uikit.dialog.LoadingDialog

internal class LoadingDialogShowJob(private val loadingDialog: LoadingDialog) {
    suspend fun run() {
        loadingDialog.show()
    }
}
