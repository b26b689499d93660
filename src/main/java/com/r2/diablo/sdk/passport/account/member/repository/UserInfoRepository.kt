/*
 * Sends user-profile calls (avatar and nickname updates, basic-info lookup, the full avatar list
 * and a random avatar) to the security user-info API from CloudGameApi. Each method builds a fresh
 * request DTO, sets at most one field from its argument, wraps it in an MtopApiRequestObject and
 * returns the ApiResponse without inspecting it. The only state is the lazily created API handle.
 */
package com.r2.diablo.sdk.passport.account.member.repository

import com.r2.diablo.sdk.passport.account.api.dto.request.security.AllUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryUserBasicInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.RandomUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserNicknameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityUserInfoApiKtx
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import api.CloudGameApi
import response.ApiResponse

class UserInfoRepository {

    /**
     * Created on the first getSecurityApi call, once per repository instance.
     */
    private val mSecurityService by lazy { CloudGameApi.getSecurityUserInfoApi() }

    private fun getSecurityApi(): SecurityUserInfoApiKtx = mSecurityService

    suspend fun updateUserAvatar(avatar: String): ApiResponse<ClientResultDTO<Int>> {
        return getSecurityApi().updateUserAvatar(
            MtopApiRequestObject(UpdateUserAvatarReqDTO().apply {
                // avatar is not checked here, so an empty or malformed value still produces a
                // request.
                this.avatar = avatar
            })
        )
    }

    suspend fun updateUserNickname(nickname: String): ApiResponse<ClientResultDTO<Int>> {
        return getSecurityApi().updateUserNickname(
            MtopApiRequestObject(UpdateUserNicknameReqDTO().apply {
                this.nickname = nickname
            })
        )
    }

    suspend fun queryUserBasicInfo(
        passportId: String
    ): ApiResponse<ClientResultDTO<QueryUserBasicInfoRespDTO>> {
        return getSecurityApi().queryUserBasicInfo(
            MtopApiRequestObject(QueryUserBasicInfoReqDTO().apply {
                // passportId is sent as given; a blank id is not rejected locally.
                this.passportId = passportId
            })
        )
    }

    suspend fun loadAllUserAvatar(): ApiResponse<ClientResultDTO<MutableList<String>>> {
        // The result is typed as a MutableList, so callers can modify the returned list in place.
        return getSecurityApi().loadAllUserAvatar(
            MtopApiRequestObject(AllUserAvatarReqDTO())
        )
    }

    suspend fun randomUserAvatar(): ApiResponse<ClientResultDTO<String>> {
        // Sends a newly constructed RandomUserAvatarReqDTO; the chosen avatar comes back as a
        // String inside the result.
        return getSecurityApi().randomUserAvatar(
            MtopApiRequestObject(RandomUserAvatarReqDTO())
        )
    }

}
