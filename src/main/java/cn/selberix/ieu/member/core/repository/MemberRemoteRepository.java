/*
 * Sends the member SDK's account and session requests to the server and turns each reply into a
 * caller callback plus analytics events. Ten public methods follow the same steps. Each builds a
 * fastjson body, lets makeupBody add the shared requestId, scene, session and client blocks, and
 * serializes the result into an Mtop request object. It then enqueues that request on the
 * MemberRemoteApi from MTopInterfaceManager and branches on the reply inside an anonymous
 * Callback. findRealName and findRealPerson instead post a bare uid body through NetRequestHelper
 * to a URL on the host chosen from the environment. The constructor stores the new object as the
 * static instance that getInstance hands out.
 */
package cn.selberix.ieu.member.core.repository;

import android.text.TextUtils;

import cn.selberix.ieu.member.BizDataManager;
import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.callback.BooleanCallback;
import cn.selberix.ieu.member.base.export.callback.IDataCallback;
import cn.selberix.ieu.member.base.export.callback.IntegerCallback;
import cn.selberix.ieu.member.base.export.entity.ClientInitConfigInfo;
import cn.selberix.ieu.member.base.export.entity.LicenseInfo;
import cn.selberix.ieu.member.base.export.entity.RealNameInfo;
import cn.selberix.ieu.member.base.export.entity.RealPersonInfo;
import cn.selberix.ieu.member.base.export.entity.UserInfo;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.net.NetRequestHelper;
import cn.selberix.ieu.member.service.MTopInterfaceManager;
import cn.selberix.ieu.member.service.MemberRemoteApi;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountFindUserProfileRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountFindUserProfileResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountQueryPushTokenRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountQueryPushTokenResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountQueryPushTokenResponseData;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserAvatarRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserAvatarResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserGenderRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserGenderResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserInfoRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserInfoResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserNickRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberAccountUpdateUserNickResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberConfigQueryInitConfigRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberConfigQueryInitConfigResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberReportLoginAgreementInfo;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberSessionAppLogoutRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberSessionAppLogoutResponse;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberSessionGetHavanaTokenBySessionIdRequest;
import cn.selberix.ieu.member.service.mtop.MtopIeuMemberSessionGetHavanaTokenBySessionIdResponse;
import cn.selberix.ieu.member.stat.MemberLogBuilder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import qe.b_2;

/**
 * 远程数据源的 数据层。
 */
public class MemberRemoteRepository {

    /**
     * 一般日常
     */
    private final static String DAILY_HOST = "http://daily-api.example";

    /**
     * 预发
     */
    private final static String PRE_HOST = "https://pre-api.example";

    /**
     * 线上
     */
    private final static String PROD_HOST = "https://api.example";

    /**
     * Holds the most recently constructed repository. It stays null until the constructor has run
     * once, and each later construction replaces it, so getInstance reflects the last Env passed
     * in.
     */
    private static MemberRemoteRepository INSTANCE;

    /**
     * Base URL used only by findRealName and findRealPerson; the Mtop calls never read it. It
     * starts as the production host and only the constructor changes it.
     */
    private String host = PROD_HOST;


    /**
     * Environment captured at construction. It supplies bizId for URLs and log events, and envType
     * for the host choice. makeupBody does not read this field; it calls Env.getInstance()
     * instead.
     */
    private final Env env;


    /**
     * Picks the host from env.envType. DAILY maps to the daily host, PRE to the pre-release host,
     * and any other value keeps PROD_HOST. env must be non-null because envType is read at once.
     * Publishing this object as INSTANCE is the last step, so the static accessor receives it only
     * after host and env are set.
     */
    public MemberRemoteRepository(Env env) {
        this.env = env;

        switch (env.envType) {
            case DAILY:
                host = DAILY_HOST;
                break;
            case PRE:
                host = PRE_HOST;
                break;
            default:
                break;
        }
        INSTANCE = this;
    }

    /**
     * Fills a caller-owned body with the envelope shared by every Mtop call here. It adds keys to
     * the object rather than replacing it. Fields the caller put earlier, such as gender or
     * avatar, survive, and fields put afterwards are simply added. An earlier value under
     * requestId, bizSceneDTO, userInfoDTO or clientInfoDTO would be overwritten. The declared
     * JSONException is fastjson's unchecked exception, so callers compile without catching it.
     */
    private void makeupBody(String requestId, String uid, JSONObject body) throws JSONException {
        // appKey, bizId, deviceId, utdId and the application package all come from the global Env
        // returned here, not from this.env.
        final Env env = Env.getInstance();

        // The same random requestId is also put into the call_api_end events as a2, which lets a
        // log line be matched to the body that was sent.
        body.put("requestId", requestId);

        {
            JSONObject bizSceneDTO = new JSONObject();
            bizSceneDTO.put("appKey", env.mTopAppKey);
            bizSceneDTO.put("bizId", env.bizId);
            // sceneId is the fixed string APP for every request built through this method.
            bizSceneDTO.put("sceneId", "APP");
            body.put("bizSceneDTO", bizSceneDTO);
        }

        {
            JSONObject userInfoDTO = new JSONObject();
            // The session id is read from BizDataManager at call time. A request built right after
            // the stored session changes therefore carries the new value.
            userInfoDTO.put("sessionId", BizDataManager.getInstance().getIeuMemberSid());
            // uid is optional. A null or empty uid leaves the key out entirely.
            // getHavanaTokenBySessionId, queryInitConfig and queryPushToken always pass null, so
            // their userInfoDTO holds only sessionId.
            if (!TextUtils.isEmpty(uid)) {
                userInfoDTO.put("uid", uid);
            }

            body.put("userInfoDTO", userInfoDTO);
        }

        {
            final JSONObject clientInfoDTO = new JSONObject();
            clientInfoDTO.put("deviceId", env.deviceId);
            clientInfoDTO.put("utdid", env.utdId);
            // os, userAgent, sdkVer and referer are literal constants here. The same values go out
            // with every request, whatever the device.
            clientInfoDTO.put("os", "android");
            clientInfoDTO.put("userAgent", "");
            clientInfoDTO.put("pkgName", env.app.getPackageName());
            clientInfoDTO.put("sdkVer", "1.1.0");
            clientInfoDTO.put("referer", "");
            body.put("clientInfoDTO", clientInfoDTO);
        }
    }

