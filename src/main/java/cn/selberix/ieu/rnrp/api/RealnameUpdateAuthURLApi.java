/*
 * Declares the auth-URL lookup for updating a real name as one annotated remote method.
 */
package cn.selberix.ieu.rnrp.api;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;

/**
 * MTop interface of mtop.ieu.member.account.realname.update.authurl.find.
 */
public interface RealnameUpdateAuthURLApi {
    /**
     * Differs from the plain auth-URL lookup only in its API name and in its request and response
     * classes; the request object is posted as data, version 1.0.
     */
    @MtopPost("mtop.ieu.member.account.realname.update.authurl.find")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountRealnameUpdateAuthurlFindResponse> realnameUpdateAuthURLAPI(@RequestDo MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest request);
}
