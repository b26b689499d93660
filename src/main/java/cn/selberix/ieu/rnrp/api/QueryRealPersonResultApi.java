/*
 * Declares the real-person verify-result lookup as one annotated remote method.
 */
package cn.selberix.ieu.rnrp.api;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealpersonVerifyresultGetRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealpersonVerifyresultGetResponse;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;

/**
 * MTop interface of mtop.ieu.member.account.realperson.verifyresult.get.
 */
public interface QueryRealPersonResultApi {
    /**
     * Posts the request object as the data of version 1.0 of the verify-result API; the Call it
     * returns is typed to the matching response class, which differs from the verify-token
     * responses.
     */
    @MtopPost("mtop.ieu.member.account.realperson.verifyresult.get")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountRealpersonVerifyresultGetResponse> queryRealPersonResultApi(@RequestDo MtopIeuMemberAccountRealpersonVerifyresultGetRequest request);
}
