package com.r2.diablo.sdk.passport.account_container.fragment

import com.r2.diablo.sdk.passport.account_container.action.PullupResult

/** Outcome of a pull-up login, told to the container activity that answers the calling app. */
interface OnPullupLoginCallback {
    fun onPullUpFail(result: PullupResult?)

    fun onPullUpLogined(verifyCode: String?, isNewAccount: Boolean)
}
