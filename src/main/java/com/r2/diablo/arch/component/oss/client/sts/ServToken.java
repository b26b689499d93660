package com.r2.diablo.arch.component.oss.client.sts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The app token that the credential service hands out for the app secret ("token", and
 * "expireTime" in epoch ms); credentials are then asked for with it. Without an expiry time it
 * counts as expired, so the next credential request fetches a fresh one.
 */
public class ServToken {
    private final String token;
    private final long expireTime;

    /** Throws when data is not a JSON object with a token. */
    public ServToken(String data) {
        JSONObject json = JSON.parseObject(data);
        token = json.getString("token");
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("no token in " + data);
        }
        expireTime = json.getLongValue("expireTime");
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expireTime;
    }
}
