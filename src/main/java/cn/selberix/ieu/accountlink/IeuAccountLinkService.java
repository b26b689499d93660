/*
 * Implements an account-linking service that asks a backend, through asynchronous Mtop calls,
 * whether a user of this business id holds a session in a target business, and reports the outcome
 * to an optional AccountLinkCallback. requestConnectSession either caches the returned target uid
 * and sid and reports success, or, when the backend has no session, opens the account-link page
 * with a callback token registered to a proxy. That proxy receives the same cache map and
 * callback. requestBoundRelation only reads the bound target uid and keeps the latest one in a
 * field. The two getters read these caches, clearCacheSt empties both, and each step is also
 * written as an analytics log item whenever the accountLink log instance exists.
 */
package cn.selberix.ieu.accountlink;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import service.AccountLinkService;
import cn.selberix.ieu.accountlink.export.entity.AccountLinkInfo;
import cn.selberix.ieu.accountlink.jsbridge.AccountLinkJsBridge;
import cn.selberix.ieu.accountlink.mtop.GetSidDTO;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectRelationGetRequest;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectRelationGetResponse;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectRelationGetResponseData;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectSessionGetRequest;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectSessionGetResponse;
import cn.selberix.ieu.accountlink.tools.log.Logger;

import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import response.ApiResponse;

/**
 * One instance serves one calling business id, which is stamped on every request and log item. Its
 * state is two caches that live until clearCacheSt runs: the sid map filled by
 * requestConnectSession and the bound uid set by requestBoundRelation.
 */
public class IeuAccountLinkService implements AccountLinkService {
    /**
     * Navigation target for the account-link browser, mapped to AccountLinkDialogFragment;
     * requestConnectSession jumps to it when the backend reports no existing session.
     */
    public final static Navigation.PageType
            ACCOUNT_LINK_PAGE = new Navigation.PageType("AccountLinkbrowser", "AccountLinkBrowser", AccountLinkDialogFragment.class.getName());
    /**
     * Keyed by userId and targetBizId joined with no separator, so user "u1" and target "biz2" are
     * stored under "u1biz2". Lookups must pass the same two strings in the same order. A later
     * success for the same pair overwrites the entry.
     */
    private final ConcurrentHashMap<String, AccountLinkInfo> accountInfos = new ConcurrentHashMap<>();
    private final String bizId;
    /**
     * An empty string means no bound uid is known. Only the requestBoundRelation callbacks and
     * clearCacheSt write this field.
     */
    private String boundTargetUid = "";
    private String connectScene = "";

    /**
     * Registers the log reporter and the AccountLinkJsBridge WebView plugin as a side effect, so
     * these registrations run again each time an instance is constructed.
     */
    public IeuAccountLinkService(String bizId) {
        this.bizId = bizId;
        Logger.registerLogReporter(DiablobaseApp.getInstance().getApplicationContext());
        DiablobaseWebView.getInstance().registerWVPlugin("AccountLinkJsBridge", AccountLinkJsBridge.class);
    }