    /**
     * Ends the session for uid and reports through BooleanCallback: onSuccess when a response
     * arrives and j() holds, onError otherwise. Unlike the other Mtop methods here, it does not
     * look at the decoded body from c(). Any reply that passes that first check counts as a
     * completed logout.
     */
    public void appLogout(final String uid, final BooleanCallback callback) {
        final JSONObject body = new JSONObject();
        // Every debug line in this class uses the M-Sdk tag, so filtering on it shows the whole
        // trace of a request.
        MLog.d("M-Sdk", "app logout start.");
        MtopIeuMemberSessionAppLogoutRequest request = new MtopIeuMemberSessionAppLogoutRequest();
        // The API name becomes log field a1 in both the start and end events, tying them to the
        // same endpoint.
        final String url = request.getAPI_NAME();
        // Start time for the duration field of call_api_end. For example, a start at 1000 ms and a
        // reply at 1350 ms gives the duration text 350.
        final long midStartTime = System.currentTimeMillis();
        // In call_api_start, a2 carries bizId; in call_api_end, a2 carries requestId and bizId
        // moves to a5. This method alone also sends uid as a3 at start.
        MemberLogBuilder.make("call_api_start")
                .put("a1", url)
                .put("a2", env.bizId)
                .put("a3", uid)
                .success()
                .uploadNow();

        // requestId is created before makeupBody so that one value reaches both the request body
        // and every end event below.
        final String requestId = UUID.randomUUID().toString();
        // The api object is fetched from MTopInterfaceManager on each call rather than kept in a
        // field.
        final MemberRemoteApi api = MTopInterfaceManager.getMemberRemoteApi();
        // makeupBody must run before the body is serialized on the next line. toJSONString
        // produces a string at that moment, so keys added afterwards would not reach the request.
        makeupBody(requestId, uid, body);
        request.setBaseUserRequestDTO(body.toJSONString());

        // enqueue returns at once and nothing after it waits. The outcome arrives later in
        // onResponse or onFailure, which capture url, requestId, body and midStartTime as final
        // locals.
        Call<MtopIeuMemberSessionAppLogoutResponse> call = api.appLogout(request);
        call.enqueue(new Callback<MtopIeuMemberSessionAppLogoutResponse>() {
            @Override
            public void onResponse(Call<MtopIeuMemberSessionAppLogoutResponse> call, b_2<MtopIeuMemberSessionAppLogoutResponse> response) {
                // The success path needs a non-null response with j() true. The else branch logs
                // the full request body as a3, g() as code and h() as both a4 and msg.
                if (response != null && response.j()) {
                    MLog.d("M-Sdk", "app logout successful.");
                    // The callback runs before the call_api_end event is uploaded. An exception
                    // thrown by the callback would therefore stop that upload.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    MemberLogBuilder.make("call_api_end")
                            .put("a1", url)
                            .put("a2", requestId)
                            .put("a5", env.bizId)
                            .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                            .success()
                            .uploadNow();
                } else {
                    MemberLogBuilder.make("call_api_end")
                            .put("a1", url)
                            .put("a2", requestId)
                            .put("a3", body.toJSONString())
                            .put("a4", response.h())
                            .put("a5", env.bizId)
                            .put("code", response.g())
                            .put("msg", response.h())
                            .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                            .failure()
                            .uploadNow();
                    MLog.d("M-Sdk", "appLogout requestId = " + requestId + ", onResponse() fail called with: code = " + response.a() + ", errorCode = " + response.g() + ", msg = " + response.h());
                    if (callback != null) {
                        // Callers see the fixed code network_error with h() as text. Concatenating
                        // with an empty string turns a null h() into the text null rather than
                        // passing null on.
                        callback.onError("network_error", "" + response.h());
                    }
                }
            }

            // Reached when the call fails with a Throwable instead of replying. The callback
            // receives unknow_error, while the log records unknow_error2 with duration -1, so
            // thrown failures are counted without timing.
            @Override
            public void onFailure(Call<MtopIeuMemberSessionAppLogoutResponse> call, Throwable e) {
                MLog.d("M-Sdk", "app logout Error----" + e.toString());

                if (callback != null) {
                    callback.onError("unknow_error", e.getMessage());
                }
                MemberLogBuilder.make("call_api_end")
                        .put("a1", url)
                        .put("code", "unknow_error2")
                        .put("a5", env.bizId)
                        .put("msg", e.getMessage())
                        .put("duration", "-1")
                        .failure()
                        .uploadNow();
            }
        });
    }

