/*
 * Handles the face-verification result. When the code is "SUCCESS", it rechecks whether messages
 * may be sent for the conversation id read from the fragment's bundle, then shows a success toast.
 * Any other code, including null, shows a failure toast.
 */
package com.gallafen.mall.im.chat

import com.gallafen.authenticate.api.IAuthenticateCallback
import com.gallafen.base.common.ToastUtil

class FaceAuthCallback(private val chatFragment: ChatFragment) : IAuthenticateCallback {
    override fun onFinish(code: String?, msg: String?, data: String?) {
        if ("SUCCESS" == code) {
            chatFragment.viewModel.canSendMessage(chatFragment.viewModel.getCidFormBundle(chatFragment.bundleWrapper))
            ToastUtil.showShortToast("实人认证成功")
        } else {
            ToastUtil.showShortToast("实人认证失败")
        }
    }

}
