/*
 * Shows each SMS-send result message it receives as a toast; a single shared instance serves every
 * fragment that observes with it.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import androidx.lifecycle.Observer
import com.r2.diablo.arch.library.base.util.ToastUtils

//短信验证码发送结果的观察者
object PhoneLoginSmsResultObserver : Observer<String> {
    override fun onChanged(t: String) {
        ToastUtils.showToastText(t)
    }
}
