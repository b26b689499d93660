/*
 * Declares the member server's MTOP calls as one interface: each method names its API with
 * MtopPost and version 1.0 with ApiVersion, takes one request object marked RequestDo and returns
 * a Call typed by a response class. The calls cover the session (app logout, a Havana token for a
 * session id), the profile (one find and four updates), the init config, the push token query and
 * the login agreement report.
 */
package cn.selberix.ieu.member.service;

import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountFindUserProfileRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountFindUserProfileResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountQueryPushTokenRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountQueryPushTokenResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserAvatarRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserAvatarResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserGenderRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserGenderResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserInfoRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserInfoResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserNickRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserNickResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberConfigQueryInitConfigRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberConfigQueryInitConfigResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberReportLoginAgreementInfo;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberSessionAppLogoutRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberSessionAppLogoutResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberSessionGetHavanaTokenBySessionIdRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberSessionGetHavanaTokenBySessionIdResponse;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;

/**
 * The member server's mtop APIs (session, profile, init config, agreements), made by
 * MTopInterfaceManager through DiablobaseData.
 */
public interface MemberRemoteApi {
    /**
     * Ends the member session on the server for the app; request and response classes follow the
     * API name.
     */
    @MtopPost("mtop.ieu.member.session.appLogout")
    @ApiVersion("1.0")
    Call<MtopIeuMemberSessionAppLogoutResponse> appLogout(@RequestDo MtopIeuMemberSessionAppLogoutRequest request);

    @MtopPost("mtop.ieu.member.account.findUserProfile")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountFindUserProfileResponse> findUserProfile(@RequestDo MtopIeuMemberAccountFindUserProfileRequest request);

    /**
     * Exchanges a member session id for a Havana token, as the API name says.
     */
    @MtopPost("mtop.ieu.member.session.getHavanaTokenBySessionId")
    @ApiVersion("1.0")
    Call<MtopIeuMemberSessionGetHavanaTokenBySessionIdResponse> getHavanaTokenBySessionId(@RequestDo MtopIeuMemberSessionGetHavanaTokenBySessionIdRequest request);

    /**
     * Queries the member init config; like the other calls here, nothing is sent until the
     * returned Call is run.
     */
    @MtopPost("mtop.ieu.member.config.queryInitConfig")
    @ApiVersion("1.0")
    Call<MtopIeuMemberConfigQueryInitConfigResponse> queryInitConfig(@RequestDo MtopIeuMemberConfigQueryInitConfigRequest request);

    /**
     * Queries the push token of the member account.
     */
    @MtopPost("mtop.ieu.member.account.queryPushToken")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountQueryPushTokenResponse> queryPushToken(@RequestDo MtopIeuMemberAccountQueryPushTokenRequest request);

    /**
     * Reports the login agreements, but its answer is read with the updateUserInfo response class,
     * so a change to that class also changes how this answer is parsed.
     */
    @MtopPost("mtop.ieu.member.account.reportLoginAgreementInfo")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountUpdateUserInfoResponse> reportLoginAgreement(@RequestDo MtopIeuMemberReportLoginAgreementInfo request);

    /**
     * The three single-field updates each have their own request and response classes; avatar
     * comes first.
     */
    @MtopPost("mtop.ieu.member.account.updateUserAvatar")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountUpdateUserAvatarResponse> updateUserAvatar(@RequestDo MtopIeuMemberAccountUpdateUserAvatarRequest request);

    @MtopPost("mtop.ieu.member.account.updateUserNick")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountUpdateUserNickResponse> updateUserNick(@RequestDo MtopIeuMemberAccountUpdateUserNickRequest request);

    /**
     * The gender answer's data class, MtopIeuMemberAccountUpdateUserGenderResponseData, declares
     * no fields, so nothing beyond the outcome can be read from its data.
     */
    @MtopPost("mtop.ieu.member.account.updateUserGender")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountUpdateUserGenderResponse> updateUserGender(@RequestDo MtopIeuMemberAccountUpdateUserGenderRequest request);

    /**
     * Updates several profile fields in one request; its response class is shared with
     * reportLoginAgreement above.
     */
    @MtopPost("mtop.ieu.member.account.updateUserInfo")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountUpdateUserInfoResponse> updateUserInfo(@RequestDo MtopIeuMemberAccountUpdateUserInfoRequest request);
}
