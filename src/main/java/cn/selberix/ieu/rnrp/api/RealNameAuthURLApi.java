/*
 * Declares the real-name auth-URL lookup as one annotated remote method.
 */
package cn.selberix.ieu.rnrp.api;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameAuthurlFindRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameAuthurlFindResponse;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;

/**
 * MTop interface of mtop.ieu.member.account.realname.authurl.find.
 */
public interface RealNameAuthURLApi {
    /**
     * The request object is sent as the call's data and the Call is typed to the auth-URL find
     * response; the update variant is a separate interface with its own API name.
     */
    @MtopPost("mtop.ieu.member.account.realname.authurl.find")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountRealnameAuthurlFindResponse> realNameAuthURLAPI(@RequestDo MtopIeuMemberAccountRealnameAuthurlFindRequest request);
}
