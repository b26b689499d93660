/*
 * Failure callback that ignores both string arguments and always shows one fixed toast.
 */
package com.gallafen.mall.parse

import com.gallafen.base.common.ToastUtils

object CreatePassWordError : (String?, String?) -> Unit {
    override fun invoke(p1: String?, p2: String?) {
        ToastUtils.showToastMessage("生成口令出错了")
    }
}
