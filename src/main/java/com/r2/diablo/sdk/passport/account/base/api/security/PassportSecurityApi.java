/*
 * Declares the client calls for account-security operations as annotated methods of one interface
 * for the mtop retrofit component. The operations cover basic user info, nickname, avatar,
 * password and mobile changes, third-party account binding, and real-name and real-person
 * verification. Every method has the same shape: it takes a MtopApiRequestObject wrapping an
 * operation-specific request DTO as the @RequestDo body. It returns a Call whose result nests the
 * operation's response DTO inside ClientResultDTO inside MtopApiResponseObject. The interface
 * holds no state, and nothing here ties one call to another.
 */
package com.r2.diablo.sdk.passport.account.base.api.security;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.AuthMobileByRealPersonReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.CheckAffectBizForChangePasswordReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.CheckSrcMobileReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindPassportReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindRealNameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.GetBindThirdPartyInfoReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryAllThirdPartyRelationReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRPVerifyTokenReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRealNameConfigReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryUserBasicInfoReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SecurityMenuInfoReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SendSmsCodeForTargetMobileReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartApplyRealNameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartBindThirdPartyReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartChangeMobileReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartChangePasswordReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartEnvCheckReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartRealPersonReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartUpdateRealNameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitApplyRealNameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitAuthResultReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitBindThirdPartyReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitChangeMobileReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitChangePasswordReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitRealPersonReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitUpdateRealNameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UnbindThirdPartyReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserAvatarReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.UpdateUserNicknameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.VerifySmsCodeForTargetMobileReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.LogRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.AuthMobileByRealPersonRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.CheckAffectBizForChangePasswordRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.CheckSrcMobileRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindPassportRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindRealNameRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.GetBindThirdPartyInfoRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRealNameConfigRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SecurityMenuInfoRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SendSmsForTargetMobileRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartApplyRealNameRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartBindThirdPartyRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartChangeMobileRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartChangePasswordRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartEnvCheckRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartRealPersonRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartUpdateRealNameRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitApplyRealNameRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitAuthResultRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitBindThirdPartyRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitChangeMobileRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.SubmitUpdateRealNameRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.ThirdPartyInfoRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.UpdateUserAvatarRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.UpdateUserNicknameRespDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.VerifySmsCodeForTargetMobileRespDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;

/**
 * Every method posts to the same mtop API name at version 1.0, so the annotations alone do not
 * tell one operation from another. A new method should copy that annotation pair, the request
 * wrapper and the two-level response wrapper. Some operations come as start and submit steps
 * (password, third-party binding, real-name update, mobile change), but the interface does not
 * enforce their order, so callers must sequence them. submitChangePassword, unbindThirdParty and
 * submitRealPerson return the generic LogRespDTO instead of an operation-specific type.
 * confirmOccupyMobile takes SubmitChangeMobileReqDTO and returns SubmitChangeMobileRespDTO, even
 * though its name differs from those types.
 */
public interface PassportSecurityApi {

