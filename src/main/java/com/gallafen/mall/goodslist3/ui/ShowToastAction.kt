/*
 * Shows a toast message; a null message shows nothing.
 */
package com.gallafen.mall.goodslist3.ui

import com.gallafen.base.common.ToastUtils

object ShowToastAction : (String?) -> Unit {

    override fun invoke(msg: String?) {
        ToastUtils.showToastMessage(msg ?: return)
    }
}
