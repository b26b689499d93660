/*
 * Declares the real-name lookup as one annotated method whose annotations supply the API name and
 * version.
 */
package cn.selberix.ieu.rnrp.api;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameFindRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameFindResponse;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;

/**
 * MTop interface of mtop.ieu.member.account.realname.find.
 */
public interface QueryRealNameApi {
    /**
     * The request object is posted as the call's data, and the Call returned is typed to the
     * real-name find response.
     */
    @MtopPost("mtop.ieu.member.account.realname.find")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountRealnameFindResponse> queryRealNameApi(@RequestDo MtopIeuMemberAccountRealnameFindRequest request);
}
