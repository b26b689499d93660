// Stand-in for the shop's API server: the goods list's client and server filters and its count
// estimate. A game's clients are its platforms (gamePlatforms in shop-data.json); a client's
// servers are the server names of the goods on sale in that category and platform, each numbered by
// its place among all server names of the data; the estimate counts the goods the filter finds; the
// hot option strip asked again gives the options of the list's own strip.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.TreeSet;

final class GoodsListMenuApis {
    private GoodsListMenuApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.jymgoods.goods.list.getClientList", call -> {
            JSONArray clients = new JSONArray();
            for (JSONObject platform : platformsOf(data, call.str("gameId"))) {
                JSONObject client = new JSONObject(true);
                client.put("name", platform.getString("platformName"));
                client.put("value", platform.getLongValue("platformType"));
                client.put("key", "clientId");
                client.put("categoryId", call.integer("promotionCategoryId", 0));
                client.put("serverNumber", servers(data, call.str("gameId"), null, platform.getString("platformType")).size());
                clients.add(client);
            }
            JSONObject result = new JSONObject(true);
            result.put("list", clients);
            result.put("multiClientSupported", clients.size() > 1);
            return ShopServer.dataResult(result);
        });
        server.on("mtop.jym.jymgoods.goods.list.ext.getClientList", call -> {
            JSONArray clients = new JSONArray();
            for (JSONObject platform : platformsOf(data, call.str("newGameId"))) {
                JSONObject client = new JSONObject(true);
                client.put("name", platform.getString("platformName"));
                client.put("platformId", platform.getLongValue("platformType"));
                client.put("sortNum", clients.size() + 1);
                client.put("value", platform.getString("platformType"));
                clients.add(client);
            }
            return ShopServer.dataResult(clients);
        });
        // The servers of one client (a platform), or of all when the client is left out.
        ShopServer.Handler serverBeans = call -> {
            String keyword = call.str("keyword");
            JSONArray children = new JSONArray();
            for (String name : servers(data, null, call.str("categoryId"), call.str("clientId"))) {
                if (keyword != null && !name.contains(keyword)) continue;
                JSONObject bean = new JSONObject(true);
                bean.put("name", name);
                bean.put("value", serverNo(data, name));
                bean.put("serverNumber", serverNo(data, name));
                bean.put("key", "serverId");
                children.add(bean);
            }
            // a search asks for its finds a page at a time
            int pageSize = call.integer("pageSize", 0), from = (call.integer("page", 1) - 1) * pageSize;
            if (pageSize > 0) children = new JSONArray(new java.util.ArrayList<>(children.subList(Math.min(from, children.size()), Math.min(from + pageSize, children.size()))));
            JSONObject area = new JSONObject(true);
            area.put("name", "全部区服");
            area.put("value", 0);
            area.put("children", children);
            area.put("serverNumber", children.size());
            // a client's area in a category marked serverRangeSupported lets its servers be picked by a range of their numbers
            for (JSONObject category : data.sectionList("goodsCategories")) {
                if (category.getString("id").equals(call.str("categoryId"))) area.put("supportRange", call.str("clientId") != null && category.getBooleanValue("serverRangeSupported"));
            }
            JSONArray list = new JSONArray();
            list.add(area);
            return ShopServer.dataResult(list);
        };
        server.on("mtop.jym.appserver.category.filter.server.get", serverBeans);
        server.on("mtop.jym.appserver.category.filter.server.getByCondition", serverBeans);
        server.on("mtop.com.jym.layout.hsf.condition.getServerList", call -> {
            JSONArray options = new JSONArray();
            String platform = call.str("clientId") == null || "0".equals(call.str("clientId")) ? call.str("platformId") : call.str("clientId");
            for (String name : servers(data, call.str("gameId"), call.str("categoryId"), platform)) {
                JSONObject option = new JSONObject(true);
                option.put("type", 1);
                option.put("name", name);
                option.put("id", String.valueOf(serverNo(data, name)));
                option.put("serverNo", serverNo(data, name));
                options.add(option);
            }
            JSONObject group = new JSONObject(true);
            group.put("displayName", "区服");
            group.put("name", "区服");
            group.put("conditionKey", "serverIdList");
            group.put("optionList", options);
            JSONArray groups = new JSONArray();
            groups.add(group);
            JSONObject result = new JSONObject(true);
            result.put("enableMultiSelect", true);
            result.put("groupList", groups);
            return ShopServer.dataResult(result);
        });
        // The hot option strip asked again: the options the goods list's own strip offers.
        server.on("mtop.jym.appserver.category.hot.condition.get.v2", call -> {
            JSONObject strip = GoodsApis.hotOptions(data, GoodsApis.query(data, call));
            JSONObject result = new JSONObject(true);
            result.put("hotConditionDTOList", strip == null ? new JSONArray() : strip.getJSONObject("data").get("hotCategoryConditionDTOList"));
            return ShopServer.dataResult(result);
        });
        server.on("mtop.com.jym.layout.hsf.condition.estimateGoodsCount", call -> {
            int count = GoodsApis.filter(data, GoodsApis.query(data, call)).size();
            JSONObject result = new JSONObject(true);
            result.put("countDesc", "共" + count + "件商品");
            result.put("isEmpty", count == 0);
            result.put("emptyToast", count == 0 ? "没有符合条件的商品，换个条件试试" : null);
            return ShopServer.dataResult(result);
        });
    }

    private static List<JSONObject> platformsOf(ShopData data, String gameId) {
        List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject platform : data.sectionList("gamePlatforms")) {
            for (Object game : platform.getJSONArray("games")) {
                if (((JSONObject) game).getString("gameId").equals(gameId)) out.add(platform);
            }
        }
        return out;
    }

    /** Server names of goods on sale, of the game, category and platform given (null: any). */
    private static TreeSet<String> servers(ShopData data, String gameId, String categoryId, String platformId) {
        TreeSet<String> names = new TreeSet<>();
        for (JSONObject goods : data.goods) {
            if (goods.getIntValue("status") != 1) continue;
            if (gameId != null && !gameId.equals(goods.getString("gameId"))) continue;
            if (categoryId != null && !"0".equals(categoryId) && !categoryId.equals(goods.getString("categoryId"))) continue;
            if (platformId != null && !"0".equals(platformId) && !"-1".equals(platformId) && !platformId.equals(goods.getString("platformId"))) continue;
            names.add(goods.getString("serverName"));
        }
        return names;
    }

    static long serverNo(ShopData data, String name) {
        return servers(data, null, null, null).headSet(name).size() + 1;
    }
}
