/*
 * Reports a real-person verification result by sending the verify token to the server and relaying
 * the server's code and message to an IInternalCallback. syncRPResult records a start time and
 * enqueues queryRPVerifyToken. The anonymous Callback logs a "client_error" stat event with the
 * elapsed time before answering. A failed transport response, a missing result body and a thrown
 * failure all report "NETWORK_EXCEPTION" with a fixed network-failure message; otherwise the
 * server's code and message are passed through.
 */
package com.r2.diablo.sdk.passport.account.rnrp.api.impl;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.passport_stat.local.LogAlias;
import com.r2.diablo.passport_stat.local.PassportLogBuilder;
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRPVerifyTokenReqDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO;
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApi;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject;
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiResponseObject;
import cn.selberix.ieu.rnrp.jsbridge.IInternalCallback;
import com.r2.diablo.sdk.passport.account.rnrp.log.RnrpLogger;

import provider.SecurityApiProvider;

import response.ApiResponse;

/**
 *
 *         上报实人认证接口
 */
public class SyncRPResultService {
    /**
     * Checked first in every method. If InstrumentAPI.support accepts it for the method's id, the
     * call is dispatched to it and the rest of the method does not run.
     */
    private static transient ISurgeon $surgeonFlag;

    private SecurityRealNameApi realNameApi;

    public SyncRPResultService() {
        // Taken once from SecurityApiProvider and reused for every sync made from this instance.
        realNameApi = SecurityApiProvider.getSecurityApi();
    }

    /**
     * Returns before the server answers. On each path below the callback receives exactly one
     * onDataCallback, and nothing at all if it is null.
     */
    public void syncRPResult(String realNameName,
                             String realNameCredential,
                             String countryCode,
                             final String realNameToken,
                             final IInternalCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-619560987")) {
            surgeon.surgeon$dispatch("-619560987", new Object[]{this, realNameName, realNameCredential, countryCode, realNameToken, callback});
            return;
        }
        // Captured before enqueueing so the logged duration covers the whole round trip. Both
        // callbacks close over it, which is why it is final.
        final long startTime = System.currentTimeMillis();

        QueryRPVerifyTokenReqDTO apiRequest = new QueryRPVerifyTokenReqDTO();
        apiRequest.setRealNameToken(realNameToken);

        MtopApiRequestObject<QueryRPVerifyTokenReqDTO> apiRequestObject =
                new MtopApiRequestObject<QueryRPVerifyTokenReqDTO>(apiRequest);

        realNameApi
                .queryRPVerifyToken(apiRequestObject)
                .enqueue(
                        new Callback<
                                MtopApiResponseObject<
                                        ClientResultDTO<QueryRPVerifyTokenRespDTO>>>() {
                            private static transient ISurgeon $surgeonFlag;

                            @Override
                            public void onResponse(
                                    Call<
                                            MtopApiResponseObject<
                                                    ClientResultDTO<QueryRPVerifyTokenRespDTO>>>
                                            call,
                                    ApiResponse<
                                            MtopApiResponseObject<
                                                    ClientResultDTO<QueryRPVerifyTokenRespDTO>>>
                                            response) {
                                ISurgeon surgeon = $surgeonFlag;
                                if (InstrumentAPI.support(surgeon, "937222464")) {
                                    surgeon.surgeon$dispatch("937222464", new Object[]{this, call, response});
                                    return;
                                }
                                // A failed transport response ends here without any stat event,
                                // unlike the other failure paths.
                                if (!response.isSuccessful()) {
                                    if (callback != null) {
                                        callback.onDataCallback(
                                                "NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。");
                                    }
                                    return;
                                }

                                long timeEnd = System.currentTimeMillis();
                                // Example: a start at 1,000 ms and a reply at 1,350 ms give 350,
                                // which is logged as the string "350".
                                long spentTime = timeEnd - startTime;

                                ClientResultDTO<QueryRPVerifyTokenRespDTO> clientResultDTO =
                                        response.getData().data();
                                // An empty result body is logged with result "N" and the HTTP code
                                // in both a3 and code, then reported to the caller as a network
                                // exception.
                                if (clientResultDTO == null) {

                                    PassportLogBuilder.create("client_error")
                                            .addParam("a1", "queryRPVerifyToken")
                                            .addParam("a3", response.getHttpCode())
                                            .addParam("code", response.getHttpCode())
                                            .addParam("msg", "response.data() 为空")
                                            .addParam("duration", Long.toString(spentTime))
                                            .addParam("result", "N")
                                            .commitAsyncTimed();

                                    if (callback != null) {
                                        callback.onDataCallback(
                                                "NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。");
                                    }
                                    return;
                                }

                                // Logged with result "Y" whenever a result body exists, even when
                                // the business call did not succeed, and carries the server's own
                                // code and message.
                                PassportLogBuilder.create("client_error")
                                        .addParam("a1", "queryRPVerifyToken")
                                        .addParam("a3", response.getHttpCode())
                                        .addParam("code", clientResultDTO.getCode())
                                        .addParam("msg", clientResultDTO.getMsg())
                                        .addParam("duration", Long.toString(spentTime))
                                        .addParam("result", "Y")
                                        .commitAsyncTimed();

                                // This branch and the one below both forward the server's code and
                                // message; isSuccess only decides whether the method returns here
                                // early.
                                if (!clientResultDTO.isSuccess()) {
                                    if (callback != null) {
                                        callback.onDataCallback(
                                                clientResultDTO.getCode(), clientResultDTO.getMsg());
                                    }
                                    return;
                                }

                                if (callback != null) {
                                    callback.onDataCallback(
                                            clientResultDTO.getCode(), clientResultDTO.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(
                                    Call<
                                            MtopApiResponseObject<
                                                    ClientResultDTO<QueryRPVerifyTokenRespDTO>>>
                                            call,
                                    Throwable throwable) {
                                ISurgeon surgeon = $surgeonFlag;
                                if (InstrumentAPI.support(surgeon, "1842950347")) {
                                    surgeon.surgeon$dispatch("1842950347", new Object[]{this, call, throwable});
                                    return;
                                }
                                // Duration is measured from the same start time as in onResponse,
                                // so both kinds of event share one time base.
                                long timeEnd = System.currentTimeMillis();
                                long spentTime = timeEnd - startTime;

                                // Unlike the onResponse events, this one is created with the
                                // TECH_STAT alias. It records "NETWORK_EXCEPTION" and "onFailure"
                                // in place of the HTTP and server codes.
                                PassportLogBuilder.createWithAlias(
                                                "client_error", LogAlias.TECH_STAT)
                                        .addParam("a1", "queryRPVerifyToken")
                                        .addParam("a3", "NETWORK_EXCEPTION")
                                        .addParam("code", "onFailure")
                                        .addParam("msg", throwable.getMessage())
                                        .addParam("duration", Long.toString(spentTime))
                                        .addParam("result", "N")
                                        .commitAsyncTimed();

                                RnrpLogger.log("RN-Sdk","onFailure() called with: call = [" + call + "], throwable = [" + throwable + "]");

                                // The caller receives the same code and message as for a failed
                                // transport response, so it cannot tell the two cases apart.
                                if (callback != null) {
                                    callback.onDataCallback(
                                            "NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。");
                                }
                            }
                        });
    }
}
