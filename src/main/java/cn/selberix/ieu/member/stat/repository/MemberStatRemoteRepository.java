/*
 * Sends batches of client log strings to a remote log API and reports the outcome through an
 * optional BooleanCallback. The constructor picks a host from the environment type and stores
 * itself as the shared instance, so getInstance returns null until a repository is built. log
 * wraps the strings in a JSON envelope and sets it as a string on the request. It then enqueues
 * the call through the API from LogInterfaceManager and maps the response or failure onto the
 * callback.
 */
package cn.selberix.ieu.member.stat.repository;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.callback.BooleanCallback;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.stat.service.LogInterfaceManager;
import cn.selberix.ieu.member.stat.service.MemberLogRemoteApi;
import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogRequest;
import cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogResponse;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import response.ApiResponse;

import java.util.List;
import java.util.UUID;

/**
 * 日志类
 */
public class MemberStatRemoteRepository {

    private static final String DAILY_HOST = "http://daily.stat.example";
    private static final String PRE_HOST = "https://pre.stat.example";
    private static final String PROD_HOST = "https://stat.example";
    private final Env env;
    /**
     * Defaults to the production host; the constructor changes it only for DAILY and PRE, and
     * every other env type keeps this value.
     */
    private String host = PROD_HOST;

    private static MemberStatRemoteRepository INSTANCE;

    public MemberStatRemoteRepository(final Env env) {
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
        // Every construction replaces the shared instance, so getInstance returns the most
        // recently built repository.
        MemberStatRemoteRepository.INSTANCE = this;
    }

    public void log(List<String> logs, final BooleanCallback callback) {
        MtopIeuMemberClientLogRequest request = new MtopIeuMemberClientLogRequest();
        // A new id for each call, sent in the payload and repeated in the failure log so a report
        // can be matched to its response.
        final String requestId = UUID.randomUUID().toString();
        MemberLogRemoteApi smsApi = LogInterfaceManager.getMemberRemoteApi();
        // Resulting payload shape: {"version":"1.0","requestId":<id>,"data":{"logs":[...]}},
        // serialized into the request as one JSON string.
        JSONObject params = new JSONObject();
        params.put("version", "1.0");
        params.put("requestId", requestId);
        JSONObject data = new JSONObject();
        data.put("logs", logs);

        params.put("data", data);
        request.setClientLogRequestDTO(params.toJSONString());
        // The call is enqueued, so log returns without waiting and the callback below is invoked
        // later.
        smsApi.log(request).enqueue(new Callback<MtopIeuMemberClientLogResponse>() {
            @Override
            public void onFailure(Call<MtopIeuMemberClientLogResponse> call, Throwable throwable) {
                MLog.d("M-Sdk", "log report Error----" + throwable.toString());
                if (callback != null) {
                    // A transport failure is reported with the code "unknow_error" and the
                    // throwable's message, which may be null.
                    callback.onError("unknow_error", throwable.getMessage());
                }
            }

            @Override
            public void onResponse(Call<MtopIeuMemberClientLogResponse> call,
                                   ApiResponse<MtopIeuMemberClientLogResponse> response) {
                // A null or unsuccessful response is reported as "network_error"; with a null
                // response the concatenation with "" turns the message into the text "null".
                if (response == null || !response.isSuccessful()) {
                    MLog.d("M-Sdk", "log report requestId = " + requestId + ", onResponse() fail called with: " + (response == null ? "response = null" : "code = " + response.code() + ", errorCode = " + response.errorCode() + ", msg = " + response.errorMsg()));
                    if (null != callback) {
                        callback.onError("network_error", (response == null ? null : response.errorMsg()) + "");
                    }
                    return;
                }
                // Success depends only on isSuccessful; the response data is not read.
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static MemberStatRemoteRepository getInstance() {
        return INSTANCE;
    }
}
