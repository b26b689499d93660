/*
 * Asks the MTop interface for the result of a real-person verification identified by a ticket, and
 * reports it to an IInternalCallback as a code and message pair. syncRPResultInfo fills the
 * request, picks a target biz id, records a start time and a random request id, then enqueues the
 * call. The anonymous Callback turns a network failure, an unsuccessful response, a missing body
 * and a server answer into onDataCallback calls. Each of these calls is preceded by a call_api_end
 * log item that shares the request id.
 */
package cn.selberix.ieu.rnrp.api.impl;

import android.text.TextUtils;

import cn.selberix.ieu.rnrp.MTopInterfaceManager;
import cn.selberix.ieu.rnrp.api.QueryRealPersonResultApi;
import cn.selberix.ieu.rnrp.jsbridge.IInternalCallback;
import cn.selberix.ieu.rnrp.log.MLog;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealpersonVerifyresultGetRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealpersonVerifyresultGetResponse;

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
 * 实人认证信息查询
 */
public class SyncRPResultService implements QueryRealPersonResultApi {
    /**
     * Checked first in each method; if InstrumentAPI supports the method id, the arguments go to
     * surgeon$dispatch and the method returns without running its body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * callback may be null; each result path checks it before calling, so a null callback only
     * suppresses the report while logging still happens.
     */
    public void syncRPResultInfo(String gameId, String openId, String ticket, String sceneKey, final IInternalCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-838625072")) {
            surgeon.surgeon$dispatch("-838625072", new Object[]{this, gameId, openId, ticket, sceneKey, callback});
            return;
        }
        MtopIeuMemberAccountRealpersonVerifyresultGetRequest request = new MtopIeuMemberAccountRealpersonVerifyresultGetRequest();
        // Fixed client fields are scene id APP, os android, an SDK version string and a fixed ip,
        // with the session and ecode flags both off.
        request.setSceneId("APP");
        // The ticket becomes ticketId and sceneKey is sent as userToken; gameId fills bizId here
        // rather than targetBizId.
        request.setTicketId(ticket);
        request.setUserToken(sceneKey);
        request.setNEED_SESSION(false);
        request.setNEED_ECODE(false);
        request.setBizId(gameId);
        request.setSdkVer("1.0.1");
        request.setOs("android");
        request.setIp("1.0.0.0");
        // An empty or null openId falls back to a fixed default target biz id; otherwise openId
        // itself is the target.
        if (TextUtils.isEmpty(openId)) {
            request.setTargetBizId("jiaoyimao");
        } else {
            request.setTargetBizId(openId);
        }
        request.setAppKey(DiablobaseApp.getInstance().getOptions().getAppKey());
        // Start time and request id are set just before enqueue; the UUID goes out as requestId
        // and is logged as a2 for every result.
        final long startTime = System.currentTimeMillis();
        final String requestId = UUID.randomUUID().toString();
        request.setRequestId(requestId);
        request.setDeviceId(DiablobaseApp.getInstance().getOptions().getUtdid());
        // enqueue returns immediately, so syncRPResultInfo gives no result itself; reports come
        // only from the two methods below.
        MTopInterfaceManager.getQueryRealPersonResultApi().queryRealPersonResultApi(request).enqueue(new Callback<MtopIeuMemberAccountRealpersonVerifyresultGetResponse>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onFailure(Call<MtopIeuMemberAccountRealpersonVerifyresultGetResponse> call, Throwable throwable) {
                ISurgeon innerSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(innerSurgeon, "-701883469")) {
                    innerSurgeon.surgeon$dispatch("-701883469", new Object[]{this, call, throwable});
                    return;
                }
                // Milliseconds since startTime, logged as duration.
                final long spend = System.currentTimeMillis() - startTime;
                DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                // A missing rnrp log instance skips only the log item, not the callback.
                if (log != null) {
                    log.newLogItem("call_api_end")
                            .add("a1", "mtop.ieu.member.account.realperson.verifyresult.get")
                            .add("a2", requestId)
                            .add("a3", "NETWORK_EXCEPTION")
                            .add("code", "onFailure")
                            .add("msg", throwable.getMessage())
                            .add("duration", Long.toString(spend))
                            // Y-成功 N-失败
                            .add("result", "N")
                            .commit();
                }
                // Logging happens before the callback; a network failure reaches the caller as
                // code NETWORK_EXCEPTION with a fixed network-error message.
                MLog.d("RN-Sdk", "onFailure() called with: call = [" + call + "], throwable = [" + throwable + "]");
                if (null != callback)
                    callback.onDataCallback("NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。");
            }

            @Override
            public void onResponse(Call<MtopIeuMemberAccountRealpersonVerifyresultGetResponse> call, ApiResponse<MtopIeuMemberAccountRealpersonVerifyresultGetResponse> response) {
                ISurgeon innerSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(innerSurgeon, "-853294248")) {
                    innerSurgeon.surgeon$dispatch("-853294248", new Object[]{this, call, response});
                    return;
                }
                MLog.d("RN-Sdk", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                final long spend = System.currentTimeMillis() - startTime;
                // An unsuccessful response is reported to the caller the same way as a transport
                // failure; only the log keeps its code, retCode and message.
                if (!response.isSuccessful()) {
                    DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                    if (log != null) {
                        log.newLogItem("call_api_end")
                                .add("a1", "mtop.ieu.member.account.realperson.verifyresult.get")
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
                        callback.onDataCallback("NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。");
                    }
                } else {
                    MtopIeuMemberAccountRealpersonVerifyresultGetResponse resp = response.body();
                    // With no body, the response code is logged in both a3 and code, and the
                    // caller gets that code as a string with the response message; for example,
                    // 200 becomes "200".
                    if (resp == null) {
                        DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.realperson.verifyresult.get")
                                    .add("a2", requestId)
                                    .add("a3", response.code())
                                    .add("code", response.code())
                                    .add("msg", "response.data() 为空")
                                    .add("duration", Long.toString(spend))
                                    // Y-成功 N-失败
                                    .add("result", "N")
                                    .commit();
                        }
                        if (null != callback) {
                            callback.onDataCallback(String.valueOf(response.code()), response.message());
                        }
                        return;
                    }

                    // Once a body exists, the call is logged as result Y even if the server marks
                    // it as failed.
                    DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                    if (log != null) {
                        log.newLogItem("call_api_end")
                                .add("a1", "mtop.ieu.member.account.realperson.verifyresult.get")
                                .add("a2", requestId)
                                .add("a3", response.code())
                                .add("code", resp.getCode())
                                .add("msg", resp.getMsg())
                                .add("duration", Long.toString(spend))
                                // Y-成功 N-失败
                                .add("result", "Y")
                                .commit();
                    }

                    // Whether or not isFail() is true, the caller receives the body's code and
                    // msg, so it tells success from failure by that code.
                    if (resp.isFail()) {
                        if (null != callback) {
                            callback.onDataCallback(resp.getCode(), resp.getMsg());
                        }
                    } else {
                        if (null != callback) {
                            callback.onDataCallback(resp.getCode(), resp.getMsg());
                        }
                    }
                }
            }
        });
    }

    @Override
    public Call<MtopIeuMemberAccountRealpersonVerifyresultGetResponse> queryRealPersonResultApi(MtopIeuMemberAccountRealpersonVerifyresultGetRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1398499063")) {
            return (Call) surgeon.surgeon$dispatch("1398499063", new Object[]{this, request});
        }
        return null;
    }
}
