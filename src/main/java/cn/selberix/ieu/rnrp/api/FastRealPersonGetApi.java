/*
 * Declares one remote call as an annotated interface method; the request plumbing comes from the
 * annotations, not from code here.
 */
package cn.selberix.ieu.rnrp.api;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountFastRealpersonVerifytokenGetRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountFastRealpersonVerifytokenGetResponse;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;

/**
 * MTop interface of mtop.ieu.member.account.fast.realperson.verifytoken.get.
 */
public interface FastRealPersonGetApi {
    /**
     * Posts the request object as the data of version 1.0 of the fast real-person verify-token
     * API, and hands back a Call typed to that API's response.
     */
    @MtopPost("mtop.ieu.member.account.fast.realperson.verifytoken.get")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountFastRealpersonVerifytokenGetResponse> fastRealPersonGetApi(@RequestDo MtopIeuMemberAccountFastRealpersonVerifytokenGetRequest request);
}
