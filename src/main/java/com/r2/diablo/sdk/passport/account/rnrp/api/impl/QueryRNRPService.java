/*
 * Sends a real-name lookup request and reports the outcome to a QueryDataCallback. The constructor
 * takes the security API from SecurityApiProvider. queryRealName wraps an empty FindRealNameReqDTO
 * in an MtopApiRequestObject and enqueues it, and the anonymous Callback maps the result to
 * onResponse(success, httpCode, message, code). Only a reply whose business code is "SUCCESS"
 * yields true, and every other path yields false with an empty code.
 */
package com.r2.diablo.sdk.passport.account.rnrp.api.impl;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.FindRealNameReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.FindRealNameRespDTO;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApi;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger;
import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback;

import provider.SecurityApiProvider;

import response.ApiResponse;

public class QueryRNRPService {
    /**
     * Read at the start of each method. When InstrumentAPI.support accepts it for that method's
     * id, the arguments are dispatched to it and the normal body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    public QueryRNRPService(){
        // Taken once per instance, so every query from this object goes through the same API
        // reference.
        realNameApi = SecurityApiProvider.getSecurityApi();
    }
    private SecurityRealNameApi realNameApi;

    public void queryRealName(final QueryDataCallback callback){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1403051942")) {
            surgeon.surgeon$dispatch("1403051942", new Object[]{this, callback});
            return;
        }
        // No fields are set on the request, so the lookup takes no caller input.
        FindRealNameReqDTO apiRequest = new FindRealNameReqDTO();

        MtopApiRequestObject<FindRealNameReqDTO> apiRequestObject = new MtopApiRequestObject<>(apiRequest);

        // The call is asynchronous: queryRealName returns at once and the result reaches the
        // caller only through callback. The callback may be null, hence the null check on each
        // path.
        realNameApi
                .findRealName(apiRequestObject)
                .enqueue(
                        new Callback<MtopApiResponseObject<ClientResultDTO<FindRealNameRespDTO>>>() {
                            private static transient ISurgeon $surgeonFlag;

                            @Override
                            public void onResponse(
                                    Call<MtopApiResponseObject<ClientResultDTO<FindRealNameRespDTO>>> call,
                                    ApiResponse<MtopApiResponseObject<ClientResultDTO<FindRealNameRespDTO>>> response) {
                                ISurgeon surgeon = $surgeonFlag;
                                if (InstrumentAPI.support(surgeon, "-1017959050")) {
                                    surgeon.surgeon$dispatch("-1017959050", new Object[]{this, call, response});
                                    return;
                                }
                                PassportLogger.log("RN-Sdk","onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                // There are three outcomes. A successful transport with a body and
                                // code "SUCCESS" gives true plus the server code. A body with any
                                // other code gives false with the server message. A failed or
                                // empty response gives false with the transport error message.
                                if(response.isSuccessful()&&response.getData()!=null){
                                    if(response.getData().getCode().equals("SUCCESS")){
                                        if(callback!=null){
                                            callback.onResponse(true,response.getHttpCode(),response.getData().getMsg(),response.getData().getCode());
                                        }
                                    }else{
                                        if(callback!=null){
                                            callback.onResponse(false,response.getHttpCode(),response.getData().getMsg(),"");
                                        }
                                    }
                                }else{
                                    // Here the message comes from the transport layer rather than
                                    // the body, since there may be no body to read.
                                    if(callback!=null){
                                        callback.onResponse(false,response.getHttpCode(),response.getErrorMessage(),"");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<MtopApiResponseObject<ClientResultDTO<FindRealNameRespDTO>>> call, Throwable throwable) {
                                ISurgeon surgeon = $surgeonFlag;
                                if (InstrumentAPI.support(surgeon, "-606895659")) {
                                    surgeon.surgeon$dispatch("-606895659", new Object[]{this, call, throwable});
                                    return;
                                }
                                PassportLogger.log("RN-Sdk","onFailure() called with: call = [" + call + "], throwable = [" + throwable + "]");
                                if(callback!=null){
                                        // A thrown failure carries no HTTP code, so 500 is
                                        // reported along with the exception message and an empty
                                        // code.
                                        callback.onResponse(false,500,throwable.getMessage(),"");
                                    }
                            }
                        });
    }

}
