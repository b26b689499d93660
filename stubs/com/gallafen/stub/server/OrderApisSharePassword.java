// Stand-in for the shop's API server: share passwords. A signed-in user's shared page gets a
// password (a short code between two "￥" marks, with the page title), kept in memory; whoever
// pastes it has it analysed back into the page, its title and the sharer. Registered with the
// order APIs (OrderApis.register).
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class OrderApisSharePassword {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private OrderApisSharePassword() {
    }

    static void register(ShopServer server, ShopData data) {
        Map<String, JSONObject> passwords = new ConcurrentHashMap<>();
        server.on("mtop.jym.appserver.share.password.create", call -> create(data, passwords, call));
        server.on("mtop.jym.appserver.share.password.analyze", call -> analyze(passwords, call));
    }

    private static Object create(ShopData data, Map<String, JSONObject> passwords, ShopServer.Call call) {
        String uid = call.requireUid();
        String targetUrl = call.str("targetUrl");
        if (targetUrl == null || targetUrl.isEmpty()) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "分享链接不能为空");
        }
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            code = sb.toString();
        } while (passwords.containsKey(code));
        JSONObject user = data.user(uid);
        JSONObject sharer = new JSONObject(true);
        sharer.put("uid", uid);
        sharer.put("name", user == null ? null : user.getString("nickName"));
        sharer.put("avatar", user == null ? null : user.getString("avatar"));
        JSONObject entry = new JSONObject(true);
        entry.put("title", call.str("title"));
        entry.put("targetUrl", targetUrl);
        entry.put("bizScene", call.str("bizScene"));
        entry.put("sharerUid", uid);
        entry.put("sharerUserInfo", sharer);
        entry.put("gmtCreate", String.valueOf(System.currentTimeMillis()));
        passwords.put(code, entry);
        JSONObject result = new JSONObject(true);
        String title = call.str("title");
        result.put("password", "￥" + code + "￥" + (title == null ? "" : " " + title));
        return ShopServer.dataResult(result);
    }

    private static Object analyze(Map<String, JSONObject> passwords, ShopServer.Call call) {
        String code = call.str("password");
        JSONObject entry = code == null ? null : passwords.get(code);
        if (entry == null) {
            throw new ShopServer.ApiError("FAIL_BIZ_PASSWORD_NOT_EXIST", "口令不存在或已失效");
        }
        return ShopServer.dataResult(entry);
    }
}
