package com.r2.diablo.sdk.unified_account.export.service

import android.os.Bundle
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.oauth.ui.OauthFragment

/**
 * Turns the result bundle of the third-party login page (OauthFragment) into the caller's
 * listener call: the signed-in user on success, else the page's error code and message. A page
 * closed without a result counts as cancelled.
 */
class ThirdPartyLoginCallback(
    private val listener: PassportOauthInterface.ThirdPartyLoginListener?
) : IResultListener.ResultCallback() {

    override fun onResultCallback(bundle: Bundle?) {
        if (bundle?.getBoolean(OauthFragment.OAUTH_STATUS, false) == true) {
            listener?.onSuccess(bundle.getSerializable(OauthFragment.USER_INFO) as? QueryUserInfo)
        } else {
            listener?.onFail(
                bundle?.getString(OauthFragment.ERROR_CODE) ?: "OAUTH_CANCEL",
                bundle?.getString(OauthFragment.ERROR_MSG) ?: "登录已取消"
            )
        }
    }
}
