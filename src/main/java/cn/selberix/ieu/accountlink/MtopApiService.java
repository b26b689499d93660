/*
 * Declares the two account-link MTOP calls, both version 1.0, which MtopApiFactory turns into one
 * shared interface: a session in the partner business, and the bound relation between the two
 * accounts.
 */
package cn.selberix.ieu.accountlink;

import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectRelationGetRequest;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectRelationGetResponse;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectSessionGetRequest;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectSessionGetResponse;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;

/**
 * The account-link MTOP calls: a session in the partner business, and the bound relation.
 */
public interface MtopApiService {
    /**
     * GetSidDTO holds this answer's data: whether the partner account has a session, its sid code,
     * sid and uid, and the link page url.
     */
    @MtopPost("mtop.ieu.member.account.connect.session.get")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountConnectSessionGetResponse> getConnectSession(@RequestDo MtopIeuMemberAccountConnectSessionGetRequest request);

    /**
     * Reads whether the member account is already bound to the partner account, with its own
     * request and response classes.
     */
    @MtopPost("mtop.ieu.member.account.connect.relation.get")
    @ApiVersion("1.0")
    Call<MtopIeuMemberAccountConnectRelationGetResponse> getConnectRelation(@RequestDo MtopIeuMemberAccountConnectRelationGetRequest request);
}