    /**
     * 实名信息查询
     */
    public void findRealName(final String uid, final IDataCallback<RealNameInfo> callback) {

        // 这里的 body 未经 makeupBody 标准化，只传递 uid

        final JSONObject body = new JSONObject();
        // No call_api_start or call_api_end events are uploaded for this request, and it has no
        // requestId to correlate it with the logs.
        body.put("uid", uid);
        String url = String.format(
                "%s/capi/accountRealName.findRealName?ver=1.0&bizId=%s&df=adat",
                host,
                env.bizId
        );

        // NetRequestHelper delivers the raw response text to this adapter, which converts it for
        // the caller's typed callback and passes errors through.
        NetRequestHelper.getInstance().request(url, body, new IDataCallback<String>() {

            @Override
            public void onData(String data) {
                // fastjson maps the JSON text onto RealNameInfo by field name. A parse error
                // thrown here is not caught in this method.
                RealNameInfo info = JSON.parseObject(data, RealNameInfo.class);

                if (callback != null) {
                    callback.onData(info);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object... args) {
                // Error codes, messages and any extra args from NetRequestHelper reach the caller
                // unchanged.
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, args);
                }
            }
        });
    }

    /**
     * Same flow as findRealName, aimed at the accountRealPerson endpoint. It sends a bare uid body
     * to a host-based URL, uploads no analytics events, and parses the reply text into
     * RealPersonInfo.
     */
    public void findRealPerson(final String uid, final IDataCallback<RealPersonInfo> callback) {
        final JSONObject body = new JSONObject();
        body.put("uid", uid);
        String url = String.format(
                "%s/capi/accountRealPerson.findRealPerson?ver=1.0&bizId=%s&df=adat",
                host,
                env.bizId
        );
        NetRequestHelper.getInstance().request(url, body, new IDataCallback<String>() {

            @Override
            public void onData(String data) {
                // Parsing happens inside onData, before the caller's callback runs, so the caller
                // receives only the typed object.
                RealPersonInfo info = JSON.parseObject(data, RealPersonInfo.class);

                if (callback != null) {
                    callback.onData(info);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object... args) {
                // Failures are forwarded unchanged, extra args included, with no logging of their
                // own.
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, args);
                }
            }
        });
    }

    /**
     *
     * 请求用户数据
     */
    public void findUserProfile(final String uid, final IDataCallback<UserInfo> callback) {
        // Loads the profile for uid and hands a UserInfo to onData, or a code and text to onError.
        // The reply handler tells apart a missing payload, a failure flagged by the server, and
        // success.
        MLog.d("M-Sdk", "find user profile " + uid + " start.");

        final JSONObject body = new JSONObject();
        MtopIeuMemberAccountFindUserProfileRequest request = new MtopIeuMemberAccountFindUserProfileRequest();

        final String url = request.getAPI_NAME();
        final long midStartTime = System.currentTimeMillis();
        // Unlike appLogout, the start event here carries only the API name and bizId.
        MemberLogBuilder.make("call_api_start")
                .put("a1", url)
                .put("a2", env.bizId)
                .success()
                .uploadNow();

        final String requestId =  UUID.randomUUID().toString();
        final MemberRemoteApi api = MTopInterfaceManager.getMemberRemoteApi();
        // Passing uid lets makeupBody write it into userInfoDTO. An empty uid leaves the profile
        // request with only the session id as identity.
        makeupBody(requestId, uid, body);
        // The whole envelope travels as one JSON string through setUserRequestDO, the same setter
        // name queryPushToken uses on its own request type.
        request.setUserRequestDO(body.toJSONString());

        Call<MtopIeuMemberAccountFindUserProfileResponse> call = api.findUserProfile(request);
        call.enqueue(new Callback<MtopIeuMemberAccountFindUserProfileResponse>() {

            @Override
            public void onResponse(Call<MtopIeuMemberAccountFindUserProfileResponse> call, b_2<MtopIeuMemberAccountFindUserProfileResponse> response) {
                // When j() holds, the decoded body decides the outcome. A missing wrapper or data
                // logs code -1 and gives the caller network_error. isFail logs -2 and gives the
                // caller the server's code. Otherwise the UserInfo is delivered.
                if (response != null && response.j()) {
                    // Both the wrapper from c() and its data are checked. A reply that decodes to
                    // an object without data is therefore treated the same as no object at all,
                    // and the caller receives network_error with k() as text.
                    if (response.c() == null || response.c().getData() == null) {
                        MemberLogBuilder.make("call_api_end")
                                .put("a1", url)
                                .put("a2", requestId)
                                .put("a3", body.toJSONString())
                                .put("a4", response.k() + "")
                                .put("a5", env.bizId)
                                .put("code", "-1")
                                .put("msg", "Json Object is null")
                                .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                .failure()
                                .uploadNow();
                        // The a(), g() and h() values appear only in this debug line; none of them
                        // changes which callback fires.
                        MLog.d("M-Sdk", "findUserProfile requestId = " + requestId + ", data = null called with: code = " + response.a() + ", errorCode = " + response.g() + ", msg = " + response.h());
                        if (callback != null) {
                            callback.onError("network_error", "" + response.k());
                        }
                    } else {
                        MtopIeuMemberAccountFindUserProfileResponse info = response.c();

                        // isFail is read from the decoded body, so a reply can pass j() and still
                        // be reported as failed by the server.
                        if (info.isFail()) {
                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a3", body.toJSONString())
                                    .put("a4", response.k() + "")
                                    .put("a5", env.bizId)
                                    .put("code", "-2")
                                    .put("msg", info.getCode())
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .failure()
                                    .uploadNow();
                            MLog.d("M-Sdk", "findUserProfile requestId = " + requestId + ", is failure called with: code = " + response.a() + ", errorCode = " + response.g() + ", msg = " + response.h());
                            if (callback != null) {
                                // On a server-flagged failure, the caller gets the server's code
                                // from getCode, but k() rather than a server message as the text.
                                callback.onError(info.getCode(), "" + response.k());
                            }
                        } else {
                            MLog.d("M-Sdk", "find user profile " + uid + " successful.");
                            UserInfo userInfo = info.getData();

                            if (userInfo == null) {
                                MemberLogBuilder.make("call_api_end")
                                        .put("a1", url)
                                        .put("a2", requestId)
                                        .put("a3", body.toJSONString())
                                        .put("a4", "user info is null")
                                        .put("a5", env.bizId)
                                        .put("code", "USER_INFO_IS_NULL")
                                        .put("msg", "user info is null")
                                        .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                        .failure()
                                        .uploadNow();
                                if (callback != null) {
                                    callback.onError("USER_INFO_IS_NULL",
                                        "user info is null");
                                }
                            } else {
                                // The success event omits the body and payload. It carries only
                                // the API name, requestId, bizId and duration.
                                MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a5", env.bizId)
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .success()
                                    .uploadNow();
                                if (callback != null) {
                                    callback.onData(userInfo);
                                }
                            }
                        }
                    }
                } else {
                    // A reply without j() logs the request body together with g() and h(), so the
                    // exact envelope sent can be inspected afterwards.
                    MemberLogBuilder.make("call_api_end")
                            .put("a1", url)
                            .put("a2", requestId)
                            .put("a3", body.toJSONString())
                            .put("a4", response.h())
                            .put("a5", env.bizId)
                            .put("code", response.g())
                            .put("msg", response.h())
                            .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                            .failure()
                            .uploadNow();
                    MLog.d("M-Sdk", "findUserProfile requestId = " + requestId + ", onResponse() fail called with: code = " + response.a() + ", errorCode = " + response.g() + ", msg = " + response.h());
                    if (callback != null) {
                        callback.onError("network_error", "" + response.h());
                    }
                }
            }

            // A thrown failure skips all body checks. The caller gets unknow_error with the
            // exception message, and the log gets unknow_error2 with duration -1.
            @Override
            public void onFailure(Call<MtopIeuMemberAccountFindUserProfileResponse> call, Throwable e) {
                MLog.d("M-Sdk", "findUserProfile Error----" + e.toString());

                if (callback != null) {
                    callback.onError("unknow_error", e.getMessage());
                }
                MemberLogBuilder.make("call_api_end")
                        .put("a1", url)
                        .put("a5", env.bizId)
                        .put("code", "unknow_error2")
                        .put("msg", e.getMessage())
                        .put("duration", "-1")
                        .failure()
                        .uploadNow();
            }
        });
    }

    /**
     * Exchanges the current session for a token string returned in the response data. No uid is
     * sent. The caller receives that string through onData, or a code through onError, with the
     * same branching as findUserProfile.
     */
    public void getHavanaTokenBySessionId(final IDataCallback<String> callback) {
        final JSONObject body = new JSONObject();
        MLog.d("M-Sdk", "get havana token by session id start.");
        MtopIeuMemberSessionGetHavanaTokenBySessionIdRequest request = new MtopIeuMemberSessionGetHavanaTokenBySessionIdRequest();

        final String url = request.getAPI_NAME();
        final long midStartTime = System.currentTimeMillis();
        MemberLogBuilder.make("call_api_start")
                .put("a1", url)
                .put("a2", env.bizId)
                .success()
                .uploadNow();

        final String requestId = UUID.randomUUID().toString();
        final MemberRemoteApi api = MTopInterfaceManager.getMemberRemoteApi();
        // The null uid means the only user identity in the body is the session id stored in
        // BizDataManager.
        makeupBody(requestId, null, body);
        request.setSessionUserRequestDTO(body.toJSONString());

        Call<MtopIeuMemberSessionGetHavanaTokenBySessionIdResponse> call = api.getHavanaTokenBySessionId(request);
        call.enqueue(new Callback<MtopIeuMemberSessionGetHavanaTokenBySessionIdResponse>() {
            @Override
            public void onResponse(Call<MtopIeuMemberSessionGetHavanaTokenBySessionIdResponse> call,
                                  b_2<MtopIeuMemberSessionGetHavanaTokenBySessionIdResponse> response) {
                if (response != null && response.j()) {
                    // A reply whose data is null never reaches the success branch, so the value
                    // handed to onData below is non-null.
                    if (response.c() == null || response.c().getData() == null) {
                        MemberLogBuilder.make("call_api_end")
                                .put("a1", url)
                                .put("a2", requestId)
                                .put("a3", body.toJSONString())
                                .put("a4", response.k() + "")
                                .put("a5", env.bizId)
                                .put("code", "-1")
                                .put("msg", "Json Object is null")
                                .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                .failure()
                                .uploadNow();
                        MLog.d("M-Sdk", "getHavanaTokenBySessionId requestId = " + requestId
                                + ", data = null called with: code = " + response.a()
                                + ", errorCode = " + response.g() + ", msg = " + response.h());
                        if (callback != null) {
                            callback.onError("network_error", "" + response.k());
                        }
                    } else {
                        MtopIeuMemberSessionGetHavanaTokenBySessionIdResponse info = response.c();
                        // The server's failure flag wins over the transport result; getCode
                        // becomes both the log msg and the caller's error code.
                        if (info.isFail()) {

                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a3", body.toJSONString())
                                    .put("a4", response.k() + "")
                                    .put("a5", env.bizId)
                                    .put("code", "-2")
                                    .put("msg", info.getCode())
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .failure()
                                    .uploadNow();
                            MLog.d("M-Sdk", "getHavanaTokenBySessionId requestId = " + requestId
                                    + ", is failure called with: code = " + response.a()
                                    + ", errorCode = " + response.g() + ", msg = " + response.h());
                            if (callback != null) {
                                callback.onError(info.getCode(), "" + response.k());
                            }
                        } else {
                            String liveRoomForm = info.getData();
                            MLog.d("M-Sdk", "getHavanaTokenBySessionId successful requestId = " + requestId);

                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a5", env.bizId)
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .success()
                                    .uploadNow();
                            if (callback != null) {
                                // getData passed the earlier null check, and calling toString on
                                // that String returns the same text.
                                callback.onData(liveRoomForm.toString());
                            }
                        }
                    }
                } else {
                    MemberLogBuilder.make("call_api_end")
                            .put("a1", url)
                            .put("a2", requestId)
                            .put("a3", body.toJSONString())
                            .put("a4", response.h())
                            .put("a5", env.bizId)
                            .put("code", response.g())
                            .put("msg", response.h())
                            .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                            .failure()
                            .uploadNow();
                    MLog.d("M-Sdk", "getHavanaTokenBySessionId requestId = " + requestId
                            + ", onResponse() fail called with: code = " + response.a()
                            + ", errorCode = " + response.g() + ", msg = " + response.h());
                    // A transport-level failure always surfaces as network_error, whatever g()
                    // held; the raw g() goes only into the log.
                    if (callback != null) {
                        callback.onError("network_error", "" + response.h());
                    }
                }
            }

            @Override
            public void onFailure(Call<MtopIeuMemberSessionGetHavanaTokenBySessionIdResponse> call, Throwable e) {
                // The callback fires before the failure event is uploaded, the same order as on
                // the other failure paths in this method.
                MLog.d("M-Sdk", "getHavanaTokenBySessionId Error----" + e.toString());

                if (callback != null) {
                    callback.onError("unknow_error", e.getMessage());
                }
                MemberLogBuilder.make("call_api_end")
                        .put("a1", url)
                        .put("a5", env.bizId)
                        .put("code", "unknow_error2")
                        .put("msg", e.getMessage())
                        .put("duration", "-1")
                        .failure()
                        .uploadNow();
            }
        });
    }

    /**
     * Fetches the client start-up configuration without a uid and hands the decoded
     * ClientInitConfigInfo to onData. Errors map as in getHavanaTokenBySessionId: network_error
     * for a missing payload or a failed transport, the server code for isFail, and unknow_error
     * for a thrown failure.
     */
    public void queryInitConfig(final IDataCallback<ClientInitConfigInfo> callback) {
        final JSONObject body = new JSONObject();
        MLog.d("M-Sdk", "queryInitConfig start.");
        MtopIeuMemberConfigQueryInitConfigRequest request = new MtopIeuMemberConfigQueryInitConfigRequest();

        final String url = request.getAPI_NAME();
        final long midStartTime = System.currentTimeMillis();
        MemberLogBuilder.make("call_api_start")
                .put("a1", url)
                .put("a2", env.bizId)
                .success()
                .uploadNow();

        final String requestId = UUID.randomUUID().toString();
        final MemberRemoteApi api = MTopInterfaceManager.getMemberRemoteApi();
        // Only the session id and client block identify the caller here, since no uid is passed.
        makeupBody(requestId, null, body);
        // Each request class exposes its own setter for the envelope string; this one is
        // setInitConfigRequestDTO.
        request.setInitConfigRequestDTO(body.toJSONString());

        Call<MtopIeuMemberConfigQueryInitConfigResponse> call = api.queryInitConfig(request);
        call.enqueue(new Callback<MtopIeuMemberConfigQueryInitConfigResponse>() {
            @Override
            public void onResponse(Call<MtopIeuMemberConfigQueryInitConfigResponse> call,
                                  b_2<MtopIeuMemberConfigQueryInitConfigResponse> response) {
                if (response != null && response.j()) {
                    // Both the wrapper and its data must be present. A configuration reply without
                    // data is reported as network_error, not delivered as null.
                    if (response.c() == null || response.c().getData() == null) {
                        MemberLogBuilder.make("call_api_end")
                                .put("a1", url)
                                .put("a2", requestId)
                                .put("a3", body.toJSONString())
                                .put("a4", response.k() + "")
                                .put("a5", env.bizId)
                                .put("code", "-1")
                                .put("msg", "Json Object is null")
                                .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                .failure()
                                .uploadNow();
                        MLog.d("M-Sdk", "queryInitConfig requestId = " + requestId
                                + ", data = null called with: code = " + response.a()
                                + ", errorCode = " + response.g() + ", msg = " + response.h());
                        if (callback != null) {
                            callback.onError("network_error", "" + response.k());
                        }
                    } else {
                        MtopIeuMemberConfigQueryInitConfigResponse info = response.c();
                        if (info.isFail()) {
                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a3", body.toJSONString())
                                    .put("a4", response.k() + "")
                                    .put("a5", env.bizId)
                                    .put("code", "-2")
                                    .put("msg", info.getCode())
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .failure()
                                    .uploadNow();
                            MLog.d("M-Sdk", "queryInitConfig requestId = " + requestId
                                    + ", is failure called with: code = " + response.a()
                                    + ", errorCode = " + response.g() + ", msg = " + response.h());
                            if (callback != null) {
                                callback.onError(info.getCode(), "" + response.k());
                            }
                        } else {
                            // The configuration object is passed on as decoded, unlike
                            // queryPushToken, which re-serializes its data into a string.
                            ClientInitConfigInfo liveRoomForm = info.getData();
                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a5", env.bizId)
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .success()
                                    .uploadNow();
                            if (callback != null) {
                                callback.onData(liveRoomForm);
                            }
                        }
                    }
                } else {
                    // A reply that fails j() is logged with the request body, so the full envelope
                    // is kept for diagnosis.
                    MemberLogBuilder.make("call_api_end")
                            .put("a1", url)
                            .put("a2", requestId)
                            .put("a3", body.toJSONString())
                            .put("a4", response.h())
                            .put("a5", env.bizId)
                            .put("code", response.g())
                            .put("msg", response.h())
                            .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                            .failure()
                            .uploadNow();
                    MLog.d("M-Sdk", "queryInitConfig requestId = " + requestId
                            + ", onResponse() fail called with: code = " + response.a()
                            + ", errorCode = " + response.g() + ", msg = " + response.h());
                    if (callback != null) {
                        callback.onError("network_error", "" + response.h());
                    }
                }
            }

            @Override
            public void onFailure(Call<MtopIeuMemberConfigQueryInitConfigResponse> call, Throwable e) {
                // A thrown failure yields unknow_error to the caller and unknow_error2 in the log,
                // with the exception message in both.
                MLog.d("M-Sdk", "queryInitConfig Error----" + e.toString());

                if (callback != null) {
                    callback.onError("unknow_error", e.getMessage());
                }
                MemberLogBuilder.make("call_api_end")
                        .put("a1", url)
                        .put("a5", env.bizId)
                        .put("code", "unknow_error2")
                        .put("msg", e.getMessage())
                        .put("duration", "-1")
                        .failure()
                        .uploadNow();
            }
        });
    }

    /**
     * Reads the push token record for the current session and returns it to the caller as JSON
     * text rather than as an object. Errors map as in queryInitConfig.
     */
    public void queryPushToken(final IDataCallback<String> callback) {
        final JSONObject body = new JSONObject();
        MtopIeuMemberAccountQueryPushTokenRequest request = new MtopIeuMemberAccountQueryPushTokenRequest();

        /**
         * 打点
         */
        final String url = request.getAPI_NAME();
        // The start debug line is written only after the request object exists, but before the
        // timer starts.
        MLog.d("M-Sdk", "query push token start.");

        final long midStartTime = System.currentTimeMillis();
        MemberLogBuilder.make("call_api_start")
                .put("a1", url)
                .put("a2", env.bizId)
                .success()
                .uploadNow();

        final String requestId = UUID.randomUUID().toString();
        final MemberRemoteApi api = MTopInterfaceManager.getMemberRemoteApi();
        // No uid is passed, so the session id written by makeupBody is the only user identifier in
        // the body.
        makeupBody(requestId, null, body);
        request.setUserRequestDO(body.toJSONString());

        Call<MtopIeuMemberAccountQueryPushTokenResponse> call = api.queryPushToken(request);
        call.enqueue(new Callback<MtopIeuMemberAccountQueryPushTokenResponse>() {
            @Override
            public void onResponse(Call<MtopIeuMemberAccountQueryPushTokenResponse> call,
                                   b_2<MtopIeuMemberAccountQueryPushTokenResponse> response) {
                if (response != null && response.j()) {
                    // A decoded body without data is treated like a missing body: log code -1, and
                    // network_error to the caller.
                    if (response.c() == null ||
                            response.c().getData() == null) {
                        MemberLogBuilder.make("call_api_end")
                                .put("a1", url)
                                .put("a2", requestId)
                                .put("a3", body.toJSONString())
                                .put("a4", response.k() + "")
                                .put("a5", env.bizId)
                                .put("code", "-1")
                                .put("msg", "Json Object is null")
                                .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                .failure()
                                .uploadNow();
                        MLog.d("M-Sdk", "query push token requestId = " + requestId
                                + ", data = null called with: code = " + response.a()
                                + ", errorCode = " + response.g() + ", msg = " + response.h());
                        if (callback != null) {
                            callback.onError("network_error", "" + response.k());
                        }
                    } else {
                        MtopIeuMemberAccountQueryPushTokenResponse info = response.c();
                        if (info.isFail()) {

                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a3", body.toJSONString())
                                    .put("a4", response.k() + "")
                                    .put("a5", env.bizId)
                                    .put("code", "-2")
                                    .put("msg", info.getCode())
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .failure()
                                    .uploadNow();
                            MLog.d("M-Sdk", "query push token requestId = " + requestId
                                    + ", is failure called with: code = " + response.a()
                                    + ", errorCode = " + response.g() + ", msg = " + response.h());
                            if (callback != null) {
                                callback.onError(info.getCode(), "" + response.k());
                            }
                        } else {
                            MtopIeuMemberAccountQueryPushTokenResponseData liveRoomForm = info.getData();
                            // The data object is written to the debug log through string
                            // concatenation, which uses its toString.
                            MLog.d("M-Sdk", "query push token successful = " + liveRoomForm);

                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a5", env.bizId)
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .success()
                                    .uploadNow();
                            if (callback != null) {
                                // Serializes the decoded
                                // MtopIeuMemberAccountQueryPushTokenResponseData back into JSON
                                // text so that the String callback can carry it. Callers must
                                // parse that text again to read its fields.
                                callback.onData(JSON.toJSONString(liveRoomForm));
                            }
                        }
                    }
                } else {
                    MemberLogBuilder.make("call_api_end")
                            .put("a1", url)
                            .put("a2", requestId)
                            .put("a3", body.toJSONString())
                            .put("a4", response.h())
                            .put("a5", env.bizId)
                            .put("code", response.g())
                            .put("msg", response.h())
                            .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                            .failure()
                            .uploadNow();
                    MLog.d("M-Sdk", "query push token requestId = " + requestId
                            + ", onResponse() fail called with: code = " + response.a()
                            + ", errorCode = " + response.g() + ", msg = " + response.h());
                    if (callback != null) {
                        // Transport failures give network_error with h() as text, and the raw g()
                        // code goes only to the log.
                        callback.onError("network_error", "" + response.h());
                    }
                }
            }

            @Override
            public void onFailure(Call<MtopIeuMemberAccountQueryPushTokenResponse> call, Throwable e) {
                // The thrown exception's toString goes to the debug log, while only its message
                // reaches the caller and the event.
                MLog.d("M-Sdk", "query push token Error----" + e.toString());

                if (callback != null) {
                    callback.onError("unknow_error", e.getMessage());
                }
                MemberLogBuilder.make("call_api_end")
                        .put("a1", url)
                        .put("a5", env.bizId)
                        .put("code", "unknow_error2")
                        .put("msg", e.getMessage())
                        .put("duration", "-1")
                        .failure()
                        .uploadNow();
            }
        });
    }

    /**
     * Uploads the login agreements for uid after dropping entries without a key. There is no
     * callback, so results appear only as analytics events. agreementInfoParamList must be
     * non-null because the for-each loop dereferences it, and each element must be non-null
     * because getKey is called on it.
     */
    public void reportLoginAgreement(final String uid, final List<LicenseInfo> agreementInfoParamList) {
        // This start event is uploaded even when filtering later leaves nothing to send.
        MemberLogBuilder.make("report_login_agreement_start").uploadNow();

        List<LicenseInfo> uploadList = new ArrayList<>();
        // Keeps only entries whose key is non-null and non-empty, in their original order. For
        // three entries keyed a, null and b, the upload list holds the first and third.
        for (LicenseInfo licenseInfo : agreementInfoParamList) {
            if (!TextUtils.isEmpty(licenseInfo.getKey())) {
                uploadList.add(licenseInfo);
            }
        }
        // An empty result ends the method before any request or call_api_start event is made.
        if (uploadList.size() == 0) {
            MLog.d("M-Sdk", "reportLoginAgreement uploadList is empty");
            return;
        }

        final JSONObject body = new JSONObject();

        // The filtered list is put into the body before makeupBody, which then adds the envelope
        // keys beside it. loginAgreementInfoParamList is not one of those keys, so it is kept.
        body.put("loginAgreementInfoParamList", uploadList);
        // This debug line shows the body before the envelope keys are added.
        MLog.d("M-Sdk", "start reportLoginAgreement" + body.toJSONString());

        MtopIeuMemberReportLoginAgreementInfo request = new MtopIeuMemberReportLoginAgreementInfo();

        /**
         * 打点
         */
        final String url = request.getAPI_NAME();

        // Only a start event is timed-free here: no start time is recorded, so no duration appears
        // in this method's events.
        MemberLogBuilder.make("call_api_start")
                .put("a1", url)
                .put("a2", env.bizId)
                .success()
                .uploadNow();

        final String requestId =  UUID.randomUUID().toString();
        final MemberRemoteApi api = MTopInterfaceManager.getMemberRemoteApi();
        makeupBody(requestId, uid, body);
        // The envelope string goes through setRequestDTO, a setter name shared with the gender and
        // user-info requests.
        request.setRequestDTO(body.toJSONString());

        Call<MtopIeuMemberAccountUpdateUserInfoResponse> call = api.reportLoginAgreement(request);
        call.enqueue(new Callback<MtopIeuMemberAccountUpdateUserInfoResponse>() {

            @Override
            public void onResponse(Call<MtopIeuMemberAccountUpdateUserInfoResponse> call, b_2<MtopIeuMemberAccountUpdateUserInfoResponse> response) {
                // Any delivered response counts as success here; neither j() nor the decoded body
                // is checked. Field a6 logs the unfiltered input list, so entries dropped for
                // lacking a key still appear.
                MemberLogBuilder.make("report_login_agreement_success")
                        .put("a6", agreementInfoParamList.toString())
                        .uploadNow();
            }

            @Override
            public void onFailure(Call<MtopIeuMemberAccountUpdateUserInfoResponse> call, Throwable e) {
                // Only a thrown failure produces the failed event. Neither path uploads a
                // call_api_end event for this request.
                MemberLogBuilder.make("report_login_agreement_failed")
                        .put("a6", agreementInfoParamList.toString())
                        .uploadNow();
            }
        });
    }

    /**
     * Sets the avatar of uid to avatarInfo and reports through IntegerCallback: onData with the
     * server data on success, onError otherwise. Each reply uploads both a generic call_api_end
     * event and an update_avatar_end event. The latter is built once per response and filled by
     * whichever branch runs.
     */
    public void updateAvatar(final String uid, final String avatarInfo, final IntegerCallback callback) {
        MemberLogBuilder.make("update_avatar_start")
                .put("a2", uid)
                .put("a1", avatarInfo)
                .put("a3", env.bizId)
                .uploadNow();
        // uid and avatarInfo go into the debug line and the start event verbatim.
        MLog.d("M-Sdk", "start update avatar " + uid + " url:" + avatarInfo);

        final JSONObject body = new JSONObject();
        // avatar is put before makeupBody, and the envelope keys are added beside it.
        body.put("avatar", avatarInfo);

        MtopIeuMemberAccountUpdateUserAvatarRequest request = new MtopIeuMemberAccountUpdateUserAvatarRequest();
        /**
         * 打点
         */
        final String url = request.getAPI_NAME();
        // Timing starts after update_avatar_start but before call_api_start, so durations cover
        // the request and the generic start event.
        final long midStartTime = System.currentTimeMillis();
        MemberLogBuilder.make("call_api_start")
                .put("a1", url)
                .put("a2", env.bizId)
                .success()
                .uploadNow();

        final String requestId =  UUID.randomUUID().toString();
        final MemberRemoteApi api = MTopInterfaceManager.getMemberRemoteApi();
        makeupBody(requestId, uid, body);
        request.setUpdateUserAvatarRequestDO(body.toJSONString());

        Call<MtopIeuMemberAccountUpdateUserAvatarResponse> call = api.updateUserAvatar(request);
        call.enqueue(new Callback<MtopIeuMemberAccountUpdateUserAvatarResponse>() {
            @Override
            public void onResponse(Call<MtopIeuMemberAccountUpdateUserAvatarResponse> call,
                                  b_2<MtopIeuMemberAccountUpdateUserAvatarResponse> response) {
                // One builder per response. Each leaf branch fills and uploads it once, so one
                // update_avatar_end is sent per reply, while onFailure builds its own.
                MemberLogBuilder responseBuilder = MemberLogBuilder.make("update_avatar_end");
                if (response != null && response.j()) {
                    // Only the wrapper is checked for null here, not its data. A success reply
                    // with null data therefore still reaches onData below.
                    if (response.c() == null) {
                        MemberLogBuilder.make("call_api_end")
                                .put("a1", url)
                                .put("a2", requestId)
                                .put("a3", body.toJSONString())
                                .put("a4", response.k() + "")
                                .put("a5", env.bizId)
                                .put("code", "-1")
                                .put("msg", "Json Object is null")
                                .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                .failure()
                                .uploadNow();
                        responseBuilder.put("code", "-1").put("msg", "Json Object is null").put("a2", uid).put("a1", avatarInfo).failure().uploadNow();

                        MLog.d("M-Sdk", "updateAvatar requestId = " + requestId + ", data = null called with: code = " + response.a() + ", errorCode = " + response.g() + ", msg = " + response.h());
                        if (callback != null) {
                            callback.onError("network_error", "" + response.k());
                        }
                    } else {
                        MtopIeuMemberAccountUpdateUserAvatarResponse info = response.c();
                        if (info.isFail()) {
                            // For a server-flagged failure, a4 holds the server message here,
                            // where the read-only queries put k() instead.
                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a3", body.toJSONString())
                                    .put("a4", info.getMsg() + "")
                                    .put("a5", env.bizId)
                                    .put("code", "-2")
                                    .put("msg", info.getCode())
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .failure()
                                    .uploadNow();
                            responseBuilder.put("code", info.getCode()).put("msg",info.getMsg()).put("a2", uid).put("a1", avatarInfo).failure().uploadNow();
                            MLog.d("M-Sdk", "updateAvatar requestId = " + requestId + ", is failure called with: code = " + info.getCode() + ", errorCode = " + info.getMsg() + ", msg = " + response.h());
                            if (callback != null) {
                                // The caller gets both the server's code and its message, unlike
                                // findUserProfile, which passes k() as text.
                                callback.onError(info.getCode(), "" + info.getMsg());
                            }
                        } else {
                            MLog.d("M-Sdk", "update avatar successful " + info.getData());
                            // On success, a3 carries the returned data instead of the request
                            // body.
                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a3", info.getData())
                                    .put("a5", env.bizId)
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .success()
                                    .uploadNow();
                            responseBuilder.put("a2", uid).put("a1", avatarInfo).success().uploadNow();
                            if (callback != null) {
                                callback.onData(info.getData());
                            }
                        }
                    }
                } else {
                    MemberLogBuilder.make("call_api_end")
                            .put("a1", url)
                            .put("a2", requestId)
                            .put("a3", body.toJSONString())
                            .put("a4", response.h())
                            .put("a5", env.bizId)
                            .put("code", response.g())
                            .put("msg", response.h())
                            .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                            .failure()
                            .uploadNow();
                    // The transport-failure log prints a(), g() and h() for diagnosis; the
                    // callback sees only h().
                    MLog.d("M-Sdk", "updateAvatar requestId = " + requestId
                            + ", onResponse() fail called with: code = " + response.a()
                            + ", errorCode = " + response.g()
                            + ", msg = " + response.h());
                    responseBuilder.put("code", response.g()).put("msg",response.h()).put("a2", uid).put("a1", avatarInfo).failure().uploadNow();
                    if (callback != null) {
                        callback.onError("network_error", "" + response.h());
                    }
                }
            }

            @Override
            public void onFailure(Call<MtopIeuMemberAccountUpdateUserAvatarResponse> call, Throwable e) {
                MLog.d("M-Sdk", "update avatar Error----" + e.toString());

                if (callback != null) {
                    callback.onError("unknow_error", e.getMessage());
                }
                MemberLogBuilder.make("call_api_end")
                        .put("a1", url)
                        .put("a5", env.bizId)
                        .put("code", "unknow_error2")
                        .put("msg", e.getMessage())
                        .put("duration", "-1")
                        .failure()
                        .uploadNow();
                // Thrown failures upload two events: the generic call_api_end with duration -1,
                // and an update_avatar_end carrying uid and avatarInfo.
                MemberLogBuilder.make("update_avatar_end")
                        .put("a2", uid)
                        .put("a1", avatarInfo)
                        .put("code", "unknow_error2")
                        .put("msg", e.getMessage())
                        .failure()
                        .uploadNow();
            }
        });
    }

    /**
     * Renames uid to nickName and reports through IntegerCallback: onSuccess with the server data
     * on success, onError otherwise. Each outcome uploads update_nick_end alongside the generic
     * events.
     */
    public void updateNick(final String uid, final String nickName, final IntegerCallback callback) {
        // Timing starts before update_nick_start is uploaded, so every duration in this method
        // includes the time taken by both start-event calls.
        final long midStartTime = System.currentTimeMillis();
        MemberLogBuilder.make("update_nick_start").put("a1", nickName).success().uploadNow();
        final JSONObject body = new JSONObject();
        MLog.d("M-Sdk", "start update nick " + uid + " nick:" + nickName);
        MtopIeuMemberAccountUpdateUserNickRequest request = new MtopIeuMemberAccountUpdateUserNickRequest();

        /**
         * 打点
         */
        final String url = request.getAPI_NAME();

        MemberLogBuilder.make("call_api_start")
                .put("a1", url)
                .put("a2", env.bizId)
                .success()
                .uploadNow();

        final String requestId =  UUID.randomUUID().toString();
        final MemberRemoteApi api = MTopInterfaceManager.getMemberRemoteApi();
        makeupBody(requestId, uid, body);
        // nick is added after makeupBody rather than before. The key differs from the envelope
        // keys, so the order does not change the result, but it must precede toJSONString on the
        // next line.
        body.put("nick", nickName);
        request.setUpdateUserNickRequestDO(body.toJSONString());

        Call<MtopIeuMemberAccountUpdateUserNickResponse> call = api.updateUserNick(request);
        call.enqueue(new Callback<MtopIeuMemberAccountUpdateUserNickResponse>() {

            @Override
            public void onResponse(Call<MtopIeuMemberAccountUpdateUserNickResponse> call,
                                   b_2<MtopIeuMemberAccountUpdateUserNickResponse> response) {
                if (response != null && response.j()) {
                    // Only the wrapper is checked, so a success reply with null data goes on to
                    // onSuccess.
                    if (response.c() == null) {
                        MemberLogBuilder.make("call_api_end")
                                .put("a1", url)
                                .put("a2", requestId)
                                .put("a3", body.toJSONString())
                                .put("a4", response.k() + "")
                                .put("a5", env.bizId)
                                .put("code", "-1")
                                .put("msg", "Json Object is null")
                                .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                .failure()
                                .uploadNow();
                        MLog.d("M-Sdk", "updateNick requestId = " + requestId + ", data = null called with: code = " + response.a() + ", errorCode = " + response.g() + ", msg = " + response.h());
                        if (callback != null) {
                            callback.onError("network_error", "" + response.k());
                        }
                        // On this path, update_nick_end takes h() as msg while its code is -1.
                        MemberLogBuilder.make("update_nick_end").put("a1", nickName).put("code", "-1").put("msg", response.h()).put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).failure().uploadNow();
                    } else {
                        MtopIeuMemberAccountUpdateUserNickResponse info = response.c();
                        if (info.isFail()) {
                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a3", body.toJSONString())
                                    .put("a4", info.getMsg() + "")
                                    .put("a5", env.bizId)
                                    .put("code", "-2")
                                    .put("msg", info.getCode())
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .failure()
                                    .uploadNow();
                            MLog.d("M-Sdk", "updateNick requestId = " + requestId + ", is failure called with: code = " + info.getCode() + ", errorCode = " + info.getMsg() + ", msg = " + response.h());
                            if (callback != null) {
                                // The caller gets the server code and message; the same pair is
                                // then logged in update_nick_end.
                                callback.onError(info.getCode(), "" + info.getMsg());
                            }
                            MemberLogBuilder.make("update_nick_end").put("a1", nickName).put("code", info.getCode()).put("msg", info.getMsg()).put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).failure().uploadNow();
                        } else {
                            // On success, update_nick_end is uploaded before call_api_end, the
                            // reverse of the order on the failure paths.
                            MemberLogBuilder.make("update_nick_end").put("a1", nickName).put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).success().uploadNow();
                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a5", env.bizId)
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .success()
                                    .uploadNow();
                            MLog.d("M-Sdk", "update nick successful " + info.getData());
                            if (callback != null) {
                                // Success is delivered through onSuccess, where updateAvatar and
                                // updateUserInfo use onData on the same callback type.
                                callback.onSuccess(info.getData());
                            }
                        }
                    }
                } else {
                    MemberLogBuilder.make("call_api_end")
                            .put("a1", url)
                            .put("a2", requestId)
                            .put("a3", body.toJSONString())
                            .put("a4", response.h())
                            .put("a5", env.bizId)
                            .put("code", response.g())
                            .put("msg", response.h())
                            .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                            .failure()
                            .uploadNow();
                    MLog.d("M-Sdk", "updateNick requestId = " + requestId + ", onResponse() fail called with: code = " + response.a() + ", errorCode = " + response.g() + ", msg = " + response.h());
                    // A transport failure uploads update_nick_end before the callback fires,
                    // unlike the other failure branches of this method.
                    MemberLogBuilder.make("update_nick_end").put("a1", nickName).put("code", response.g()).put("msg", response.h()).put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).failure().uploadNow();
                    if (callback != null) {
                        callback.onError("network_error", "" + response.h());
                    }
                }
            }

            @Override
            public void onFailure(Call<MtopIeuMemberAccountUpdateUserNickResponse> call, Throwable e) {
                MLog.d("M-Sdk", "update nick Error----" + e.toString());

                if (callback != null) {
                    callback.onError("unknow_error", e.getMessage());
                }
                MemberLogBuilder.make("call_api_end")
                        .put("a1", url)
                        .put("a5", env.bizId)
                        .put("code", "unknow_error2")
                        .put("msg", e.getMessage())
                        .put("duration", "-1")
                        .failure()
                        .uploadNow();
                // This end event keeps a real elapsed duration, while call_api_end above marks the
                // same thrown failure with -1.
                MemberLogBuilder.make("update_nick_end").put("a1", nickName).put("code", "unknow_error2").put("msg", e.getMessage()).put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).failure().uploadNow();
            }
        });
    }

    /**
     * Sets uid's gender to newSex and reports through BooleanCallback: onData(true) on success,
     * onError with the server code or network_error otherwise. The int is sent unchanged under the
     * gender key; no range is checked here.
     */
    public void updateUserGender(final String uid, final int newSex, final BooleanCallback callback) {
        MemberLogBuilder.make("update_gender_start").put("a1", newSex).success().uploadNow();
        final JSONObject body = new JSONObject();
        MLog.d("M-Sdk", "start update gender " + uid + " sex:" + newSex);
        final long midStartTime = System.currentTimeMillis();

        // gender is written before makeupBody, which adds the envelope beside it.
        body.put("gender", newSex);

        MtopIeuMemberAccountUpdateUserGenderRequest request = new MtopIeuMemberAccountUpdateUserGenderRequest();

        final String url = request.getAPI_NAME();
        MemberLogBuilder.make("call_api_start")
                .put("a1", url)
                .put("a2", env.bizId)
                .success()
                .uploadNow();

        final String requestId =  UUID.randomUUID().toString();
        final MemberRemoteApi api = MTopInterfaceManager.getMemberRemoteApi();
        makeupBody(requestId, uid, body);
        request.setRequestDTO(body.toJSONString());

        Call<MtopIeuMemberAccountUpdateUserGenderResponse> call = api.updateUserGender(request);
        call.enqueue(new Callback<MtopIeuMemberAccountUpdateUserGenderResponse>() {
            @Override
            public void onResponse(Call<MtopIeuMemberAccountUpdateUserGenderResponse> call,
                                   b_2<MtopIeuMemberAccountUpdateUserGenderResponse> response) {
                if (response != null && response.j()) {
                    if (response.c() == null) {
                        MemberLogBuilder.make("call_api_end")
                                .put("a1", url)
                                .put("a2", requestId)
                                .put("a3", body.toJSONString())
                                .put("a4", response.k() + "")
                                .put("a5", env.bizId)
                                .put("code", "-1")
                                .put("msg", "Json Object is null")
                                .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                .failure()
                                .uploadNow();
                        // update_gender_end also records requestId as a2, so it can be joined with
                        // the matching call_api_end event.
                        MemberLogBuilder.make("update_gender_end").put("a1", newSex).put("a2", requestId).put("code", "-1").put("msg", "Json Object is null").put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).failure().uploadNow();
                        MLog.d("M-Sdk", "updateUserGender requestId = " + requestId + ", data = null called with: code = " + response.a() + ", errorCode = " + response.g() + ", msg = " + response.h());
                        if (callback != null) {
                            callback.onError("network_error", "" + response.k());
                        }
                    } else {
                        MtopIeuMemberAccountUpdateUserGenderResponse info = response.c();
                        if (info.isFail()) {
                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a3", body.toJSONString())
                                    .put("a4", response.k() + "")
                                    .put("a5", env.bizId)
                                    .put("code", "-2")
                                    .put("msg", info.getCode())
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .failure()
                                    .uploadNow();
                            MemberLogBuilder.make("update_gender_end").put("a1", newSex).put("a2", requestId).put("code", info.getCode()).put("msg", info.getMsg()).put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).failure().uploadNow();
                            MLog.d("M-Sdk", "updateUserGender requestId = " + requestId + ", is failure called with: code = " + info.getCode() + ", errorCode = " + info.getMsg() + ", msg = " + response.h());
                            if (callback != null) {
                                // The caller gets the server code with k() as text, while
                                // update_gender_end logs the server message.
                                callback.onError(info.getCode(), "" + response.k());
                            }
                        } else {
                            MLog.d("M-Sdk", "update gender successful " + info.getData());
                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a5", env.bizId)
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .success()
                                    .uploadNow();
                            MemberLogBuilder.make("update_gender_end").put("a1", newSex).success().uploadNow();
                            if (callback != null) {
                                // The server data is only logged. The caller always receives the
                                // constant true on this path.
                                callback.onData(true);
                            }
                        }
                    }
                } else {
                    MemberLogBuilder.make("call_api_end")
                            .put("a1", url)
                            .put("a2", requestId)
                            .put("a3", body.toJSONString())
                            .put("a4", response.h())
                            .put("a5", env.bizId)
                            .put("code", response.g())
                            .put("msg", response.h())
                            .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                            .failure()
                            .uploadNow();
                    // On this path, update_gender_end omits both duration and requestId.
                    MemberLogBuilder.make("update_gender_end").put("a1", newSex).put("code", response.g()).put("msg", response.h()).failure().uploadNow();
                    MLog.d("M-Sdk", "updateUserGender requestId = " + requestId + ", onResponse() fail called with: code = " + response.a() + ", errorCode = " + response.g() + ", msg = " + response.h());
                    if (callback != null) {
                        callback.onError("network_error", "" + response.h());
                    }
                }
            }

            @Override
            public void onFailure(Call<MtopIeuMemberAccountUpdateUserGenderResponse> call, Throwable e) {
                MLog.d("M-Sdk", "update gender Error----" + e.toString());

                if (callback != null) {
                    callback.onError("unknow_error", e.getMessage());
                }
                // Unlike the other methods, this thrown-failure event records the real elapsed
                // time rather than -1.
                MemberLogBuilder.make("call_api_end")
                        .put("a1", url)
                        .put("a5", env.bizId)
                        .put("code", "unknow_error2")
                        .put("msg", e.getMessage())
                        .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                        .failure()
                        .uploadNow();
                MemberLogBuilder.make("update_gender_end").put("a1", newSex).put("a2", requestId).put("code", "unknow_error2").put("msg", e.getMessage()).put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).failure().uploadNow();
            }
        });
    }

    /**
     * Updates nick, gender and avatar in one request and returns the server data through
     * IntegerCallback onData. The update_user_info_start and update_user_info_end events carry
     * sex, nick and avatar as a3, a1 and a2 on every path.
     */
    public void updateUserInfo(final String uid, final String nick, final int sex, final String avatar, final IntegerCallback callback) {
        MemberLogBuilder.make("update_user_info_start")
                .put("a3", sex)
                .put("a1", nick)
                .put("a2", avatar)
                .success()
                .uploadNow();
        final JSONObject body = new JSONObject();
        // All three fields go into the body before makeupBody. None is checked or skipped here, so
        // every field is sent even when only one of them changed.
        body.put("gender", sex);
        body.put("nick", nick);
        body.put("avatar", avatar);
        // This debug line prints the body before the envelope is added.
        MLog.d("M-Sdk", "start update user info " + body.toJSONString());

        MtopIeuMemberAccountUpdateUserInfoRequest request = new MtopIeuMemberAccountUpdateUserInfoRequest();
        /**
         * 打点
         */
        final String url = request.getAPI_NAME();
        final long midStartTime = System.currentTimeMillis();
        MemberLogBuilder.make("call_api_start")
                .put("a1", url)
                .put("a2", env.bizId)
                .success()
                .uploadNow();

        final String requestId =  UUID.randomUUID().toString();
        final MemberRemoteApi api = MTopInterfaceManager.getMemberRemoteApi();
        makeupBody(requestId, uid, body);
        request.setRequestDTO(body.toJSONString());

        Call<MtopIeuMemberAccountUpdateUserInfoResponse> call = api.updateUserInfo(request);
        call.enqueue(new Callback<MtopIeuMemberAccountUpdateUserInfoResponse>() {
            @Override
            public void onResponse(Call<MtopIeuMemberAccountUpdateUserInfoResponse> call,
                                   b_2<MtopIeuMemberAccountUpdateUserInfoResponse> response) {
                if (response != null && response.j()) {
                    // Only the wrapper is checked, so a success reply with null data still reaches
                    // onData.
                    if (response.c() == null) {

                        MemberLogBuilder.make("call_api_end")
                                .put("a1", url)
                                .put("a2", requestId)
                                .put("a3", body.toJSONString())
                                .put("a4", response.k() + "")
                                .put("a5", env.bizId)
                                .put("code", "-1")
                                .put("msg", "Json Object is null")
                                .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                .failure()
                                .uploadNow();
                        MemberLogBuilder.make("update_user_info_end").put("a3", sex).put("a1", nick).put("a2", avatar).put("code", "-1").put("msg", "Json Object is null").put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).failure().uploadNow();
                        MLog.d("M-Sdk", "updateUserInfo requestId = " + requestId + ", data = null called with: code = " + response.a() + ", errorCode = " + response.g() + ", msg = " + response.h());
                        if (callback != null) {
                            callback.onError("network_error", "" + response.k());
                        }
                    } else {
                        MtopIeuMemberAccountUpdateUserInfoResponse info = response.c();
                        if (info.isFail()) {
                            MemberLogBuilder.make("call_api_end")
                                    .put("a1", url)
                                    .put("a2", requestId)
                                    .put("a3", body.toJSONString())
                                    .put("a4", info.getMsg() + "")
                                    .put("a5", env.bizId)
                                    .put("code", "-2")
                                    .put("msg", info.getCode())
                                    .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                    .failure()
                                    .uploadNow();
                            MemberLogBuilder.make("update_user_info_end").put("a3", sex).put("a1", nick).put("a2", avatar).put("code", info.getCode()).put("msg", info.getMsg()).put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).failure().uploadNow();
                            MLog.d("M-Sdk", "updateUserInfo requestId = " + requestId + ", is failure called with: code = " + info.getCode() + ", errorCode = " + info.getMsg() + ", msg = " + response.h());
                            if (callback != null) {
                                // The caller receives the server's code and message, the same pair
                                // logged in update_user_info_end.
                                callback.onError(info.getCode(), "" + info.getMsg());
                            }
                        } else {
                            MLog.d("M-Sdk", "updateUserInfo successful  " + info.getData());
                            // On success, a3 holds the returned data, mirroring updateAvatar.
                            MemberLogBuilder.make("call_api_end")
                                .put("a1", url)
                                .put("a2", requestId)
                                .put("a3", info.getData())
                                .put("a5", env.bizId)
                                .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                                .success()
                                .uploadNow();
                            MemberLogBuilder.make("update_user_info_end").put("a3", sex).put("a1", nick).put("a2", avatar).put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).success().uploadNow();
                            if (callback != null) {
                                callback.onData(info.getData());
                            }
                        }
                    }
                } else {
                    MemberLogBuilder.make("call_api_end")
                            .put("a1", url)
                            .put("a2", requestId)
                            .put("a3", body.toJSONString())
                            .put("a4", response.h())
                            .put("a5", env.bizId)
                            .put("code", response.g())
                            .put("msg", response.h())
                            .put("duration", Long.toString(System.currentTimeMillis() - midStartTime))
                            .failure()
                            .uploadNow();
                    MemberLogBuilder.make("update_user_info_end").put("a3", sex).put("a1", nick).put("a2", avatar).put("code", response.g()).put("msg", response.h()).put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).failure().uploadNow();
                    MLog.d("M-Sdk", "updateUserInfo requestId = " + requestId + ", onResponse() fail called with: code = " + response.a() + ", errorCode = " + response.g() + ", msg = " + response.h());
                    if (callback != null) {
                        // Transport failures give network_error with h() as text after both end
                        // events are uploaded.
                        callback.onError("network_error", "" + response.h());
                    }
                }
            }

            @Override
            public void onFailure(Call<MtopIeuMemberAccountUpdateUserInfoResponse> call, Throwable e) {
                MLog.d("M-Sdk", "update userinfo Error----" + e.toString());

                if (callback != null) {
                    callback.onError("unknow_error", e.getMessage());
                }
                MemberLogBuilder.make("call_api_end")
                        .put("a1", url)
                        .put("a5", env.bizId)
                        .put("code", "unknow_error2")
                        .put("msg", e.getMessage())
                        .put("duration", "-1")
                        .failure()
                        .uploadNow();
                // The thrown-failure end event keeps a real duration, while the generic event
                // beside it uses -1.
                MemberLogBuilder.make("update_user_info_end").put("a3", sex).put("a1", nick).put("a2", avatar).put("code", "unknow_error2").put("msg", e.getMessage()).put("duration", Long.toString(System.currentTimeMillis() - midStartTime)).failure().uploadNow();
            }
        });
    }

    /**
     * Returns whatever the constructor last stored. The result is null until a
     * MemberRemoteRepository has been constructed, and this method creates nothing itself.
     */
    public static MemberRemoteRepository getInstance() {
        return INSTANCE;
    }
}
