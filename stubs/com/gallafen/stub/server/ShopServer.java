// Stand-in for the shop's API server behind the MTOP gateway (the real one can't be had). It runs
// in the app's process: the MTOP SDK stand-in hands it each request (API name, version, data JSON,
// headers) when the "mtop.server" setting names this class (the default). Its data is seeded from
// one file, shop-data.json beside this file (setting "shop.server.data" gives another path), and
// every answer is computed from that data and the request. An API it does not know answers
// FAIL_SYS_API_NOT_FOUNDED, which the SDK reports as a system error.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopServer;

public class ShopServer implements MtopServer {

    /** One API's logic: returns the "data" object of the answer, or throws ApiError. */
    interface Handler {
        Object handle(Call call);
    }

    /** A business or gateway failure: code and message go into "ret". */
    static final class ApiError extends RuntimeException {
        final String code;
        /** The "data" of the failed answer, if any. */
        Object data;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One incoming request as the handlers see it. */
    static final class Call {
        final String api;
        final String version;
        final JSONObject params;
        final Map<String, String> headers;
        final String uid;
        /** Whether the request carried a session id at all (a guest's carries none). */
        final boolean sessionSent;

        Call(String api, String version, JSONObject params, Map<String, String> headers, String uid) {
            this.api = api;
            this.version = version;
            this.params = params;
            this.headers = headers;
            this.uid = uid;
            this.sessionSent = !empty(headers.get("x-sid")) || !empty(headers.get("jym-session-id"));
        }

        String str(String key) {
            Object v = params.get(key);
            return v == null ? null : String.valueOf(v);
        }

        int integer(String key, int def) {
            String v = str(key);
            if (v == null || v.isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError("FAIL_BIZ_PARAM_ERROR", "参数错误: " + key + "=" + v);
            }
        }

        /** A parameter that is itself JSON (sent as an object or as a JSON string). */
        JSONObject object(String key) {
            Object v = params.get(key);
            if (v instanceof JSONObject) {
                return (JSONObject) v;
            }
            if (v instanceof String && ((String) v).trim().startsWith("{")) {
                return JSON.parseObject((String) v);
            }
            return new JSONObject();
        }

        /**
         * The signed-in user. A session id that the server doesn't hold is an expired session; a
         * guest, who sends none, is refused plainly as not signed in (there is no session to expire).
         */
        String requireUid() {
            if (uid == null) {
                throw sessionSent ? new ApiError("FAIL_SYS_SESSION_EXPIRED", "Session过期")
                        : new ApiError(NOT_LOGIN, "未登录");
            }
            return uid;
        }

        private static boolean empty(String value) {
            return value == null || value.isEmpty();
        }
    }

    /** The refusal of a guest's call to an API that needs a signed-in user. */
    static final String NOT_LOGIN = "FAIL_BIZ_NOT_LOGIN";

    private final ShopData data;
    private final Map<String, Handler> handlers = new HashMap<>();

    public ShopServer() {
        this(ShopData.load());
    }

    ShopServer(ShopData data) {
        this.data = data;
        HomeApis.register(this, data);
        GoodsApis.register(this, data);
        AccountApis.register(this, data);
        PassportApis.register(this, data);
        ImApis.register(this, data);
        ImChatApis.register(this, data);
        OrderApis.register(this, data);
        GameChoiceApis.register(this, data);
        GameZoneApis.register(this, data);
        ScanApis.register(this);
        AccountLinkApis.register(this, data);
        ObleVioApis.register(this, data);
        UserSwitchApis.register(this);
        LogApis.register(this);
        SearchApis.register(this, data);
        HomeLayerApis.register(this, data);
        GoodsListMenuApis.register(this, data);
        FavouriteApis.register(this, data);
        ReportApis.register(this, data);
        UploadApis.register(this, data);
        ShareApis.register(this, data);
    }

    /**
     * Opens a session for a user of the data file whose account and password match (the sign-in
     * stand-in); returns the session id that Mtop.registerSessionInfo then carries, or null.
     */
    public String signIn(String account, String password) {
        for (JSONObject user : data.users) {
            if (account.equals(user.getString("account")) && password.equals(user.getString("password"))) {
                return data.openSession(user.getString("uid"));
            }
        }
        return null;
    }

    void on(String api, Handler handler) {
        handlers.put(api, handler);
    }

    @Override
    public MtopResponse handle(MtopRequest request, Map<String, String> headers) {
        String api = request.getApiName();
        String version = request.getVersion();
        Handler handler = api == null ? null : handlers.get(api);
        String code = "SUCCESS";
        String message = "调用成功";
        Object result = null;
        if (handler == null) {
            code = "FAIL_SYS_API_NOT_FOUNDED";
            message = "API不存在";
        } else {
            try {
                JSONObject params = parseParams(request.getData());
                String uid = data.sessionUser(headers.get("x-sid"), headers.get("jym-session-id"));
                if (request.isNeedSession() && uid == null) {
                    throw new ApiError("FAIL_SYS_SESSION_EXPIRED", "Session过期");
                }
                Call call = new Call(api, version, params, headers, uid);
                HomeApis.checkClientVersion(data, call);
                result = handler.handle(call);
            } catch (ApiError e) {
                code = e.code;
                message = e.getMessage();
                result = e.data;
            } catch (RuntimeException e) {
                code = "FAIL_BIZ_PARAM_ERROR";
                message = "参数错误: " + e.getMessage();
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("api", api);
        body.put("v", version);
        body.put("ret", Collections.singletonList(code + "::" + message));
        body.put("data", result == null ? new JSONObject() : result);
        MtopResponse response = new MtopResponse(api, version, code, message);
        response.setBytedata(JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8));
        Map<String, List<String>> responseHeaders = new HashMap<>();
        responseHeaders.put("x-retcode", new ArrayList<>(Collections.singletonList(code)));
        response.setHeaderFields(responseHeaders);
        response.setResponseCode(handler == null ? 404 : 200);
        return response;
    }

    /**
     * The data JSON of a request; a body that wraps its fields in one "data" / "params" object or
     * JSON string is unwrapped.
     */
    static JSONObject parseParams(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JSONObject();
        }
        JSONObject params = JSON.parseObject(json);
        if (params == null) {
            return new JSONObject();
        }
        if (params.size() == 1) {
            for (String wrapper : new String[]{"data", "params", "body"}) {
                Object inner = params.get(wrapper);
                if (inner instanceof JSONObject) {
                    return (JSONObject) inner;
                }
                if (inner instanceof String && ((String) inner).trim().startsWith("{")) {
                    return JSON.parseObject((String) inner);
                }
            }
        }
        return params;
    }

    /** The DiabloDataResult shape most APIs answer with. */
    static JSONObject dataResult(Object result) {
        JSONObject data = new JSONObject(true);
        data.put("success", true);
        data.put("code", "200");
        data.put("msg", "");
        data.put("result", result);
        return data;
    }
}
