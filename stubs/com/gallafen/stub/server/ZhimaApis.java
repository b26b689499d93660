// Stand-in for the shop's API server: the Zhima (Sesame) credit card of a user. The data file's "zhima"
// section holds the users who have authorised Zhima credit, with their credit level, and the Alipay link
// that opens a card; a user's card answers that level and the link to their card, or no link when the user
// has not authorised. The signed-in user's Alipay authorisation orders (agreement, credit query), the
// Alipay account bound (alipayAccounts) and the credit a passed authorisation gives. Registered with the order APIs (OrderApis.register).
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;

final class ZhimaApis {
    private ZhimaApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.appserver.credit.zhima.v3.getZmCardInfo", call -> card(data, call));
        // The Alipay authorisation order of the signed-in user, for the agreement (v3) or the
        // credit query (v2); Alipay itself signs and answers it.
        server.on("mtop.jym.appserver.credit.zhima.v3.getZmCreditAgreementSign", call -> {
            JSONObject result = new JSONObject(true);
            result.put("authInfo", authOrder(data, call.requireUid(), "zhima.credit.agreement.sign")
                    + "&return_url=" + call.str("returnBackLink") + "&cancel_url=" + call.str("cancelBackLink"));
            return ShopServer.dataResult(result);
        });
        server.on("mtop.jym.appserver.credit.zhima.v2.getZhiMaAuthInfo", call ->
                ShopServer.dataResult(authOrder(data, call.requireUid(), "zhima.credit.score.get")));
        // ok 1: the user's Alipay account name; 0: no account bound, data is the binding page.
        server.on("mtop.jym.appserver.credit.zhima.v2.getUserAlipayAccountName", call -> {
            String account = data.section("zhima").getJSONObject("alipayAccounts").getString(call.requireUid());
            JSONObject result = new JSONObject(true);
            result.put("ok", account == null ? 0 : 1);
            result.put("data", account == null ? data.section("zhima").getString("bindAlipayUrl") : account);
            return ShopServer.dataResult(result);
        });
        server.on("mtop.jym.appserver.credit.zhima.v2.authQueryZhiMaCredit", call -> {
            JSONObject card = data.section("zhima").getJSONObject("cards").getJSONObject(call.requireUid());
            if (card == null || !call.str("authResult").contains("9000")) {
                throw new ShopServer.ApiError("FAIL_BIZ_ZHIMA_AUTH_FAILED", "芝麻信用授权未完成");
            }
            return ShopServer.dataResult(card.getString("creditLevel"));
        });
    }

    private static String authOrder(ShopData data, String uid, String method) {
        return "app_id=" + data.section("zhima").getString("appId") + "&method=" + method + "&target_id=" + uid;
    }

    private static Object card(ShopData data, ShopServer.Call call) {
        String uid = call.str("uid");
        JSONObject zhima = data.section("zhima");
        JSONObject card = uid == null ? null : zhima.getJSONObject("cards").getJSONObject(uid);
        JSONObject result = new JSONObject(true);
        result.put("isCredit", card != null);
        if (card != null) {
            result.put("creditLevel", card.getString("creditLevel"));
            result.put("skipUrl", zhima.getString("cardLink") + uid);
        }
        return ShopServer.dataResult(result);
    }
}
