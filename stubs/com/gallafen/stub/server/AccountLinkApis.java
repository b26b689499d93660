// Stand-in for the member server's account link (a partner business's account for the signed-in
// user). The links are seeded from shop-data.json ("accountLinks": uid, targetBizId, targetUid): a
// linked user gets a session in the partner at once; an unlinked one gets the partner's link page
// (on the shop's site) to confirm there. The bound relation answers the partner uid of a link, or none.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AccountLinkApis {
    private AccountLinkApis() {
    }

    static void register(ShopServer server, ShopData data) {
        Map<String, String> links = new ConcurrentHashMap<>();
        for (JSONObject link : data.sectionList("accountLinks")) {
            links.put(link.getString("uid") + "@" + link.getString("targetBizId"), link.getString("targetUid"));
        }
        server.on("mtop.ieu.member.account.connect.session.get", call -> session(links, call));
        server.on("mtop.ieu.member.account.connect.relation.get", call -> relation(links, call));
    }

    private static String key(ShopServer.Call call) {
        String uid = call.str("uid");
        String target = call.str("targetBizId");
        if (uid == null || uid.isEmpty() || target == null || target.isEmpty()) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "参数错误: uid/targetBizId");
        }
        return uid + "@" + target;
    }

    private static JSONObject answer(Object data) {
        JSONObject out = new JSONObject();
        out.put("success", true);
        out.put("code", "SUCCESS");
        out.put("data", data);
        return out;
    }

    private static Object session(Map<String, String> links, ShopServer.Call call) {
        String targetUid = links.get(key(call));
        JSONObject sid = new JSONObject();
        if (targetUid != null) {
            sid.put("hasSid", true);
            sid.put("targetUid", targetUid);
            sid.put("targetSid", UUID.randomUUID().toString());
        } else {
            sid.put("hasSid", false);
            sid.put("sidCode", "NEED_LINK_CONFIRM");
            sid.put("url", "https://m.shop.example/account/link?targetBizId=" + call.str("targetBizId"));
        }
        return answer(sid);
    }

    private static Object relation(Map<String, String> links, ShopServer.Call call) {
        JSONObject relation = new JSONObject();
        relation.put("targetUid", links.getOrDefault(key(call), ""));
        return answer(relation);
    }
}
