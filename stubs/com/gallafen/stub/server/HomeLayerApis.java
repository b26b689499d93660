// Stand-in for the shop's API server: the home's layers and the browsing mode. The home bubble (the
// active homeBubbles by priority, the one the app last showed left out), the coupon banner (the
// active couponBanners entry for the user, or for all, with the seconds left), and the browsing
// mode's page (every game as an entrance with its goods-list link and as a tab naming no selection,
// the goods on sale of the hottest game), computed from shop-data.json.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeLayerApis {
    private HomeLayerApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.com.jym.layout.hsf.component.getHomeBubbleFloatingLayer", call -> ShopServer.dataResult(bubbles(data, call)));
        server.on("mtop.jym.jymsell.item.homepage.querycouponbanner", call -> ShopServer.dataResult(couponBanner(data, call)));
        server.on("mtop.com.jym.layout.hsf.browse.getBrowseModePageInfo", call -> ShopServer.dataResult(browseMode(data)));
    }

    /** Entries whose startTime..endTime holds now, highest priority first. */
    static List<JSONObject> active(List<JSONObject> items) {
        long now = System.currentTimeMillis();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : items) {
            if (item.getLongValue("startTime") <= now && now < item.getLongValue("endTime")) out.add(item);
        }
        out.sort(Comparator.comparingInt((JSONObject i) -> -i.getIntValue("priority")));
        return out;
    }

    private static JSONArray bubbles(ShopData data, ShopServer.Call call) {
        String lastShown = call.str("id");
        JSONArray list = new JSONArray();
        for (JSONObject bubble : active(data.sectionList("homeBubbles"))) {
            if (bubble.getString("id").equals(lastShown)) continue;
            JSONObject item = new JSONObject(true);
            item.putAll(bubble);
            item.remove("startTime");
            item.remove("endTime");
            item.put("curSysTime", System.currentTimeMillis());
            list.add(item);
        }
        return list;
    }

    private static JSONObject couponBanner(ShopData data, ShopServer.Call call) {
        for (JSONObject banner : active(data.sectionList("couponBanners"))) {
            String uid = banner.getString("uid");
            if (uid != null && !uid.equals(call.uid)) continue;
            JSONObject result = new JSONObject(true);
            result.put("tempId", banner.getLongValue("tempId"));
            result.put("content", banner.getString("content"));
            result.put("jumpUrl", banner.getString("jumpUrl"));
            result.put("remainSeconds", (banner.getLongValue("endTime") - System.currentTimeMillis()) / 1000);
            result.put("show", true);
            return result;
        }
        return null;
    }

    private static JSONObject browseMode(ShopData data) {
        List<JSONObject> games = SearchApis.gamesBySales(data);
        JSONArray entrances = new JSONArray();
        for (JSONObject game : games) {
            JSONObject entrance = new JSONObject(true);
            // no curated selection (goodsSelections) for a game's tab: its goods list takes the game's goods on sale
            entrance.put("newGameId", game.getString("gameId"));
            entrance.put("gameName", game.getString("gameName"));
            entrance.put("gameIconUrl", game.getString("iconUrl"));
            entrance.put("gameGoodsListUrl", "https://m.shop.example/jg" + game.getString("gameId") + "/");
            entrances.add(entrance);
        }
        JSONArray comps = new JSONArray();
        String hottest = games.isEmpty() ? null : games.get(0).getString("gameId");
        for (JSONObject goods : data.goods) {
            if (goods.getString("gameId").equals(hottest) && goods.getIntValue("status") == 1) {
                JSONObject comp = new JSONObject(true);
                comp.put("type", GoodsApis.GOODS_COMPONENT_TYPE);
                comp.put("subType", GoodsApis.GOODS_CARD_NORMAL);
                comp.put("data", GoodsApis.card(data, goods, new ArrayList<>()));
                comps.add(comp);
            }
        }
        JSONObject selectGoods = new JSONObject(true);
        selectGoods.put("deliverComps", comps);
        selectGoods.put("hasNextPage", false);
        JSONObject result = new JSONObject(true);
        result.put("gameSelectInfoList", entrances);
        result.put("selectInfoList", entrances);
        result.put("selectGoodsList", selectGoods);
        return result;
    }
}
