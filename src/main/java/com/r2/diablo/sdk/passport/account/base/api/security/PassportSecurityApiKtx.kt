/*
 * Declares the client calls for the passport security centre as a Retrofit-style interface for the
 * mtop transport. Each suspend method takes one request DTO, wrapped in MtopApiRequestObject and
 * marked @RequestDo, and returns b_2 (the alias under which response.ApiResponse is imported)
 * around a ClientResultDTO of the matching response DTO. Every method has the same @MtopPost value
 * and @ApiVersion("1.0"), so those annotations do not tell operations apart; only the method, its
 * request type and its response type differ. Several operations come in start and submit pairs,
 * such as environment check, third-party binding, real-name apply and update, and password change.
 * Nothing here links a submit call to its start call, so the caller must order the calls and carry
 * any data from one response into the next request.
 */
package com.r2.diablo.sdk.passport.account.base.api.security

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo
import com.r2.diablo.sdk.passport.account.api.dto.request.security.AuthMobileByRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.CheckAffectBizForChangePasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.CheckSrcMobileReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindPassportReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.GetBindThirdPartyInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryAllThirdPartyRelationReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRPVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRealNameConfigReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryUserBasicInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SecurityMenuInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SendSmsCodeForTargetMobileReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartApplyRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartBindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartChangeMobileReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartChangePasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartEnvCheckReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartUpdateRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitApplyRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitAuthResultReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitBindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitChangeMobileReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitChangePasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitUpdateRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UnbindThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserAvatarReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserNicknameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.VerifySmsCodeForTargetMobileReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.LogRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.AuthMobileByRealPersonRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.CheckAffectBizForChangePasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.CheckSrcMobileRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindPassportRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.GetBindThirdPartyInfoRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRealNameConfigRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SecurityMenuInfoRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SendSmsForTargetMobileRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartApplyRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartBindThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartChangeMobileRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartChangePasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartEnvCheckRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartRealPersonRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartUpdateRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitApplyRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitAuthResultRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitBindThirdPartyRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitChangeMobileRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitUpdateRealNameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.ThirdPartyInfoRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.UpdateUserAvatarRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.UpdateUserNicknameRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.VerifySmsCodeForTargetMobileRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import response.ApiResponse as b_2

interface PassportSecurityApiKtx {


    /**
     * 安全中心首页数据拉取
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun querySecurityMenuInfo(
        @RequestDo securityMenuInfoReqDTO: MtopApiRequestObject<SecurityMenuInfoReqDTO>
    ): b_2<ClientResultDTO<SecurityMenuInfoRespDTO>>

    /**
     *  安全中心环境监测-开始
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun startEnvCheck(
        @RequestDo optEnvCheckReqDTO: MtopApiRequestObject<StartEnvCheckReqDTO>
    ): b_2<ClientResultDTO<StartEnvCheckRespDTO>>


    /**
     *  安全中心环境监测-结果上报
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun submitAuthResult(
        @RequestDo optEnvCheckReqDTO: MtopApiRequestObject<SubmitAuthResultReqDTO>
    ): b_2<ClientResultDTO<SubmitAuthResultRespDTO>>


    /**
     * 安全中心-查询全部三方账号关系
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun queryAllThirdPartyRelation(
        @RequestDo reqDTO: MtopApiRequestObject<QueryAllThirdPartyRelationReqDTO>
    ): b_2<ClientResultDTO<ThirdPartyInfoRespDTO>>

    /**
     * 安全中心-获取已绑定的三方登录信息
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun getBindThirdPartyInfo(
        @RequestDo reqDTO: MtopApiRequestObject<GetBindThirdPartyInfoReqDTO>
    ): b_2<ClientResultDTO<GetBindThirdPartyInfoRespDTO>>




    /**
     * 安全中心-三方登录绑定-开始
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun startBindThirdParty(
        @RequestDo reqDTO: MtopApiRequestObject<StartBindThirdPartyReqDTO>
    ): b_2<ClientResultDTO<StartBindThirdPartyRespDTO>>


    /**
     * 安全中心-三方登录绑定-结果上报
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun submitBindThirdParty(
        @RequestDo reqDTO: MtopApiRequestObject<SubmitBindThirdPartyReqDTO>
    ): b_2<ClientResultDTO<SubmitBindThirdPartyRespDTO>>


    /**
     * 安全中心-三方登录账号解绑
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun unbindThirdParty(
        @RequestDo reqDTO: MtopApiRequestObject<UnbindThirdPartyReqDTO>
    ): b_2<ClientResultDTO<LogRespDTO>>


    /**
     *  查询用户基本信息
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun queryUserBasicInfo(
        @RequestDo queryUserBasicInfoReqDTO: MtopApiRequestObject<QueryUserBasicInfoReqDTO>
    ): b_2<ClientResultDTO<QueryUserBasicInfoRespDTO>>

    /**
     * 更新用户头像信息
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun updateUserAvatar(
        @RequestDo updateUserAvatarReqDTO: MtopApiRequestObject<UpdateUserAvatarReqDTO>
    ): b_2<ClientResultDTO<UpdateUserAvatarRespDTO>>

    /**
     *  更新用户昵称信息
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun updateUserNickname(
        @RequestDo updateUserNicknameReqDTO: MtopApiRequestObject<UpdateUserNicknameReqDTO>
    ): b_2<ClientResultDTO<UpdateUserNicknameRespDTO>>


    /**
     * 查询实名配置信息
     * */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun queryRealNameConfig(
        @RequestDo reqDTO: MtopApiRequestObject<QueryRealNameConfigReqDTO>
    ): b_2<ClientResultDTO<QueryRealNameConfigRespDTO>>