    /**
     * 查询用户账号基本信息
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<QueryUserBasicInfoRespDTO>>> queryUserBasicInfo(@RequestDo MtopApiRequestObject<QueryUserBasicInfoReqDTO> request);

    /**
     * 修改用户昵称
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<UpdateUserNicknameRespDTO>>> updateUserNickname(@RequestDo MtopApiRequestObject<UpdateUserNicknameReqDTO> request);

    /**
     * 修改用户头像
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<UpdateUserAvatarRespDTO>>> updateUserAvatar(@RequestDo MtopApiRequestObject<UpdateUserAvatarReqDTO> request);

    /**
     * 修改密码
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LogRespDTO>>> submitChangePassword(@RequestDo MtopApiRequestObject<SubmitChangePasswordReqDTO> request);

    /**
     * 前置环境检查
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartEnvCheckRespDTO>>> startEnvCheck(@RequestDo MtopApiRequestObject<StartEnvCheckReqDTO> request);

    /**
     * 修改密码 - start
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartChangePasswordRespDTO>>> startChangePassword(@RequestDo MtopApiRequestObject<StartChangePasswordReqDTO> request);

    /**
     * 绑定第三方账号 - 获取绑定信息
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<GetBindThirdPartyInfoRespDTO>>> getBindThirdPartyInfo(@RequestDo MtopApiRequestObject<GetBindThirdPartyInfoReqDTO> request);

    /**
     * 绑定第三方账号 - 执行绑定
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SubmitBindThirdPartyRespDTO>>> submitBindThirdParty(@RequestDo MtopApiRequestObject<SubmitBindThirdPartyReqDTO> request);

    /**
     * 绑定第三方账号 - start
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartBindThirdPartyRespDTO>>> startBindThirdParty(@RequestDo MtopApiRequestObject<StartBindThirdPartyReqDTO> request);

    /**
     * 绑定第三方账号 - 执行解绑
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LogRespDTO>>> unbindThirdParty(@RequestDo MtopApiRequestObject<UnbindThirdPartyReqDTO> request);

    /**
     * 绑定第三方账号 - 查询绑定信息
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<ThirdPartyInfoRespDTO>>> queryAllThirdPartyRelation(@RequestDo MtopApiRequestObject<QueryAllThirdPartyRelationReqDTO> request);

    /**
     * 账号信息 - 查询安全中心页面菜单项信息
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SecurityMenuInfoRespDTO>>> querySecurityMenuInfo(@RequestDo MtopApiRequestObject<SecurityMenuInfoReqDTO> request);

    /**
     * 获取实人认证凭证
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<QueryRPVerifyTokenRespDTO>>> queryRPVerifyToken(@RequestDo MtopApiRequestObject<QueryRPVerifyTokenReqDTO> request);

    /**
     * 查询实名校验项数据
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<QueryRealNameConfigRespDTO>>> queryRealNameConfig(@RequestDo MtopApiRequestObject<QueryRealNameConfigReqDTO> request);

    /**
     * 发起实名认证
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartApplyRealNameRespDTO>>> startApplyRealName(@RequestDo MtopApiRequestObject<StartApplyRealNameReqDTO> request);

    /**
     * 提交实名认证申请
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SubmitApplyRealNameRespDTO>>> submitApplyRealName(@RequestDo MtopApiRequestObject<SubmitApplyRealNameReqDTO> request);

    /**
     * 修改实名信息 - 发起
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartUpdateRealNameRespDTO>>> startUpdateRealName(@RequestDo MtopApiRequestObject<StartUpdateRealNameReqDTO> request);

    /**
     * 修改实名信息 - 提交申请
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SubmitUpdateRealNameRespDTO>>> submitUpdateRealName(@RequestDo MtopApiRequestObject<SubmitUpdateRealNameReqDTO> request);

    /**
     * 查找关联的账号
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<FindPassportRespDTO>>> startFindPassportId(@RequestDo MtopApiRequestObject<FindPassportReqDTO> request);

    /**
     * 提交认证结果
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SubmitAuthResultRespDTO>>> submitAuthResult(@RequestDo MtopApiRequestObject<SubmitAuthResultReqDTO> request);

    /**
     * 查找实名信息
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<FindRealNameRespDTO>>> findRealName(@RequestDo MtopApiRequestObject<FindRealNameReqDTO> request);

    /**
     * 发起认证 - 实人认证
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartRealPersonRespDTO>>> startRealPerson(@RequestDo MtopApiRequestObject<StartRealPersonReqDTO> request);


    /**
     * 发起认证 - 实人认证 验证结果
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<LogRespDTO>>> submitRealPerson(@RequestDo MtopApiRequestObject<SubmitRealPersonReqDTO> request);

    /**
     * 更换手机号 - 发起
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<StartChangeMobileRespDTO>>> startChangeMobile(@RequestDo MtopApiRequestObject<StartChangeMobileReqDTO> request);


    /**
     * 向手机发送短信验证码
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SendSmsForTargetMobileRespDTO>>> sendSmsCodeForTargetMobile(@RequestDo MtopApiRequestObject<SendSmsCodeForTargetMobileReqDTO> request);

    /**
     * 校验手机验证码
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<VerifySmsCodeForTargetMobileRespDTO>>> verifySmsCodeForTargetMobile(@RequestDo MtopApiRequestObject<VerifySmsCodeForTargetMobileReqDTO> request);

    /**
     * 更换手机号 - 校验原手机号
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<CheckSrcMobileRespDTO>>> checkSrcMobile(@RequestDo MtopApiRequestObject<CheckSrcMobileReqDTO> request);

    /**
     * 更换手机号 - 确认占用手机号
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<SubmitChangeMobileRespDTO>>> confirmOccupyMobile(@RequestDo MtopApiRequestObject<SubmitChangeMobileReqDTO> request);

    /**
     * 通过实人认证换绑手机号
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<AuthMobileByRealPersonRespDTO>>> authMobileByRealPerson(@RequestDo MtopApiRequestObject<AuthMobileByRealPersonReqDTO> request);

    /**
     * 业务影响判断 - 用于修改密码
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<MtopApiResponseObject<ClientResultDTO<CheckAffectBizForChangePasswordRespDTO>>> checkAffectBiz(@RequestDo MtopApiRequestObject<CheckAffectBizForChangePasswordReqDTO> request);
}