    /**
     * Builds a connect-session request, logs its start and returns at once. The outcome arrives
     * later through exactly one callback method on the optional callback: onSuccess with the
     * cached uid and sid, onError with a code, or neither when the account-link page is opened and
     * the registered proxy takes over the callback.
     */
    @Override
    public void requestConnectSession(@NonNull final String userId, @NonNull final String sid, @NonNull final String targetBizId, int windowFeature, String connectScene, @Nullable final AccountLinkCallback callback) {

        final MtopIeuMemberAccountConnectSessionGetRequest request = new MtopIeuMemberAccountConnectSessionGetRequest();
        request.setUid(userId);
        request.setSid(sid);
        request.setSceneId("APP");
        request.setTargetBizId(targetBizId);
        request.setNEED_SESSION(false);
        request.setNEED_ECODE(false);
        request.setConnectScene(connectScene);
        // The value -1643257098 is not sent to the backend; the request carries window feature 1
        // instead. The original value is still kept, because the no-session branch below checks it
        // to decide whether to open the page.
        if (windowFeature != -1643257098) {
            request.setWindowFeature(windowFeature);
        } else {
            request.setWindowFeature(1);
        }
        request.setBizId(bizId);
        request.setSdkVer("1.0.8");
        request.setOs("Android");
        // The utdid option fills both the utdid and the deviceId fields, while umid comes from the
        // uuid option.
        request.setUtdid(DiablobaseApp.getInstance().getOptions().getUtdid());
        request.setUmid(DiablobaseApp.getInstance().getOptions().getUuid());
        request.setAppKey(DiablobaseApp.getInstance().getOptions().getAppKey());
        request.setOsVer(Build.VERSION.RELEASE);
        request.setDeviceId(DiablobaseApp.getInstance().getOptions().getUtdid());
        request.setIp("0.0.0.0");
        // A fresh random request id per call lets each attempt be told apart, even for repeated
        // calls with identical arguments.
        request.setRequestId(UUID.randomUUID().toString());
        this.connectScene = connectScene;
        DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
        if (log != null) {
            // Logged before the network call completes, so result "Y" here only records that the
            // request was sent, not that it succeeded.
            log.newLogItem("account_connect_get_cross_domain_st")
                    .add("uid", userId)
                    .add("bizId", bizId)
                    .add("a10", targetBizId)
                    .add("a2", windowFeature)
                    .add("a9", connectScene)
                    .add("result", "Y")
                    .add("module", "link-sdk")
                    .commit();
        }
        // Asynchronous: the anonymous Callback captures the final parameters, so every log item
        // and callback below refers to this call's userId, targetBizId, windowFeature and
        // connectScene.
        MtopApiFactory.getApi().getConnectSession(request).enqueue(new Callback<MtopIeuMemberAccountConnectSessionGetResponse>() {
            // Shared handler for a successful transport with no response body. It logs and reports
            // the fixed code PARSE_DATA_ERROR.
            private void onDataParseError() {
                Log.d("IeuAccountLinkService", "onDataParseError() called");
                DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
                if (log != null) {
                    log.newLogItem("account_connect_get_cross_domain_st_end")
                            .add("uid", userId)
                            .add("bizId", bizId)
                            .add("a10", targetBizId)
                            .add("a9", connectScene)
                            .add("a2", windowFeature + "")
                            .add("msg", "onDataParseError")
                            .add("result", "N")
                            .add("code", "PARSE_DATA_ERROR")
                            .add("module", "link-sdk")
                            .commit();
                }
                if (callback != null) {
                    callback.onError("PARSE_DATA_ERROR", false, "data parse error");
                }
            }

            // Transport-level failure, for example no network. It is reported as
            // MTOP_REQUEST_ERROR with the throwable's message, which may be null.
            @Override
            public void onFailure(Call<MtopIeuMemberAccountConnectSessionGetResponse> call, Throwable t) {
                Log.d("IeuAccountLinkService", "onFailure() called with: call = [" + call + "], throwable = [" + t + "]");
                DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
                if (log != null) {
                    log.newLogItem("account_connect_get_cross_domain_st_end")
                            .add("uid", userId)
                            .add("bizId", bizId)
                            .add("a9", connectScene)
                            .add("a10", targetBizId)
                            .add("a2", windowFeature + "")
                            .add("msg", t + "")
                            .add("result", "N")
                            .add("code", "MTOP_REQUEST_ERROR")
                            .add("module", "link-sdk")
                            .commit();
                }
                if (callback != null) {
                    callback.onError("MTOP_REQUEST_ERROR", false, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<MtopIeuMemberAccountConnectSessionGetResponse> call, ApiResponse<MtopIeuMemberAccountConnectSessionGetResponse> response) {
                Log.d("IeuAccountLinkService", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                // A failure at the API layer forwards the response's own code and message to both
                // the log and the callback.
                if (!response.isSuccess()) {
                    DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
                    if (log != null) {
                        log.newLogItem("account_connect_get_cross_domain_st_end")
                                .add("uid", userId)
                                .add("bizId", bizId)
                                .add("a10", targetBizId)
                                .add("a9", connectScene)
                                .add("a2", windowFeature + "")
                                .add("msg", response.getErrorMsg())
                                .add("result", "N")
                                .add("code", response.getCode())
                                .add("module", "link-sdk")
                                .commit();
                    }
                    if (callback != null) {
                        callback.onError(response.getCode(), false, response.getErrorMsg());
                    }
                    return;
                }

                MtopIeuMemberAccountConnectSessionGetResponse data = response.getData();
                if (data == null) {
                    onDataParseError();
                    return;
                }
                // The inner DTO carries the session result: whether a sid exists, the target uid
                // and sid, a status code, and the page URL used when no sid exists.
                GetSidDTO createSidDTO = data.getData();
                if (createSidDTO == null) {
                    DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
                    if (log != null) {
                        log.newLogItem("account_connect_get_cross_domain_st_end")
                                .add("uid", userId)
                                .add("bizId", bizId)
                                .add("a10", targetBizId)
                                .add("a9", connectScene)
                                .add("a2", windowFeature + "")
                                .add("msg", "Data is null")
                                .add("result", "N")
                                .add("code", "DATA_EMPTY_ERROR")
                                .add("module", "link-sdk")
                                .commit();
                    }
                    // The callback receives the outer response's code and msg, while the log above
                    // records the fixed code DATA_EMPTY_ERROR.
                    if (callback != null) {
                        callback.onError(data.code, false, data.msg);
                    }
                    return;
                }
                Log.d("cky", "url = " + createSidDTO.getUrl());
                DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
                // On this summary log, a3 records whether a sid exists and a4 is "1" when a page
                // URL came back, for example "0" with an empty URL.
                if (log != null) {
                    log.newLogItem("account_connect_get_cross_domain_st_end")
                            .add("uid", userId)
                            .add("bizId", bizId)
                            .add("a1", createSidDTO.getTargetUid())
                            .add("a2", windowFeature)
                            .add("a3", createSidDTO.getHasSid().booleanValue())
                            .add("a4", TextUtils.isEmpty(createSidDTO.getUrl()) ? "0" : "1")
                            .add("a5", createSidDTO.getUrl())
                            .add("a9", connectScene)
                            .add("a10", targetBizId)
                            .add("result", "Y")
                            .add("module", "link-sdk")
                            .commit();
                }
                // A session already exists: the result is cached for getAccountLinkInfo and
                // reported at once, so no page is shown.
                if (createSidDTO.getHasSid()) {
                    AccountLinkInfo accountLinkInfo = new AccountLinkInfo(userId, targetBizId, createSidDTO.getTargetUid(), createSidDTO.getTargetSid());
                    // Written before the callback runs, so a getAccountLinkInfo call made inside
                    // onSuccess already finds the entry.
                    accountInfos.put(userId + targetBizId, accountLinkInfo);
                    if (log != null) {
                        log.newLogItem("account_connect_get_cross_domain_st_success")
                                .add("uid", userId)
                                .add("bizId", bizId)
                                .add("a1", createSidDTO.getTargetUid())
                                .add("a10", targetBizId)
                                .add("a9", connectScene)
                                .add("a2", TextUtils.isEmpty(accountLinkInfo.targetSid) ? "0" : "1")
                                .add("a4", "0")
                                .add("result", "Y")
                                .add("module", "link-sdk")
                                .commit();
                    }
                    if (callback != null) {
                        // A separate AccountLinkInfo with the same four values is passed to the
                        // caller, so the caller's object is not the one held in the cache.
                        callback.onSuccess(new AccountLinkInfo(userId, targetBizId, createSidDTO.getTargetUid(), createSidDTO.getTargetSid()));
                    }
                } else {
                    // 窗口形态判断
                    if (windowFeature == -1643257098) {
                        // With the sentinel window feature the caller gets an error instead of a
                        // page: the backend's sid code is used as both code and message, and no
                        // page log is written.
                        if (callback != null) {
                            callback.onError(createSidDTO.getSidCode(), false, createSidDTO.getSidCode());
                        }
                        return;
                    }
                    if (log != null) {
                        log.newLogItem("account_connect_cross_domain_page")
                                .add("uid", userId)
                                .add("bizId", bizId)
                                .add("a10", targetBizId)
                                .add("a9", connectScene)
                                .add("result", "Y")
                                .add("module", "link-sdk")
                                .commit();
                    }
                    // The random token is the only link between the page and this request. It is
                    // stored in the bundle and keys the proxy in AccountLinkCallbackManager, so
                    // both must use the same string.
                    String callbackToken = UUID.randomUUID().toString();
                    // This passes the connectScene parameter of this call, not the field, which
                    // is rewritten on every requestConnectSession call.
                    AccountLinkCallbackManager.getInstance().register(callbackToken, new AccountLinkCallbackProxy(userId, bizId, sid, targetBizId, callback, accountInfos, connectScene));
                    // The page receives the caller's uid, sid, target business, token and the
                    // backend-supplied URL. The URL is stored under DiabloUCWebViewFragment's URL
                    // key.
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    bundle.putString("sid", sid);
                    bundle.putString("targetBizId", targetBizId);
                    bundle.putString("callback_token", callbackToken);
                    bundle.putString(DiabloUCWebViewFragment.URL, createSidDTO.getUrl());
                    ACCOUNT_LINK_PAGE.jumpTo(bundle);
                }
            }
        });
    }

    /**
     * Queries which target uid is already bound to this user in targetBizId. Unlike
     * requestConnectSession it opens no page and leaves the sid cache untouched; it only updates
     * boundTargetUid and reports the uid with an empty sid.
     */
    @Override
    public void requestBoundRelation(@NonNull final String userId, @NonNull final String sid, @NonNull final String targetBizId, @Nullable final AccountLinkCallback callback) {
        MtopIeuMemberAccountConnectRelationGetRequest relationGetRequest = new MtopIeuMemberAccountConnectRelationGetRequest();
        relationGetRequest.setUid(userId);
        relationGetRequest.setSid(sid);
        relationGetRequest.setSceneId("APP");
        relationGetRequest.setTargetBizId(targetBizId);
        relationGetRequest.setNEED_SESSION(false);
        relationGetRequest.setNEED_ECODE(false);
        relationGetRequest.setBizId(bizId);
        relationGetRequest.setSdkVer("1.0.8");
        relationGetRequest.setIp("0.0.0.0");
        relationGetRequest.setRequestId(UUID.randomUUID().toString());

        DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
        if (log != null) {
            log.newLogItem("account_connect_get_cross_domain_bound_relation")
                    .add("uid", userId)
                    .add("bizId", bizId)
                    .add("a10", targetBizId)
                    .add("result", "Y")
                    .add("module", "link-sdk")
                    .commit();
        }
        // Only a backend answer clears or sets boundTargetUid. Transport failures and API-level
        // failures keep any earlier value, so a uid bound on a prior call survives a later network
        // error.
        MtopApiFactory.getApi().getConnectRelation(relationGetRequest).enqueue(new Callback<MtopIeuMemberAccountConnectRelationGetResponse>() {
            @Override
            public void onFailure(Call<MtopIeuMemberAccountConnectRelationGetResponse> call, Throwable t) {
                Log.d("IeuAccountLinkService", "onFailure() called with: call = [" + call + "], throwable = [" + t + "]");
                DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
                if (log != null) {
                    log.newLogItem("account_connect_get_cross_domain_query_bound_relation_fail")
                            .add("uid", userId)
                            .add("bizId", bizId)
                            .add("a10", targetBizId)
                            .add("msg", t + "")
                            .add("result", "N")
                            .add("code", "MTOP_REQUEST_ERROR")
                            .add("module", "link-sdk")
                            .commit();
                }
                if (callback != null) {
                    callback.onError("MTOP_REQUEST_ERROR", false, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<MtopIeuMemberAccountConnectRelationGetResponse> call, ApiResponse<MtopIeuMemberAccountConnectRelationGetResponse> response) {
                Log.d("IeuAccountLinkService", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
                // The log records the fixed code RESPONSE_IS_FAIL, but the callback gets the
                // response's own code and message.
                if (!response.isSuccess()) {
                    if (log != null) {
                        log.newLogItem("account_connect_get_cross_domain_query_bound_relation_fail")
                                .add("uid", userId)
                                .add("bizId", bizId)
                                .add("a10", targetBizId)
                                .add("msg", "response is failure")
                                .add("result", "N")
                                .add("code", "RESPONSE_IS_FAIL")
                                .add("module", "link-sdk")
                                .commit();
                    }
                    if (callback != null) {
                        callback.onError(response.getCode(), false, response.getErrorMsg());
                    }
                    return;
                }

                MtopIeuMemberAccountConnectRelationGetResponse data = response.getData();
                // A missing body and a body marked as failed are treated alike: the cached uid is
                // cleared and DATA_IS_NULL is reported. Here the callback fires before the log
                // item is written.
                if (data == null || data.isFail()) {
                    boundTargetUid = "";
                    if (callback != null) {
                        callback.onError("DATA_IS_NULL", false, "data is null");
                    }
                    if (log != null) {
                        log.newLogItem("account_connect_get_cross_domain_query_bound_relation_fail")
                                .add("uid", userId)
                                .add("bizId", bizId)
                                .add("a10", targetBizId)
                                .add("msg", "data is null")
                                .add("result", "N")
                                .add("module", "link-sdk")
                                .add("code", "DATA_IS_NULL")
                                .commit();
                    }
                    return;
                }

                MtopIeuMemberAccountConnectRelationGetResponseData relationGetResponseData = data.getData();
                // A relation with no target uid also clears the cached bound uid. This path logs
                // UID_IS_NULL and reports it to the callback.
                if (relationGetResponseData == null || TextUtils.isEmpty(relationGetResponseData.getTargetUid())) {
                    boundTargetUid = "";
                    if (log != null) {
                        log.newLogItem("account_connect_get_cross_domain_query_bound_relation_fail")
                                .add("uid", userId)
                                .add("bizId", bizId)
                                .add("a10", targetBizId)
                                .add("msg", "Uid is null")
                                .add("result", "N")
                                .add("code", "UID_IS_NULL")
                                .add("module", "link-sdk")
                                .commit();
                    }
                    if (callback != null) {
                        callback.onError("UID_IS_NULL", false, "Uid is null");
                    }
                    return;
                }

                if (log != null) {
                    log.newLogItem("account_connect_get_cross_domain_query_bound_relation_success")
                            .add("uid", userId)
                            .add("bizId", bizId)
                            .add("a10", targetBizId)
                            .add("msg", relationGetResponseData.getTargetUid())
                            .add("result", "Y")
                            .add("module", "link-sdk")
                            .commit();
                }
                // Set only after a non-empty target uid has been confirmed, so
                // getCachedBoundRelation returns either "" or a uid from a successful query.
                boundTargetUid = relationGetResponseData.getTargetUid();
                if (callback != null) {
                    // The sid is an empty string because this query returns no session, and this
                    // result is not put into accountInfos.
                    callback.onSuccess(new AccountLinkInfo(userId, targetBizId, relationGetResponseData.getTargetUid(), ""));
                }

            }
        });
    }

    /**
     * Empties both caches for every user and target. Requests still in flight are not cancelled,
     * so their callbacks can fill the caches again after this returns.
     */
    @Override
    public void clearCacheSt() {
        accountInfos.clear();
        boundTargetUid = "";
        DiabloLog log = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
        if (log != null) {
            log.newLogItem("clearCacheSt")
                    .add("module", "link-sdk")
                    .commit();
        }
    }

    /**
     * Builds the same concatenated key used when caching and returns null when that pair has no
     * cached session.
     */
    @Override
    public AccountLinkInfo getAccountLinkInfo(String uid, String targetBizId) {
        return accountInfos.get(uid + targetBizId);
    }

    /**
     * Returns the uid from the latest successful bound-relation query, not tied to any user or
     * target, or "" when none is known.
     */
    @Override
    public String getCachedBoundRelation() {
        return boundTargetUid;
    }
}
