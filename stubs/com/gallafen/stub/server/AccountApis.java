// Stand-in for the shop's API server: plain stand-ins for the account services that are not
// rebuilt (sign-in, real-name). A session is opened with the stand-in's own test user
// (ShopServer.signIn); later calls carry it as "x-sid" and the profile is read from the data file.
// Real-name checks always answer "not verified". The user-center APIs answer the profile of the
// data file's users: the signed-in user's detail, and the names and avatars of the uids asked for.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class AccountApis {
    private AccountApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.ieu.member.account.findUserProfile", call -> profile(data, call));
        server.on("mtop.ieu.member.session.appLogout", call -> {
            data.closeSession(call.headers.get("x-sid"));
            return ShopServer.dataResult(true);
        });
        server.on("mtop.jym.appserver.user.userinfodetail.get", call -> {
            JSONObject user = data.user(call.requireUid());
            JSONObject detail = new JSONObject(true);
            detail.put("name", user.getString("nickName"));
            detail.put("avatar", user.getString("avatar"));
            detail.put("realName", false);
            detail.put("cert", false);
            return ShopServer.dataResult(detail);
        });
        server.on("mtop.jym.imserver.im.userlist.get", call -> {
            Object asked = call.params.get("uidList");
            JSONArray uids = asked instanceof JSONArray ? (JSONArray) asked : JSON.parseArray(String.valueOf(asked));
            JSONArray users = new JSONArray();
            for (JSONObject user : data.users) {
                if (uids != null && uids.contains(user.getString("uid"))) {
                    JSONObject info = new JSONObject(true);
                    info.put("uid", user.getString("uid"));
                    info.put("name", user.getString("nickName"));
                    info.put("avatar", user.getString("avatar"));
                    users.add(info);
                }
            }
            return ShopServer.dataResult(users);
        });
        server.on("mtop.ieu.member.account.realname.find", call -> {
            call.requireUid();
            JSONObject state = new JSONObject(true);
            state.put("realNameVerified", false);
            return ShopServer.dataResult(state);
        });
    }

    private static Object profile(ShopData data, ShopServer.Call call) {
        JSONObject user = data.user(call.requireUid());
        JSONObject profile = new JSONObject(true);
        profile.put("uid", user.getString("uid"));
        profile.put("nickName", user.getString("nickName"));
        profile.put("avatar", user.getString("avatar"));
        return ShopServer.dataResult(profile);
    }
}
