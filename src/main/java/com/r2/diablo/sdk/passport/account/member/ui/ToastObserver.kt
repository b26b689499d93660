/*
 * Shared observer that shows each emitted string, which may be null, as a toast.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import androidx.lifecycle.Observer
import com.r2.diablo.arch.library.base.util.ToastUtils

object ToastObserver : Observer<String?> {

    override fun onChanged(t: String?) {
        ToastUtils.showToastText(t)
    }
}
