package com.r2.diablo.sdk.passport.account.base;

import com.alibaba.fastjson.JSON;
import com.taobao.mtop.MtopWVParamsFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the passport APIs that a web page calls through the mtop bridge the same client device,
 * scene and user as the app's own passport requests carry; values the page set stay.
 */
public class PassportMtopMVParamsFilter implements MtopWVParamsFilter {

    private static final String PASSPORT_API_PREFIX = "mtop.ieu.member.passport";

    private final PassportAbilityCallback callback;

    public PassportMtopMVParamsFilter(PassportAbilityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void filter(JSONObject params) {
        if (callback == null || !params.optString("api").startsWith(PASSPORT_API_PREFIX)) {
            return;
        }
        try {
            Object data = params.opt("data");
            JSONObject body = data instanceof JSONObject ? (JSONObject) data
                    : new JSONObject(data == null ? "{}" : data.toString());
            putIfAbsent(body, "clientDevice", callback.getClientDevice());
            putIfAbsent(body, "clientScene", callback.getClientScene());
            putIfAbsent(body, "clientUser", callback.getClientUser());
            params.put("data", body);
        } catch (JSONException e) {
            // Data that is not a JSON object is sent as the page gave it.
        }
    }

    private static void putIfAbsent(JSONObject body, String key, Object value) throws JSONException {
        if (value != null && !body.has(key)) {
            body.put(key, new JSONObject(JSON.toJSONString(value)));
        }
    }
}
