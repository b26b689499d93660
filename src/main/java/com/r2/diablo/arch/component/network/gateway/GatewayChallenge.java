package com.r2.diablo.arch.component.network.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Edge (WAF) interception of a gateway call: the statuses the edge answers with instead of the
 * gateway, and the mtop body (ret FAIL_SYS_LXG_WAF_CHALLENGE) that the caller gets in its place.
 */
public final class GatewayChallenge {
    public static final String RET_CODE = "FAIL_SYS_LXG_WAF_CHALLENGE";

    private GatewayChallenge() {
    }

    /** 403 (blocked), 405 (challenge) and 429 (rate limited) come from the edge, not the gateway. */
    public static boolean isRetryableStatus(int httpCode) {
        return httpCode == 403 || httpCode == 405 || httpCode == 429;
    }

    public static byte[] buildChallengeBody(int httpCode, String apiName, String apiVersion) {
        JSONObject body = new JSONObject();
        try {
            body.put("api", apiName == null ? "" : apiName);
            body.put("v", apiVersion == null ? "" : apiVersion);
            body.put("ret", new JSONArray().put(RET_CODE + "::网络拦截(" + httpCode + ")"));
            body.put("data", new JSONObject().put("httpCode", httpCode));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
