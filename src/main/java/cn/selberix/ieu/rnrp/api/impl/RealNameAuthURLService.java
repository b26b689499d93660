/*
 * Requests the real-name authentication URL for one user and game from the MTop interface and
 * passes it to a QueryDataCallback. realNameAuthURL copies its arguments plus fixed client fields
 * into the request, stamps a start time and a random request id, and enqueues the call returned by
 * MTopInterfaceManager. The anonymous Callback maps each outcome to callback.onResponse. Network
 * trouble, an empty body and a missing URL each give false with code -1, and only a non-empty
 * authUrl gives true with code 200. Every outcome also logs a call_api_end item keyed by the same
 * request id.
 */
package cn.selberix.ieu.rnrp.api.impl;

import android.text.TextUtils;

import cn.selberix.ieu.rnrp.MTopInterfaceManager;
import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback;
import cn.selberix.ieu.rnrp.api.RealNameAuthURLApi;
import cn.selberix.ieu.rnrp.log.MLog;
import cn.selberix.ieu.rnrp.mtop.AuthURLBody;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameAuthurlFindRequest;
import cn.selberix.ieu.rnrp.mtop.MtopIeuMemberAccountRealnameAuthurlFindResponse;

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
 * 实名认证接口
 */
public class RealNameAuthURLService implements RealNameAuthURLApi {
    /**
     * Checked at the top of each method here; when InstrumentAPI supports the given id,
     * surgeon$dispatch receives this and all the arguments, and the body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * callback is called directly in every branch without a null check, so callers must pass a
     * non-null one.
     */
    public void realNameAuthURL(final String targetBizId, String targetSid, String bizId, int windowFeature, String scene, long gameId, QueryDataCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "789916134")) {
            surgeon.surgeon$dispatch("789916134", new Object[]{this, targetBizId, targetSid, bizId, windowFeature, scene, gameId, callback});
            return;
        }
        // Fixed client fields are scene id APP, os android, an SDK version string and a fixed ip
        // string, with NEED_SESSION and NEED_ECODE both false.
        MtopIeuMemberAccountRealnameAuthurlFindRequest request = new MtopIeuMemberAccountRealnameAuthurlFindRequest();
        request.setSceneId("APP");
        request.setTargetBizId(targetBizId);
        request.setNEED_SESSION(false);
        request.setNEED_ECODE(false);
        request.setBizId(bizId);
        request.setSdkVer("1.0.1");
        request.setOs("android");
        request.setIp("1.0.0.0");
        // Besides the shared fields, this request carries gameId, scene and windowFeature, all
        // taken unchanged from the arguments.
        request.setGameId(gameId);
        request.setScene(scene);
        request.setAppKey(DiablobaseApp.getInstance().getOptions().getAppKey());
        request.setWindowFeature(windowFeature);
        request.setTargetSid(targetSid);
        // startTime is taken after the request fields are set, so the logged duration covers
        // mainly the span from enqueue to callback.
        final long startTime = System.currentTimeMillis();
        // The random UUID is sent as requestId and logged as a2 in every result, which ties client
        // log items to this call.
        final String requestId = UUID.randomUUID().toString();
        request.setRequestId(requestId);
        request.setDeviceId(DiablobaseApp.getInstance().getOptions().getUtdid());
        // Nothing is reported synchronously; the outcome arrives later in onFailure or onResponse.
        MTopInterfaceManager.getRealNameAuthURLApi().realNameAuthURLAPI(request).enqueue(new Callback<MtopIeuMemberAccountRealnameAuthurlFindResponse>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onFailure(Call<MtopIeuMemberAccountRealnameAuthurlFindResponse> call, Throwable throwable) {
                ISurgeon innerSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(innerSurgeon, "-1925260207")) {
                    innerSurgeon.surgeon$dispatch("-1925260207", new Object[]{this, call, throwable});
                    return;
                }
                // Milliseconds since startTime, written to the duration field.
                final long spend = System.currentTimeMillis() - startTime;
                DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                // When the rnrp log instance is missing, the log item is skipped, but the callback
                // below still fires.
                if (log != null) {
                    log.newLogItem("call_api_end")
                            .add("a1", "mtop.ieu.member.account.realname.authurl.find")
                            .add("a2", requestId)
                            .add("a3", "NETWORK_EXCEPTION")
                            .add("code", "onFailure")
                            .add("msg", throwable.getMessage())
                            .add("duration", Long.toString(spend))
                            // Y-成功 N-失败
                            .add("result", "N")
                            .commit();
                }
                // A transport failure reports code -1, a fixed network-error message, and
                // NETWORK_EXCEPTION in the data slot instead of a URL.
                callback.onResponse(false, -1, "连接失败，请检查设备网络情况。", "NETWORK_EXCEPTION");
            }

            @Override
            public void onResponse(Call<MtopIeuMemberAccountRealnameAuthurlFindResponse> call, ApiResponse<MtopIeuMemberAccountRealnameAuthurlFindResponse> response) {
                ISurgeon innerSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(innerSurgeon, "1406896762")) {
                    innerSurgeon.surgeon$dispatch("1406896762", new Object[]{this, call, response});
                    return;
                }
                MLog.d("RN-Sdk", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                final long spend = System.currentTimeMillis() - startTime;
                // An unsuccessful response reaches the caller exactly like a transport failure,
                // while the log keeps its real code, retCode and message.
                if (!response.isSuccessful()) {
                    DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                    if (log != null) {
                        log.newLogItem("call_api_end")
                                .add("a1", "mtop.ieu.member.account.realname.authurl.find")
                                .add("a2", requestId)
                                .add("a3", response.code())
                                .add("code", response.retCode())
                                .add("msg", response.message())
                                .add("duration", Long.toString(spend))
                                // Y-成功 N-失败
                                .add("result", "N")
                                .commit();
                    }
                    callback.onResponse(false, -1, "连接失败，请检查设备网络情况。", "NETWORK_EXCEPTION");
                } else {
                    MtopIeuMemberAccountRealnameAuthurlFindResponse resp = response.body();
                    // A successful response with no body is reported as
                    // USER_INPUT_PARAMETERS_INVALID with code -1 and a fixed parameter-check
                    // message.
                    if (resp == null) {
                        DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.realname.authurl.find")
                                    .add("a2", requestId)
                                    .add("a3", response.code())
                                    .add("code", response.retCode())
                                    .add("msg", "response.data() 为空")
                                    .add("duration", Long.toString(spend))
                                    // Y-成功 N-失败
                                    .add("result", "N")
                                    .commit();
                        }
                        callback.onResponse(false, -1, "参数非法，参数准入校验失败", "USER_INPUT_PARAMETERS_INVALID");
                        return;
                    }

                    AuthURLBody body = resp.getData();
                    // A body without data, or with a null or empty authUrl, counts as failure; the
                    // server's msg and code are passed back, with the code placed in the data
                    // slot.
                    if (body == null || TextUtils.isEmpty(body.getAuthUrl())) {
                        DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                        if (log != null) {
                            // This branch adds an a4 note saying the auth URL was empty, which no
                            // other branch logs.
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.realname.authurl.find")
                                    .add("a2", requestId)
                                    .add("a3", response.code())
                                    .add("a4", "getAuthUrl 为空")
                                    .add("code", resp.getCode())
                                    .add("msg", resp.getMsg())
                                    .add("duration", Long.toString(spend))
                                    // Y-成功 N-失败
                                    .add("result", "N")
                                    .commit();
                        }
                        // For example, a body code "X1" with msg "m" gives onResponse(false, -1,
                        // "m", "X1").
                        callback.onResponse(false, -1, resp.getMsg(), resp.getCode());
                    } else {
                        DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("rnrp");
                        if (log != null) {
                            log.newLogItem("call_api_end")
                                    .add("a1", "mtop.ieu.member.account.realname.authurl.find")
                                    .add("a2", requestId)
                                    .add("a3", response.code())
                                    .add("code", resp.getCode())
                                    .add("msg", resp.getMsg())
                                    .add("duration", Long.toString(spend))
                                    // Y-成功 N-失败
                                    .add("result", "Y")
                                    .commit();
                        }
                        // The full auth URL is written to the debug log before the callback.
                        MLog.d("RN-Sdk", "Auth Url: " + body.getAuthUrl());
                        // Only this branch reports success: code 200, message SUCCESS, and the
                        // auth URL as the data string.
                        callback.onResponse(true, 200, "SUCCESS", body.getAuthUrl());
                    }
                }
            }
        });
    }

    @Override
    public Call<MtopIeuMemberAccountRealnameAuthurlFindResponse> realNameAuthURLAPI(MtopIeuMemberAccountRealnameAuthurlFindRequest request) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1217547977")) {
            return (Call) surgeon.surgeon$dispatch("1217547977", new Object[]{this, request});
        }
        return null;
    }
}
