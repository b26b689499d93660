/*
 * Stands in for the passport connect service and declines every connect operation. Setup reports
 * success, but no login ever succeeds, no URI scheme is claimed and no session info is available.
 */
package com.gallafen.mall.login.downgrade

import android.content.Context
import android.net.Uri

import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo
import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface

import biometric.ConnectError

import org.json.JSONObject

class ConnectDowngradeAdapter : PassportConnectInterface {

    override fun initialize(context: Context, jsonObject: JSONObject): Boolean {
        return true
    }

    override fun connectLogin(connectInfo: ConnectInfo, callback: IPassportConnectCallback?) {
        // A null callback means the failure is dropped silently. Otherwise code 10001 is the only
        // signal the caller gets, and no ConnectInfo field is read first.
        callback?.onConnectFailure(null, ConnectError("10001", "not support"))
    }


    override fun isSupportScheme(uri: Uri): Boolean {
        return false
    }

    override fun getSessionInfo(
        targetAppCode: String?,
        targetBizId: String?
    ): ConnectSessionInfo? {
        return null
    }
}
