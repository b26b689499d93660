// Stand-in for the shop's API server: the Zhima (Sesame) credit card of a user. The data file's "zhima"
// section holds the users who have authorised Zhima credit, with their credit level, and the Alipay link
// that opens a card; a user's card answers that level and the link to their card, or no link when the user
// has not authorised. Registered with the order APIs (OrderApis.register).
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;

final class ZhimaApis {
    private ZhimaApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.appserver.credit.zhima.v3.getZmCardInfo", call -> card(data, call));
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
