/*
 * Acts as a callback that marks the float-ball bean as subscribed, and refreshes the subscribe
 * dialog only while that dialog is showing.
 */
package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.mall.goodslist3.dialog.NoFindGoodsSubscribeDialog
import com.gallafen.operation.api.FloatBallBean

class SubscribeOptionsAction(
    private val bean: FloatBallBean,
    private val dialog: NoFindGoodsSubscribeDialog
): () -> Unit {

    override fun invoke() {
        bean.subscribeStatus = true
        if (dialog.isShowing()) {
            dialog.updateSubscribeStatus(bean)
        }
    }
}
