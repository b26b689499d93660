/*
 * Requests a verification URL for an authenticate token from the authenticate API, then passes the
 * response to StartCommonVerifyHandler on the main dispatcher. statExt and listener are public
 * because the handler reads them to tag tracking events and to report the outcome.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetCommonAuthUrlReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StartCommonVerify(
    private val service: SecurityService,
    private val authenticateToken: String,
    private val windowFeature: Int,
    private val authWay: Int,
    private val requestId: String,
    val statExt: JSONObject,
    val listener: OnSecurityStateChangeListener?
) {

    /**
     * The request runs in the caller's coroutine context. The handler then runs on Main because it
     * dismisses loading and routes to a page.
     */
    suspend fun run() {
        val requestDTO = GetCommonAuthUrlReqDTO().apply {
            this.authToken = authenticateToken
            this.windowFeature = this@StartCommonVerify.windowFeature
            this.authWay = this@StartCommonVerify.authWay
        }

        val commonAuthUrlResp = service.authenticateApiKtx.getCommonAuthUrl(MtopApiRequestObject(requestDTO, requestId))

        withContext(Dispatchers.Main) {
            StartCommonVerifyHandler(this@StartCommonVerify, commonAuthUrlResp).handle()
        }
    }
}
