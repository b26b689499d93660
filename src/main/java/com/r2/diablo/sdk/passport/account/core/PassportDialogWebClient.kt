/*
 * Web view client for the passport dialog that keeps the login client's behaviour but lets the web
 * view load every URL itself.
 */
package com.r2.diablo.sdk.passport.account.core

import android.app.Activity
import com.r2.diablo.sdk.passport.account_container.web.LoginWebViewClient
import com.uc.webview.export.WebView

class PassportDialogWebClient(activity: Activity) : LoginWebViewClient(activity) {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }
}
