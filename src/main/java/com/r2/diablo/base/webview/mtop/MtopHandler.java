/*
 * Parses the page's JSON into an MtopRequest on the caller's thread. It then runs the blocking
 * request on a pooled worker and posts the MtopResult to the main looper for
 * DiablobaseWVApi.wvCallback. Every answer is a JSON string in the
 * {"ret":["CODE::msg"],"data":{...}} shape unless the server's own body is passed through. The one
 * exception is a parse failure, which is answered at once on the calling thread.
 */
package com.r2.diablo.base.webview.mtop;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.data.DiablobaseData;
import com.r2.diablo.base.webview.DiablobaseWVApi;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends a page's mtop call ({"api", "v", "data", "needLogin", "ecode"}) off the main thread, through the
 * app's mtop instance (Diablobase's, which carries the session), and hands the answer back to the plugin on
 * the main thread.
 */
public class MtopHandler {

    /**
     * Threads are created on demand and reused, and each one stays blocked in syncRequest for the
     * whole call.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final DiablobaseWVApi api;
    /**
     * Bound to the main looper so that wvCallback runs on the main thread, whichever worker
     * finished.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public MtopHandler(DiablobaseWVApi api) {
        this.api = api;
    }

    public void sendRequest(final WVCallBackContext context, final String params) {
        final MtopRequest request;
        try {
            // Parsing runs before any thread hop, so bad params never reach the pool.
            request = toRequest(params);
        } catch (RuntimeException e) {
            api.wvCallback(new MtopResult(context, false, failure("HY_PARAM_ERR", e.getMessage())));
            return;
        }
        EXECUTOR.execute(() -> {
            MtopResult result;
            try {
                // The request goes through Diablobase's mtop instance; an exception thrown here
                // turns into the service-fault answer below.
                MtopResponse response = MtopBusiness.build(DiablobaseData.getInstance().getMtop(), request).syncRequest();
                result = new MtopResult(context, response.isApiSuccess(), toJson(request, response));
            } catch (RuntimeException e) {
                result = new MtopResult(context, false, failure("FAIL_SYS_SERVICE_INNER_FAULT", e.getMessage()));
            }
            // The lambda needs an effectively final reference, and result is assigned in two
            // branches.
            final MtopResult answer = result;
            main.post(() -> api.wvCallback(answer));
        });
    }

    /**
     * Example: {"api":"a.b","data":{"x":1}} gives api "a.b", version "1.0", data "{\"x\":1}", and
     * ecode and needLogin both false. Malformed JSON throws from parseObject, and a missing api
     * throws IllegalArgumentException; both end as HY_PARAM_ERR.
     */
    static MtopRequest toRequest(String params) {
        JSONObject json = JSON.parseObject(params);
        if (json == null || json.getString("api") == null) {
            throw new IllegalArgumentException("api is missing");
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(json.getString("api"));
        request.setVersion(json.getString("v") == null ? "1.0" : json.getString("v"));
        Object data = json.get("data");
        // A string data value is passed through unchanged, an object or array is serialised, and a
        // missing one becomes "{}".
        request.setData(data == null ? "{}" : (data instanceof String ? (String) data : JSON.toJSONString(data)));
        request.setNeedEcode(json.getBooleanValue("ecode"));
        request.setNeedSession(json.getBooleanValue("needLogin"));
        return request;
    }

    /**
     * A non-empty body is returned verbatim as UTF-8. Otherwise it is synthesised, e.g. ret code
     * FAIL with message x gives "ret":["FAIL::x"].
     */
    private static String toJson(MtopRequest request, MtopResponse response) {
        byte[] body = response.getBytedata();
        if (body != null && body.length > 0) {
            return new String(body, StandardCharsets.UTF_8);
        }
        JSONObject json = new JSONObject();
        json.put("api", request.getApiName());
        json.put("v", request.getVersion());
        json.put("ret", new String[]{response.getRetCode() + "::" + response.getRetMsg()});
        json.put("data", new JSONObject());
        return json.toJSONString();
    }

    /**
     * The message may be null, which yields "CODE::null".
     */
    private static String failure(String code, String message) {
        JSONObject json = new JSONObject();
        json.put("ret", new String[]{code + "::" + message});
        json.put("data", new JSONObject());
        return json.toJSONString();
    }
}