    // 更换手机号

    /**
     *  校验原手机号
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun checkSrcMobile(
        @RequestDo reqDTO: MtopApiRequestObject<CheckSrcMobileReqDTO>
    ): b_2<ClientResultDTO<CheckSrcMobileRespDTO>>

    /**
     * 向目标手机号发送短信验证码
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun sendSmsCodeForTargetMobile(
        @RequestDo reqDTO: MtopApiRequestObject<SendSmsCodeForTargetMobileReqDTO>
    ): b_2<ClientResultDTO<SendSmsForTargetMobileRespDTO>>

    /**
     * 验证目标手机号的短信验证码
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun verifySmsCodeForTargetMobile(
        @RequestDo reqDTO: MtopApiRequestObject<VerifySmsCodeForTargetMobileReqDTO>
    ): b_2<ClientResultDTO<VerifySmsCodeForTargetMobileRespDTO>>

    /**
     *  通过实人认证验证手机号
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun authMobileByRealPerson(
        @RequestDo reqDTO: MtopApiRequestObject<AuthMobileByRealPersonReqDTO>
    ): b_2<ClientResultDTO<AuthMobileByRealPersonRespDTO>>

    /**
     *  确认占用手机号
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun confirmOccupyMobile(
        @RequestDo reqDTO: MtopApiRequestObject<SubmitChangeMobileReqDTO>
    ): b_2<ClientResultDTO<SubmitChangeMobileRespDTO>>


    /**
     * 开始换绑手机号编排
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun startChangeMobile(
        @RequestDo reqDTO: MtopApiRequestObject<StartChangeMobileReqDTO>
    ): b_2<ClientResultDTO<StartChangeMobileRespDTO>>


    // 创建身份信息

    /**
     *  开始实名编排
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun startRealPerson(
        @RequestDo reqDTO: MtopApiRequestObject<StartRealPersonReqDTO>
    ): b_2<ClientResultDTO<StartRealPersonRespDTO>>

    /**
     *  提交实名认证结果
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun submitRealPerson(
        @RequestDo reqDTO: MtopApiRequestObject<SubmitRealPersonReqDTO>
    ): b_2<ClientResultDTO<LogRespDTO>>


    /**
     *  申请新实名-开始
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun startApplyRealName(
        @RequestDo reqDTO: MtopApiRequestObject<StartApplyRealNameReqDTO>
    ): b_2<ClientResultDTO<StartApplyRealNameRespDTO>>


    /**
     *   提交实名申请结果
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun submitApplyRealName(
        @RequestDo reqDTO: MtopApiRequestObject<SubmitApplyRealNameReqDTO>
    ): b_2<ClientResultDTO<SubmitApplyRealNameRespDTO>>

    /**
     * 查找实名信息
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun findRealName(
        @RequestDo reqDTO: MtopApiRequestObject<FindRealNameReqDTO>
    ): b_2<ClientResultDTO<FindRealNameRespDTO>>


    /**
     *  变更实名-开始
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun startUpdateRealName(
        @RequestDo reqDTO: MtopApiRequestObject<StartUpdateRealNameReqDTO>
    ): b_2<ClientResultDTO<StartUpdateRealNameRespDTO>>


    /**
     *  变更实名-上报
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun submitUpdateRealName(
        @RequestDo reqDTO: MtopApiRequestObject<SubmitUpdateRealNameReqDTO>
    ): b_2<ClientResultDTO<SubmitUpdateRealNameRespDTO>>


    /**
     * 查询修改密码影响的业务列表
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun checkAffectBiz(
        @RequestDo reqDTO: MtopApiRequestObject<CheckAffectBizForChangePasswordReqDTO>
    ): b_2<ClientResultDTO<CheckAffectBizForChangePasswordRespDTO>>


    /**
     * 找回账号id
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun startFindPassportId(
        @RequestDo reqDTO: MtopApiRequestObject<FindPassportReqDTO>
    ): b_2<ClientResultDTO<FindPassportRespDTO>>

    /**
     *  查询实人认证 token
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun queryRPVerifyToken(
        @RequestDo reqDTO: MtopApiRequestObject<QueryRPVerifyTokenReqDTO>
    ): b_2<ClientResultDTO<QueryRPVerifyTokenRespDTO>>

    /**
     * 修改账号密码-开始
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun startChangePassword(
        @RequestDo reqDTO: MtopApiRequestObject<StartChangePasswordReqDTO>
    ): b_2<ClientResultDTO<StartChangePasswordRespDTO>>

    /**
     * 修改账号密码-提交
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    suspend fun submitChangePassword(
        @RequestDo submitChangePasswordReqDTO: MtopApiRequestObject<SubmitChangePasswordReqDTO>
    ): b_2<ClientResultDTO<LogRespDTO>>

}
