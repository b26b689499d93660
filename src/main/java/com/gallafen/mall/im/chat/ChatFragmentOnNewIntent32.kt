/*
 * Shows a fixed toast followed by the error code and message, separated by a comma.
 */
package com.gallafen.mall.im.chat

import com.gallafen.base.common.ToastUtil

internal fun onRebindFailed(errorCode: String?, errorMessage: String?) {
    ToastUtil.showToastText("提交并转移失败, 请稍后再试$errorCode,$errorMessage")
}
