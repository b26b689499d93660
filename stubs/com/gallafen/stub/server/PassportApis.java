// Stand-in for the shop's API server: the passport (account) APIs that the passport code calls.
// Sign-in is a service that is not rebuilt: a password login succeeds only for a user of the data
// file whose account and password match (ShopServer.signIn) and answers a session that later calls
// carry as "x-sid"; any other login answers the business error that the login page shows.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;

final class PassportApis {
    private PassportApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.ieu.member.passport.login.loginByPassword", call -> {
            JSONObject req = call.object("requestDTO");
            String sid = server.signIn(String.valueOf(req.getString("loginName")),
                    String.valueOf(req.getString("password")));
            if (sid == null) {
                return clientResult("LOGIN_ACCOUNT_OR_PASSWORD_ERROR", "账号或密码错误", null);
            }
            return clientResult("SUCCESS", "", login(data, data.sessionUser(sid), sid));
        });
        server.on("mtop.ieu.member.passport.login.logout", call -> {
            data.closeSession(call.headers.get("x-sid"));
            return clientResult("SUCCESS", "", true);
        });
        server.on("mtop.ieu.member.passport.security.queryUserBasicInfo", call -> {
            JSONObject user = data.user(call.requireUid());
            JSONObject info = new JSONObject(true);
            info.put("nickname", user.getString("nickName"));
            info.put("avatar", user.getString("avatar"));
            return clientResult("SUCCESS", "", info);
        });
    }

    /** The LoginRespDTO of a new session: user basic info and session info. */
    private static JSONObject login(ShopData data, String uid, String sid) {
        JSONObject user = data.user(uid);
        JSONObject basic = new JSONObject(true);
        basic.put("ucid", Long.parseLong(uid));
        basic.put("passportId", uid);
        basic.put("localId", uid);
        basic.put("nickName", user.getString("nickName"));
        basic.put("avatar", user.getString("avatar"));
        JSONObject session = new JSONObject(true);
        session.put("sessionId", sid);
        session.put("refreshToken", "");
        JSONObject resp = new JSONObject(true);
        resp.put("userBasicInfo", basic);
        resp.put("sessionInfo", session);
        return resp;
    }

    /** The ClientResultDTO shape the passport APIs answer with. */
    private static JSONObject clientResult(String code, String msg, Object data) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }
}
