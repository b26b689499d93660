/*
 * Exposes suspend calls for third-party account work: fetching third-party auth info, logging in
 * with a third-party credential, and a two-step start/submit bind. Each call fills a request DTO,
 * wraps it in MtopApiRequestObject and returns whatever the matching remote API call returns.
 * Member calls go to one lazily created client and bind calls to another.
 */
package com.r2.diablo.sdk.unified_account.oauth.repository

import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetThirdPartyAuthInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartBindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitBindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.base.api.member.PassportMemberApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityThirdPartyApiKtx
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import api.CloudGameApi

class OauthRepository {

    /**
     * Both clients are created on first use only, so building a repository does not touch
     * CloudGameApi. memberService handles auth info and login; passportService handles the bind
     * steps.
     */
    private val memberService: PassportMemberApiKtx by lazy {
        CloudGameApi.memberApi()
    }
    private val passportService: SecurityThirdPartyApiKtx by lazy {
        CloudGameApi.securityThirdPartyApi()
    }


    suspend fun fetchThirdPartyAuthInfo(thirdPartyType: String?) =  memberService.getThirdPartyAuthInfo(
        MtopApiRequestObject(GetThirdPartyAuthInfoReqDTO().apply {
            this.thirdPartyType = thirdPartyType
        }))


    suspend fun startBindThirdParty(platform: String?) = passportService.startBindThirdParty(MtopApiRequestObject(
        StartBindThirdPartyReqDTO().apply {
            thirdPartyType = platform
        }
    ))

    suspend fun submitBindThirdParty(securityToken: String?, thirdPartyToken: String?, accessToken: String?) = passportService.submitBindThirdParty(
        MtopApiRequestObject(SubmitBindThirdPartyReqDTO().apply {
            this.securityToken = securityToken
            this.thirdPartyToken = thirdPartyToken
            // The access token is sent only when it has content. With a null or empty token,
            // bindExtInfo is left unset, so no empty "accessToken" entry is sent.
            if (!accessToken.isNullOrEmpty()) {
                bindExtInfo = mutableMapOf("accessToken" to accessToken)
            }
        })
    )
    /**
     * The caller's DTO is wrapped as given, null included, and is not checked or changed here.
     */
    suspend fun loginWithThirdParty2(loginWithThirdPartyReqDTO: LoginWithThirdPartyReqDTO?) = memberService.loginWithThirdParty(MtopApiRequestObject(loginWithThirdPartyReqDTO))




}
