// Stand-in for the shop's API server: the IM token service of the app server. The IM server is not
// rebuilt (the in-process DingTalk PaaS engine of stubs/com/alibaba/dingpaas stands in for it), so
// a signed-in user gets a token of that engine: random, valid for two hours from the answer.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

final class ImApis {
    private static final long TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;

    private ImApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.appserver.imserver.token.fetch.get", call -> {
            String uid = call.requireUid();
            JSONObject token = new JSONObject(true);
            token.put("accessToken", "im-access-" + uid + "-" + UUID.randomUUID());
            token.put("refreshToken", "im-refresh-" + uid + "-" + UUID.randomUUID());
            // Relative to the answer: IMSdkToken.create adds it to the client's clock.
            token.put("expiredTime", TOKEN_LIFETIME_MS);
            token.put("serverTime", System.currentTimeMillis());
            return ShopServer.dataResult(token);
        });
    }
}
