// Stand-in for the shop's API server: the sell tab. Every game of the data file can be sold (each
// with its publish page); a signed-in user may resell the accounts of the orders they have paid
// for, and is shown their taken-down goods whose recycle period has ended, to publish again.
// Registered with the order APIs (OrderApis.register).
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
        server.on("mtop.jym.jymsell.item.recycle.queryrecycleexpireditemcard", call -> recycleExpired(data, call));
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

    /**
     * The signed-in seller's taken-down goods (status 0) whose recycleExpireTime has passed, latest
     * first, one page (pageNo from 1, pageSize) at a time, each with its publish-again button.
     */
    private static Object recycleExpired(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        int pageNo = Math.max(1, call.integer("pageNo", 1));
        int pageSize = Math.max(1, call.integer("pageSize", 15));
        long now = System.currentTimeMillis();
        java.util.List<JSONObject> expired = new java.util.ArrayList<>();
        for (JSONObject goods : data.goods) {
            if (uid.equals(goods.getString("sellerId")) && goods.getIntValue("status") == 0
                    && goods.containsKey("recycleExpireTime") && goods.getLongValue("recycleExpireTime") <= now) {
                expired.add(goods);
            }
        }
        expired.sort((a, b) -> Long.compare(b.getLongValue("recycleExpireTime"), a.getLongValue("recycleExpireTime")));
        JSONArray items = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(expired.size(), pageNo * pageSize); i++) {
            JSONObject goods = expired.get(i);
            JSONObject button = new JSONObject(true);
            button.put("id", "republish");
            button.put("text", "重新发布");
            button.put("url", PUBLISH_PAGE + goods.getString("gameId") + "&goodsId=" + goods.getString("goodsId"));
            button.put("clickable", true);
            JSONObject view = new JSONObject(true);
            view.put("goodsId", Long.parseLong(goods.getString("goodsId")));
            view.put("gameId", Long.parseLong(goods.getString("gameId")));
            view.put("gameName", data.game(goods.getString("gameId")).getString("gameName"));
            for (JSONObject category : data.sectionList("goodsCategories")) {
                if (category.getString("id").equals(goods.getString("categoryId"))) {
                    view.put("categoryId", category.getLongValue("id"));
                    view.put("categoryName", category.getString("name"));
                }
            }
            view.put("title", goods.getString("title"));
            view.put("serverName", goods.getString("serverName"));
            view.put("firstImageThumbnailUrl", goods.getString("imgUrl"));
            view.put("imageSize", goods.getString("imgUrl").isEmpty() ? 0 : 1);
            view.put("buttonList", java.util.Collections.singletonList(button));
            JSONObject item = new JSONObject(true);
            item.put("itemId", Long.parseLong(goods.getString("goodsId")));
            item.put("goodsView", view);
            items.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("title", "商品回收期已到");
        result.put("description", "以下商品已下架且超过回收期，重新发布后可继续出售");
        result.put("totalCount", expired.size());
        result.put("pageNo", pageNo);
        result.put("pageSize", pageSize);
        result.put("items", items);
        result.put("hasMore", pageNo * pageSize < expired.size());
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
            // a category with a role-publish guide is checked before publishing (queryLingXiAccountGuide)
            account.put("categoryId", goods.getLong("categoryId"));
            account.put("needCheckIntercept", data.sectionList("rolePublishGuides").stream()
                    .anyMatch(guide -> guide.getString("categoryId").equals(goods.getString("categoryId"))));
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
