/*
 * Web view client that reloads URLs the base login client leaves unhandled, adding the business
 * headers from PassportAbility.
 */
package com.r2.diablo.sdk.passport.account.core.ui

import android.app.Activity
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account_container.web.LoginWebViewClient
import com.uc.webview.export.WebView

class PassportWebClient constructor(activity: Activity?) : LoginWebViewClient(activity ?: null) {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (!super.shouldOverrideUrlLoading(view, url)) {
            // 从母包拿头部信息
            if (PassportAbility.getInstance().getBizHeaders().size > 0) {
                view?.loadUrl(url, PassportAbility.getInstance().getBizHeaders())
            }
        }
        // True in every case, so the web view never continues navigation itself; loading happens
        // only through the header call above.
        return true
    }

}
