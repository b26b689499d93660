/*
 * Declares the client-log upload as one annotated remote method.
 */
package cn.selberix.ieu.rnrp.api;

import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberClientLogResponse;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;

/**
 * MTop interface of mtop.ieu.member.client.log.
 */
public interface RemoteUploadLogApi {
    /**
     * Posts the request object as the call's data to version 1.0 of the client-log API, returning
     * a Call typed to its response.
     */
    @MtopPost("mtop.ieu.member.client.log")
    @ApiVersion("1.0")
    Call<MtopIeuMemberClientLogResponse> remoteUploadLogs(@RequestDo MtopIeuMemberClientLogRequest request);
}
