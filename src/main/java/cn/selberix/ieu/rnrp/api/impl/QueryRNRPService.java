/*
 * Builds a real-name lookup request for one game and user, sends it asynchronously through the
 * MTop interface, and reports the outcome to a QueryDataCallback as a success flag, a code, a
 * message and a data string. Each method first checks the static surgeon flag, and when
 * InstrumentAPI supports the method id, it hands the call and its arguments to surgeon$dispatch
 * instead of running its own body. The anonymous Callback captures startTime, requestId and
 * callback from query. Each result therefore also logs a call_api_end item with the elapsed
 * milliseconds and the same request id that was sent to the server.
 */
package cn.selberix.ieu.rnrp.api.impl;

import cn.selberix.ieu.rnrp.MTopInterfaceManager;
import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback;
import cn.selberix.ieu.rnrp.api.QueryRealNameApi;
import cn.selberix.ieu.rnrp.log.MLog;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameFindRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameFindResponse;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameFindResponseData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;

import java.util.UUID;

import response.ApiResponse;

/**
 * 实名认证信息查询
 */
public class QueryRNRPService implements QueryRealNameApi {
    /**
     * Read at the start of each method here; the id check against it decides whether the method's
     * own body runs.
     */
    private static transient ISurgeon $surgeonFlag;

    @Override
    public Call<MtopIeuMemberAccountRealnameFindResponse> queryRealNameApi(MtopIeuMemberAccountRealnameFindRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "347315863")) {
            return (Call) surgeon.surgeon$dispatch("347315863", new Object[]{this, request});
        }
        return null;
    }

    public void query(final String gameId, String openId, String bizId, QueryDataCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "469276289")) {
            surgeon.surgeon$dispatch("469276289", new Object[]{this, gameId, openId, bizId, callback});
            return;
        }
        // Taken before the request is built, so the logged duration covers request construction as
        // well as the network round trip.
        final long startTime = System.currentTimeMillis();
        MtopIeuMemberAccountRealnameFindRequest request = new MtopIeuMemberAccountRealnameFindRequest();
        request.setSceneId("APP");
        request.setTargetBizId(gameId);
        request.setNEED_SESSION(false);
        request.setNEED_ECODE(false);
        request.setBizId(bizId);
        request.setSdkVer("1.0.1");
        request.setOs("android");
        request.setIp("1.0.0.0");
        // The app key and device id come from the global DiablobaseApp options, so the request
        // carries the host app's key and utdid.
        request.setAppKey(DiablobaseApp.getInstance().getOptions().getAppKey());
        // The caller's openId goes out as targetSid and gameId as targetBizId, while bizId is
        // passed through unchanged.
        request.setTargetSid(openId);
        // A fresh random UUID is sent as requestId and reused as a2 in every log item, so client
        // logs can be matched to this one request.
        final String requestId = UUID.randomUUID().toString();
        request.setRequestId(requestId);
        request.setDeviceId(DiablobaseApp.getInstance().getOptions().getUtdid());

        // query returns as soon as the call is enqueued; the result reaches callback only from
        // onFailure or onResponse below.
        MTopInterfaceManager.getQueryRealNameApi().queryRealNameApi(request).enqueue(new Callback<MtopIeuMemberAccountRealnameFindResponse>() {
            // A separate flag for the anonymous callback, checked by both of its methods in the
            // same way as the outer one.
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onFailure(Call<MtopIeuMemberAccountRealnameFindResponse> call, Throwable throwable) {
                ISurgeon innerSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(innerSurgeon, "-551763987")) {
                    innerSurgeon.surgeon$dispatch("-551763987", new Object[]{this, call, throwable});
                    return;
                }
                MLog.d("RN-Sdk", "onFailure() called with: call = [" + call + "], throwable = [" + throwable + "]");
                // Milliseconds since startTime in query, logged as duration.
                final long spend = System.currentTimeMillis() - startTime;
                DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                // The rnrp log instance may be absent; in that case the log item is skipped, but
                // the callback below still runs.
                if (log != null) {
                    log.newLogItem("call_api_end")
                            .add("a1", "mtop.ieu.member.account.realname.find")
                            .add("a2", requestId)
                            .add("a3", "NETWORK_EXCEPTION")
                            .add("code", "onFailure")
                            .add("msg", throwable.getMessage())
                            .add("duration", Long.toString(spend))
                            // Y-成功 N-失败
                            .add("result", "N")
                            .commit();
                }
                if (null != callback) {
                    // A transport failure reports the fixed code 500 and the throwable's message,
                    // with an empty data string.
                    callback.onResponse(false, 500, throwable.getMessage(), "");
                }
            }

            @Override
            public void onResponse(Call<MtopIeuMemberAccountRealnameFindResponse> call, ApiResponse<MtopIeuMemberAccountRealnameFindResponse> response) {
                ISurgeon innerSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(innerSurgeon, "1028473438")) {
                    innerSurgeon.surgeon$dispatch("1028473438", new Object[]{this, call, response});
                    return;
                }
                MLog.d("RN-Sdk", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                final long spend = System.currentTimeMillis() - startTime;
                // An unsuccessful response reports its own code and message to the caller and logs
                // its retCode as code.
                if (!response.isSuccessful()) {
                    DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                    if (log != null) {
                        log.newLogItem("call_api_end")
                                .add("a1", "mtop.ieu.member.account.realname.find")
                                .add("a2", requestId)
                                .add("a3", response.code())
                                .add("code", response.retCode())
                                .add("msg", response.message())
                                .add("duration", Long.toString(spend))
                                // Y-成功 N-失败
                                .add("result", "N")
                                .commit();
                    }
                    if (null != callback) {
                        callback.onResponse(false, response.code(), response.message(), "");
                    }
                } else {
                    MtopIeuMemberAccountRealnameFindResponse resp = response.body();
                    // A successful response without a body still counts as failure; here the
                    // callback is told before the log item is written.
                    if (resp == null) {
                        if (null != callback) {
                            callback.onResponse(false, response.code(), response.message(), "");
                        }
                        DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.realname.find")
                                    .add("a2", requestId)
                                    .add("a3", response.code())
                                    .add("code", response.retCode())
                                    .add("msg", "resp is null")
                                    .add("duration", Long.toString(spend))
                                    // Y-成功 N-失败
                                    .add("result", "N")
                                    .commit();
                        }
                        return;
                    }

                    MtopIeuMemberAccountRealnameFindResponseData data = resp.getData();

                    // Reaching this point logs result Y even when data is null, since only the
                    // presence of the body has been checked.
                    DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                    if (log != null) {
                        log.newLogItem("call_api_end")
                                .add("a1", "mtop.ieu.member.account.realname.find")
                                .add("a2", requestId)
                                .add("a3", response.code())
                                .add("code", resp.getCode())
                                .add("msg", resp.getMsg())
                                .add("duration", Long.toString(spend))
                                // Y-成功 N-失败
                                .add("result", "Y")
                                .commit();
                    }

                    if (null != callback) {
                        // Success needs a non-null data object, whose toString() becomes the data
                        // string; null data reports false with the body's message.
                        if (data != null) {
                            callback.onResponse(true, response.code(), resp.getMsg(), data.toString());
                        } else {
                            callback.onResponse(false, response.code(), resp.getMsg(), "");
                        }
                    }
                }
            }
        });
    }
}
