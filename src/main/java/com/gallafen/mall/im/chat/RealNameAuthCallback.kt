/*
 * Handles the real-name verification result. When the code is "SUCCESS", it rechecks the send
 * permission for the bundle's conversation id and then shows a success toast. Any other code,
 * including null, shows a failure toast.
 */
package com.gallafen.mall.im.chat

import com.gallafen.authenticate.api.IAuthenticateCallback
import com.gallafen.base.common.ToastUtil

class RealNameAuthCallback(private val chatFragment: ChatFragment) : IAuthenticateCallback {
    override fun onFinish(code: String?, msg: String?, data: String?) {
        if ("SUCCESS" == code) {
            chatFragment.viewModel.canSendMessage(chatFragment.viewModel.getCidFormBundle(chatFragment.bundleWrapper))
            ToastUtil.showShortToast("实名认证成功")
        } else {
            ToastUtil.showShortToast("实名认证失败")
        }
    }

}
