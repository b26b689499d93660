/*
 * Declares five suspend Mtop POST endpoints, all at API version 1.0, for reading a user's basic
 * profile, listing or randomly picking avatars and updating the avatar or nickname. Each call
 * wraps its request DTO in MtopApiRequestObject and gets an ApiResponse around a ClientResultDTO,
 * so a caller unwraps two layers before reaching the payload. Only queryUserBasicInfo has a
 * response DTO. The avatar lookups return strings and the updates return a bare Int. No state is
 * shared, and no call order is enforced here.
 */
package com.r2.diablo.sdk.passport.account.base.api.security2.ktx

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo
import com.r2.diablo.sdk.passport.account.api.dto.request.security.AllUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryUserBasicInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.RandomUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserNicknameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse

/**
 * Every method suspends, so callers need a coroutine.
 */
interface SecurityUserInfoApiKtx {

    @MtopPost("mtop.ieu.member.passport.security.queryUserBasicInfo")
    @ApiVersion("1.0")
    suspend fun queryUserBasicInfo(@RequestDo queryUserBasicInfoReqDTO: MtopApiRequestObject<QueryUserBasicInfoReqDTO>):
            ApiResponse<ClientResultDTO<QueryUserBasicInfoRespDTO>>

    /**
     * The endpoint is picked by the annotation, listAllUserAvatar, not by the Kotlin name. The
     * parameter is named randomUserAvatarReqDTO, but its type is AllUserAvatarReqDTO.
     */
    @MtopPost("mtop.ieu.member.passport.security.listAllUserAvatar")
    @ApiVersion("1.0")
    suspend fun loadAllUserAvatar(@RequestDo randomUserAvatarReqDTO: MtopApiRequestObject<AllUserAvatarReqDTO>):
            ApiResponse<ClientResultDTO<MutableList<String>>>

    /**
     * Its payload is a single String, while loadAllUserAvatar returns a MutableList of String.
     */
    @MtopPost("mtop.ieu.member.passport.security.randomUserAvatar")
    @ApiVersion("1.0")
    suspend fun randomUserAvatar(@RequestDo randomUserAvatarReqDTO: MtopApiRequestObject<RandomUserAvatarReqDTO>):
            ApiResponse<ClientResultDTO<String>>

    /**
     * Returns ClientResultDTO of Int, and this interface gives that Int no meaning, so callers
     * must read it themselves.
     */
    @MtopPost("mtop.ieu.member.passport.security.updateUserAvatar")
    @ApiVersion("1.0")
    suspend fun updateUserAvatar(@RequestDo updateUserAvatarReqDTO: MtopApiRequestObject<UpdateUserAvatarReqDTO>):
            ApiResponse<ClientResultDTO<Int>>

    /**
     * Same shape as updateUserAvatar: a wrapped request goes in and a wrapped Int comes out.
     */
    @MtopPost("mtop.ieu.member.passport.security.updateUserNickname")
    @ApiVersion("1.0")
    suspend fun updateUserNickname(@RequestDo updateUserNicknameReqDTO: MtopApiRequestObject<UpdateUserNicknameReqDTO>):
            ApiResponse<ClientResultDTO<Int>>

}
