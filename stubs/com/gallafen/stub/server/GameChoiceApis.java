// Stand-in for the shop's API server: the game choice of onboarding and the "my games" page (hot
// games per platform with the letter index, game search for buyers, the chosen games of a user),
// the game index page's category tabs per platform (推荐 first for a game with a zone) and its
// favourites red dot, the new-user guide's experiment settings (per user group), computed from
// shop-data.json ("games", "goods", "goodsCategories" and the platforms in "gamePlatforms").
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class GameChoiceApis {
    private GameChoiceApis() {
    }

    static void register(ShopServer server, ShopData data) {
        Map<String, List<String>> chosen = new ConcurrentHashMap<>();
        server.on("mtop.com.jym.layout.hsf.game.hot.get", call -> hotGames(data, call));
        server.on("mtop.com.jym.layout.hsf.game.buyer.search", call -> search(data, call));
        server.on("mtop.jym.appserver.user.guide.game.choose", call -> choose(chosen, call));
        server.on("mtop.com.jym.layout.hsf.gameZone.getCategoryList", call -> categoryList(data, call));
        server.on("mtop.jym.member.biz.favorite.goods.getNotifyWithoutGoods", call -> favouriteGone(data, call));
        // the new-user guide's experiment settings (which onboarding pages and guides new users get)
        server.on("mtop.com.jym.layout.hsf.gray.getgameselectpagegrayresult", call -> gray(data, call));
    }

    /** The experiment settings of "gray", with those "grayUsers" gives the signed-in user's group over them. */
    private static Object gray(ShopData data, ShopServer.Call call) {
        JSONObject guide = data.section("newUserGuide");
        JSONObject gray = new JSONObject(true);
        gray.putAll(guide.getJSONObject("gray"));
        JSONObject users = guide.getJSONObject("grayUsers");
        if (call.uid != null && users != null && users.containsKey(call.uid)) {
            gray.putAll(users.getJSONObject(call.uid));
        }
        return ShopServer.dataResult(gray);
    }

    /**
     * The game's platforms (those of "gamePlatforms" that list it), each with the categories of
     * "goodsCategories" that hold goods of the game on sale there.
     */
    private static Object categoryList(ShopData data, ShopServer.Call call) {
        String gameId = call.str("gameId");
        JSONObject game = gameItem(data, gameId == null ? "" : gameId.trim());
        JSONArray list = new JSONArray();
        for (JSONObject platform : data.sectionList("gamePlatforms")) {
            boolean listed = false;
            for (JSONObject entry : platform.getJSONArray("games").toJavaList(JSONObject.class)) {
                listed |= game.getString("gameId").equals(entry.getString("gameId"));
            }
            if (!listed) continue;
            String platformId = platform.getString("platformType");
            JSONArray tree = new JSONArray();
            for (JSONObject category : data.sectionList("goodsCategories")) {
                for (JSONObject goods : data.goods) {
                    if (game.getString("gameId").equals(goods.getString("gameId"))
                            && platformId.equals(goods.getString("platformId"))
                            && category.getString("id").equals(goods.getString("categoryId"))
                            && goods.getIntValue("status") == 1) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", category.getLongValue("id"));
                        item.put("name", category.getString("name"));
                        item.put("isLeaf", 1);
                        // a category whose goods show as big-image cards
                        if (category.getBooleanValue("useBigImageCard")) item.put("useBigImageCard", true);
                        // a category whose filtered searches that find nothing offer to subscribe their filters
                        if (category.getBooleanValue("enableConditionSubscribe")) item.put("enableConditionSubscribe", true);
                        tree.add(item);
                        break;
                    }
                }
            }
            JSONObject dto = new JSONObject(true);
            dto.put("platformId", platform.getLongValue("platformType"));
            dto.put("platformName", platform.getString("platformName"));
            dto.put("categoryTree", tree);
            // a game with a zone opens on its 推荐 tab, which has no category of its own (id 0)
            if (GameZoneApis.zone(data, game.getString("gameId")) != null) {
                JSONObject recommend = new JSONObject(true);
                recommend.put("id", 0L);
                recommend.put("name", "推荐");
                dto.put("recommendCategories", new JSONArray(java.util.Collections.singletonList(recommend)));
            }
            list.add(dto);
        }
        JSONObject result = new JSONObject(true);
        result.put("gameId", game.getString("gameId"));
        result.put("gameName", game.getString("gameName"));
        result.put("gameIconUrl", game.getString("iconUrl"));
        result.put("list", list);
        return ShopServer.dataResult(result);
    }

    /** True when a goods the signed-in user keeps as favourite is no longer on sale. */
    private static Object favouriteGone(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        for (String goodsId : data.favourites.getOrDefault(uid, new ArrayList<>())) {
            JSONObject goods = data.goods(goodsId);
            if (goods == null || goods.getIntValue("status") != 1) {
                return ShopServer.dataResult(true);
            }
        }
        return ShopServer.dataResult(false);
    }

    private static JSONObject gameItem(ShopData data, String gameId) {
        JSONObject game = data.game(gameId);
        if (game == null) {
            throw new ShopServer.ApiError("FAIL_BIZ_GAME_NOT_FOUND", "游戏不存在: " + gameId);
        }
        return game;
    }

    private static int soldCount(ShopData data, String gameId) {
        int count = 0;
        for (JSONObject goods : data.goods) {
            if (gameId.equals(goods.getString("gameId"))) {
                count += goods.getIntValue("soldCount");
            }
        }
        return count;
    }

    /**
     * The hottest games of all platforms (most sold first, at most pageSize, the caller's own games
     * left out) and, per platform, its hottest games and all its games grouped by first letter,
     * letters in order.
     */
    private static Object hotGames(ShopData data, ShopServer.Call call) {
        int pageSize = call.integer("pageSize", 15);
        List<String> own = new ArrayList<>();
        String localIds = call.str("localGameIds");
        if (localIds != null && !localIds.isEmpty()) {
            for (String id : localIds.split(",")) own.add(id.trim());
        }
        JSONArray platforms = new JSONArray();
        for (JSONObject platform : data.sectionList("gamePlatforms")) {
            List<JSONObject> games = platform.getJSONArray("games").toJavaList(JSONObject.class);
            TreeMap<String, JSONArray> byLetter = new TreeMap<>();
            for (JSONObject entry : games) {
                JSONObject game = gameItem(data, entry.getString("gameId"));
                JSONObject item = new JSONObject(true);
                item.put("gameId", game.getString("gameId"));
                item.put("gameName", game.getString("gameName"));
                item.put("iconUrl", game.getString("iconUrl"));
                item.put("firstChar", entry.getString("firstChar"));
                byLetter.computeIfAbsent(entry.getString("firstChar"), k -> new JSONArray()).add(item);
            }
            JSONArray letters = new JSONArray();
            byLetter.forEach((letter, list) -> {
                JSONObject group = new JSONObject(true);
                group.put("firstChar", letter);
                group.put("games", list);
                letters.add(group);
            });
            JSONObject dto = new JSONObject(true);
            dto.put("platformName", platform.getString("platformName"));
            dto.put("platformType", platform.getIntValue("platformType"));
            dto.put("hotGameList", hottest(data, games, own, pageSize));
            dto.put("charGameList", letters);
            platforms.add(dto);
        }
        JSONObject result = new JSONObject(true);
        result.put("games", hottest(data, data.games, own, pageSize));
        result.put("platformGameList", platforms);
        return ShopServer.dataResult(result);
    }

    /** Of the given games (by gameId), the most sold first, at most pageSize, the caller's own left out. */
    private static JSONArray hottest(ShopData data, List<JSONObject> games, List<String> own, int pageSize) {
        List<JSONObject> hot = new ArrayList<>(games);
        hot.removeIf(g -> own.contains(g.getString("gameId")));
        hot.sort(Comparator.comparingInt((JSONObject g) -> -soldCount(data, g.getString("gameId")))
                .thenComparing(g -> g.getString("gameId")));
        JSONArray list = new JSONArray();
        for (JSONObject entry : hot.subList(0, Math.min(pageSize, hot.size()))) {
            JSONObject game = gameItem(data, entry.getString("gameId"));
            JSONObject item = new JSONObject(true);
            item.put("id", game.getString("gameId"));
            item.put("title", game.getString("gameName"));
            item.put("imgUrl", game.getString("iconUrl"));
            list.add(item);
        }
        return list;
    }

    /** Games whose name holds the keyword, 15 a page from page 1; each as a deliver item of type 1. */
    private static Object search(ShopData data, ShopServer.Call call) {
        String keyword = call.str("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "keyword缺失");
        }
        int page = call.integer("page", 1);
        int pageSize = call.integer("pageSize", 15);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject game : data.games) {
            if (game.getString("gameName").contains(keyword.trim())) hits.add(game);
        }
        int from = Math.min((page - 1) * pageSize, hits.size());
        int to = Math.min(from + pageSize, hits.size());
        JSONArray comps = new JSONArray();
        for (JSONObject game : hits.subList(from, to)) {
            JSONObject item = new JSONObject(true);
            item.put("gameId", game.getString("gameId"));
            item.put("gameName", game.getString("gameName"));
            item.put("iconUrl", game.getString("iconUrl"));
            // the game's goods list, in the shop's goods-list link form
            item.put("url", "https://m.shop.example/jg" + game.getString("gameId") + "/");
            JSONObject comp = new JSONObject(true);
            comp.put("type", "1");
            comp.put("data", item);
            comps.add(comp);
        }
        JSONObject result = new JSONObject(true);
        result.put("deliverComps", comps);
        result.put("hasNextPage", to < hits.size());
        return ShopServer.dataResult(result);
    }

    /** Keeps the signed-in user's chosen games (a JSON array of ids); the answer is the count kept. */
    private static Object choose(Map<String, List<String>> chosen, ShopServer.Call call) {
        String uid = call.requireUid();
        Object ids = call.params.get("gameIds");
        List<String> list = ids instanceof String ? JSON.parseArray((String) ids, String.class)
                : ids instanceof JSONArray ? ((JSONArray) ids).toJavaList(String.class) : new ArrayList<>();
        chosen.put(uid, list);
        return ShopServer.dataResult(list.size());
    }
}
