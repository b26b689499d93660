/*
 * Declares the account-link client log upload as an MTOP interface that MtopServiceFactory builds
 * through DiablobaseData; it posts to the same API name as MemberLogRemoteApi,
 * mtop.ieu.member.client.log, but with the request and response classes of the accountlink.mtop
 * package.
 */
package cn.selberix.ieu.accountlink;

import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberClientLogResponse;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;

/**
 * Uploads the account-link client log.
 */
public interface MemberLogService {
    @MtopPost("mtop.ieu.member.client.log")
    @ApiVersion("1.0")
    Call<MtopIeuMemberClientLogResponse> uploadClientLog(@RequestDo MtopIeuMemberClientLogRequest request);
}
