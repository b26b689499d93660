// Stand-in for the shop's API server: a game's zone (the 推荐 tab of the game index page), from
// shop-data.json's "gameZones": its home layout (an entrance per category that has the game's
// goods on sale, the curated selections it names with their lowest price, and the first page of
// its goods section) and the further pages of that goods section.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class GameZoneApis {
    private GameZoneApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.com.jym.layout.hsf.gameZone.getHomeLayout", call -> homeLayout(data, call));
        server.on("mtop.com.jym.layout.hsf.gameZone.getGoodsList", call -> ShopServer.dataResult(goodsPage(data, call, call.str("sortBy"))));
    }

    /** The zone of the game, or null when the data file gives it none. */
    static JSONObject zone(ShopData data, String gameId) {
        for (JSONObject zone : data.sectionList("gameZones")) {
            if (zone.getString("gameId").equals(gameId)) return zone;
        }
        return null;
    }

    private static JSONObject requireZone(ShopData data, ShopServer.Call call) {
        JSONObject zone = zone(data, call.str("gameId"));
        if (zone == null) throw new ShopServer.ApiError("FAIL_BIZ_GAME_ZONE_NOT_EXIST", "游戏专区不存在");
        return zone;
    }

    private static Object homeLayout(ShopData data, ShopServer.Call call) {
        JSONObject zone = requireZone(data, call);
        String gameId = zone.getString("gameId");
        String platformId = call.str("platformId");
        JSONArray entrances = new JSONArray();
        for (JSONObject category : data.sectionList("goodsCategories")) {
            GoodsApis.Query q = query(gameId, platformId);
            q.categoryId = category.getString("id");
            if (GoodsApis.filter(data, q).isEmpty()) continue;
            JSONObject entrance = new JSONObject(true);
            entrance.put("id", category.getLongValue("id"));
            entrance.put("title", category.getString("name"));
            entrance.put("imgUrl", "");
            entrance.put("targetUrl", "https://m.shop.example/jg" + gameId + "-" + platformId + "-c" + category.getString("id") + "/");
            JSONObject item = new JSONObject(true);
            item.put("data", entrance);
            entrances.add(item);
        }
        JSONArray items = new JSONArray();
        for (JSONObject selection : data.sectionList("goodsSelections")) {
            if (!zone.getJSONArray("selectIds").contains(selection.getString("selectId"))) continue;
            GoodsApis.Query q = query(gameId, platformId);
            q.selectId = selection.getString("selectId");
            q.sort = "price_asc";
            List<JSONObject> goods = GoodsApis.filter(data, q);
            if (goods.isEmpty()) continue;
            JSONObject item = new JSONObject(true);
            item.put("selectionId", q.selectId);
            item.put("selectionTitle", selection.getString("title"));
            item.put("selectionPicUrl", "");
            item.put("price", goods.get(0).getBigDecimal("price").toPlainString());
            item.put("targetUrl", "jiaoyimao://com.gallafen.mall/open?pageType=selectionGoodsList&selectId=" + q.selectId);
            items.add(item);
        }
        JSONArray selections = new JSONArray();
        if (!items.isEmpty()) {
            JSONObject selection = new JSONObject(true);
            selection.put("type", zone.getString("selectionType"));
            selection.put("mainTitle", zone.getString("selectionTitle"));
            selection.put("itemList", items);
            JSONObject comp = new JSONObject(true);
            comp.put("compType", 2);
            comp.put("selection", selection);
            selections.add(comp);
        }
        JSONObject section = new JSONObject(true);
        section.put("title", zone.getString("goodsTitle"));
        section.put("subTitle", zone.getString("goodsSubTitle"));
        section.put("sortBy", zone.getString("sortBy"));
        section.put("deliverCompList", goodsPage(data, call, zone.getString("sortBy")));
        JSONObject layout = new JSONObject(true);
        layout.put("kingKongList", entrances);
        layout.put("selections", selections);
        layout.put("goodsSection", section);
        return ShopServer.dataResult(layout);
    }

    /** One page of the zone's goods on the platform (of one curated selection when selectionId names one), in the given sort. */
    private static JSONObject goodsPage(ShopData data, ShopServer.Call call, String sortBy) {
        JSONObject zone = requireZone(data, call);
        GoodsApis.Query q = query(zone.getString("gameId"), call.str("platformId"));
        String selectionId = call.str("selectionId");
        q.selectId = selectionId == null || selectionId.trim().isEmpty() ? null : selectionId;
        q.sort = sortBy;
        int page = call.integer("page", 1);
        int pageSize = call.integer("pageSize", 15);
        if (page < 1 || pageSize < 1) throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "分页参数错误");
        List<JSONObject> found = GoodsApis.filter(data, q);
        int from = Math.min((page - 1) * pageSize, found.size());
        int to = Math.min(from + pageSize, found.size());
        List<String> favourites = call.uid == null ? new ArrayList<>() : data.favourites.getOrDefault(call.uid, new ArrayList<>());
        JSONArray comps = new JSONArray();
        for (JSONObject goods : found.subList(from, to)) {
            JSONObject comp = new JSONObject(true);
            comp.put("type", Integer.valueOf(GoodsApis.GOODS_COMPONENT_TYPE));
            comp.put("subType", GoodsApis.GOODS_CARD_NORMAL);
            comp.put("data", GoodsApis.card(data, goods, favourites));
            comps.add(comp);
        }
        JSONObject result = new JSONObject(true);
        result.put("items", comps);
        result.put("hasNextPage", to < found.size());
        return result;
    }

    private static GoodsApis.Query query(String gameId, String platformId) {
        GoodsApis.Query q = new GoodsApis.Query();
        q.gameId = gameId;
        q.platformId = platformId == null || platformId.trim().isEmpty() || new BigDecimal(platformId.trim()).signum() <= 0 ? null : platformId.trim();
        return q;
    }
}
