// Stand-in for the shop's API server: the signed-in user's switches (the privacy page's personal
// recommendation). Each user's switches start on ("1") and keep what updateSwitch sets while the
// server runs.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class UserSwitchApis {
    private UserSwitchApis() {
    }

    static void register(ShopServer server) {
        Map<String, JSONObject> switches = new ConcurrentHashMap<>();
        server.on("mtop.jym.appserver.user.getSwitchs", call ->
                ShopServer.dataResult(of(switches, call.requireUid())));
        server.on("mtop.jym.appserver.user.updateSwitch", call -> {
            JSONObject own = of(switches, call.requireUid());
            String name = call.str("switchName");
            String value = call.str("value");
            if (!own.containsKey(name) || !("0".equals(value) || "1".equals(value))) {
                throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "参数错误: " + name + "=" + value);
            }
            own.put(name, value);
            return ShopServer.dataResult(true);
        });
    }

    private static JSONObject of(Map<String, JSONObject> switches, String uid) {
        return switches.computeIfAbsent(uid, k -> {
            JSONObject own = new JSONObject(true);
            own.put("personalRecommend", "1");
            return own;
        });
    }
}
