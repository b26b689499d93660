// Stand-in for the shop's API server: the sell tab. Every game of the data file can be sold (each
// with its publish page); a signed-in user may resell the accounts of the orders they have paid
// for. Registered with the order APIs (OrderApis.register).
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class OrderApisSeller {
    private static final String PUBLISH_PAGE = "https://m.shop.example/publish/selectCategory?gameId=";

    private OrderApisSeller() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.jymgoods.goods.publish.getSellerGameList", call -> games(data));
        server.on("mtop.jym.jymgoods.goods.publish.getItemPublishBannerInfo", call -> resellAccounts(data, call));
    }

    private static Object games(ShopData data) {
        JSONArray games = new JSONArray();
        for (JSONObject game : data.sectionList("games")) {
            JSONObject item = new JSONObject(true);
            item.put("gameId", game.getString("gameId"));
            item.put("name", game.getString("gameName"));
            item.put("iconUrl", game.getString("iconUrl"));
            item.put("publishUrl", PUBLISH_PAGE + game.getString("gameId"));
            games.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("recommendGoodsGameDTOList", games);
        result.put("gameSearchUrl", "https://m.shop.example/publish/selectGame");
        return ShopServer.dataResult(result);
    }

    /** The paid orders of the signed-in buyer, each offered for resale at its goods' price. */
    private static Object resellAccounts(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        JSONArray accounts = new JSONArray();
        for (JSONObject order : data.sectionList("orders")) {
            if (!uid.equals(order.getString("buyerUid")) || !"PAID".equals(order.getString("status"))) {
                continue;
            }
            JSONObject goods = data.goods(order.getString("goodsId"));
            JSONObject account = new JSONObject(true);
            account.put("type", 1);
            account.put("goodsId", Long.parseLong(goods.getString("goodsId")));
            account.put("newGameId", Long.parseLong(goods.getString("gameId")));
            account.put("gameName", data.game(goods.getString("gameId")).getString("gameName"));
            account.put("title", goods.getString("title"));
            account.put("price", Math.round(Double.parseDouble(goods.getString("price")) * 100));
            account.put("publishUrl", PUBLISH_PAGE + goods.getString("gameId") + "&resellGoodsId=" + goods.getString("goodsId"));
            accounts.add(account);
        }
        JSONObject sellAccounts = new JSONObject(true);
        sellAccounts.put("sellAccountInfoList", accounts);
        sellAccounts.put("moreAccountUrl", "https://m.shop.example/publish/resell");
        JSONObject result = new JSONObject(true);
        result.put("itemPublishBannerDTO", new JSONArray());
        result.put("sellAccountDTO", sellAccounts);
        return ShopServer.dataResult(result);
    }
}
