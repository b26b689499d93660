/*
 * Error callback for the subscribe request. It ignores the code and shows the message as a toast.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.base.common.ToastUtils

object SubscribeErrorHandler : Function2<String?, String?, Unit> {
    override fun invoke(code: String?, message: String?) {
        ToastUtils.showToastText(message.toString())
    }
}
