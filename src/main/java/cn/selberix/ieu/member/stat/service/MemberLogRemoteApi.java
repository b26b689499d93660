/*
 * Declares the member stat client log upload as one MTOP call, version 1.0; it posts to the same
 * API name as the account-link MemberLogService, but with the request and response classes of the
 * member.stat.service.mtop package.
 */
package cn.selberix.ieu.member.stat.service;

import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogResponse;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;

/** The member client log upload (mtop.ieu.member.client.log). */
public interface MemberLogRemoteApi {
    @MtopPost("mtop.ieu.member.client.log")
    @ApiVersion("1.0")
    Call<MtopIeuMemberClientLogResponse> log(@RequestDo MtopIeuMemberClientLogRequest request);
}
