/*
 * Declares the one endpoint for sending client log actions; unlike the Kotlin interfaces it
 * returns a Call instead of suspending, so Java code can drive it without coroutines.
 */
package com.r2.diablo.sdk.passport.account.base.api.init;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.RequestDo;
import com.r2.diablo.sdk.passport.account.api.dto.request.log.ClientLogReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;

/**
 * Uploads the passport's client log actions in one batch.
 */
public interface PassportLogApi {

    /**
     * The payload is typed Object, so callers can inspect only the ClientResultDTO wrapper, not a
     * typed answer.
     */
    @MtopPost("mtop.ieu.member.passport.client.log")
    @ApiVersion("1.0")
    Call<ClientResultDTO<Object>> logUpload(@RequestDo MtopApiRequestObject<ClientLogReqDTO> request);
}
