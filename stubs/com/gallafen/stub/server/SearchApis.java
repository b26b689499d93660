// Stand-in for the shop's API server: the search page. Hot games (most sold first) and hot keywords
// (searchHotkeys in shop-data.json, of the asked game or of all), the search banner (active
// searchBanners), suggestions while typing (game names and goods titles holding the text), the
// keyword's pre-judgement (a game's name or a keyword), the seller's game search and the feedback
// entry of a search that found no game (searchFeedback), computed from shop-data.json.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class SearchApis {
    private SearchApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.jymgoods.goods.list.search.hotgame.v2", call -> ShopServer.dataResult(hotGames(data)));
        server.on("mtop.jym.appserver.goods.search.hotkey.v2", call -> ShopServer.dataResult(hotkeys(data, call)));
        server.on("mtop.jym.appserver.goods.search.banner", call -> ShopServer.dataResult(HomeLayerApis.active(data.sectionList("searchBanners"))));
        server.on("mtop.com.jym.layout.hsf.goodslist.search.suggestion.get", call -> ShopServer.dataResult(suggestions(data, call)));
        server.on("mtop.com.jym.layout.hsf.game.qp.get", call -> ShopServer.dataResult(prejudge(data, call)));
        server.on("mtop.jym.appserver.goods.search.queryPrediction.v2", call -> ShopServer.dataResult(prejudge(data, call)));
        server.on("mtop.jym.appserver.seller.game.search", call -> sellerGames(data, call));
        server.on("mtop.jym.jymgoods.feedback.entranceDisplay", call -> {
            JSONObject result = new JSONObject(true);
            result.putAll(data.section("searchFeedback"));
            result.put("isDisplay", gamesNamed(data, call.str("keyword")).isEmpty());
            return ShopServer.dataResult(result);
        });
    }

    /** The games, most sold first. */
    static List<JSONObject> gamesBySales(ShopData data) {
        List<JSONObject> games = new ArrayList<>(data.games);
        games.sort(Comparator.comparingInt((JSONObject g) -> -soldCount(data, g.getString("gameId"))));
        return games;
    }

    static int soldCount(ShopData data, String gameId) {
        return data.goods.stream().filter(g -> gameId.equals(g.getString("gameId"))).mapToInt(g -> g.getIntValue("soldCount")).sum();
    }

    private static JSONObject hotGames(ShopData data) {
        JSONArray list = new JSONArray();
        for (JSONObject game : gamesBySales(data)) {
            JSONObject item = new JSONObject(true);
            item.put("gameId", game.getString("gameId"));
            item.put("gameName", game.getString("gameName"));
            item.put("hotkey", game.getString("gameName"));
            item.put("imageUrl", game.getString("iconUrl"));
            item.put("landingUrl", "https://m.shop.example/jg" + game.getString("gameId") + "/");
            item.put("type", "1");
            list.add(item);
        }
        return withTrack("hotkeyDTOS", list, "rec-", "search");
    }

    private static JSONObject hotkeys(ShopData data, ShopServer.Call call) {
        String gameId = call.str("newGameId") == null ? call.str("gameId") : call.str("newGameId");
        JSONArray list = new JSONArray();
        for (JSONObject key : data.sectionList("searchHotkeys")) {
            if (gameId == null || gameId.isEmpty() || "0".equals(gameId) || gameId.equals(key.getString("gameId"))) {
                JSONObject item = new JSONObject(true);
                item.putAll(key);
                item.put("type", "2");
                list.add(item);
            }
        }
        return withTrack("hotkeyDTOS", list, "rec-", "search");
    }

    /** The list under [key] with the recommendation track the page reports its clicks under. */
    private static JSONObject withTrack(String key, JSONArray list, String recPrefix, String scene) {
        JSONObject track = new JSONObject(true);
        track.put("recId", recPrefix + list.size());
        track.put("sceneId", scene);
        JSONObject result = new JSONObject(true);
        result.put(key, list);
        result.put("track", track);
        return result;
    }

    private static List<JSONObject> gamesNamed(ShopData data, String keyword) {
        List<JSONObject> hits = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return hits;
        for (JSONObject game : data.games) {
            if (game.getString("gameName").contains(keyword.trim())) hits.add(game);
        }
        return hits;
    }

    /** Game names, then titles of goods on sale (of the asked game, if any), that hold the typed text. */
    private static JSONObject suggestions(ShopData data, ShopServer.Call call) {
        String kw = call.str("kw") == null ? "" : call.str("kw").trim();
        String gameId = call.str("newGameId");
        JSONArray list = new JSONArray();
        if (!kw.isEmpty()) {
            for (JSONObject game : gamesNamed(data, kw)) {
                list.add(suggestion(game.getString("gameName"), kw, game.getString("gameName")));
            }
            for (JSONObject goods : data.goods) {
                boolean ofGame = gameId == null || gameId.isEmpty() || "0".equals(gameId) || gameId.equals(goods.getString("gameId"));
                if (ofGame && goods.getIntValue("status") == 1 && goods.getString("title").contains(kw)) {
                    list.add(suggestion(data.game(goods.getString("gameId")).getString("gameName"), kw, goods.getString("title")));
                }
            }
        }
        return withTrack("suggestions", list, "sug-", "suggestion");
    }

    private static JSONObject suggestion(String gameName, String keyword, String word) {
        JSONObject item = new JSONObject(true);
        item.put("cname", gameName);
        item.put("keyword", keyword);
        item.put("word", word);
        return item;
    }

    /** A keyword that names a game is a game search; any other is a goods keyword. */
    private static JSONObject prejudge(ShopData data, ShopServer.Call call) {
        String kw = call.str("kw") == null ? call.str("keyword") : call.str("kw");
        List<JSONObject> games = gamesNamed(data, kw);
        JSONObject judged = new JSONObject(true);
        judged.put("kw", kw);
        judged.put("regionType", games.isEmpty() ? "goods" : "game");
        if (!games.isEmpty()) {
            JSONObject region = new JSONObject(true);
            region.put("fid", games.get(0).getString("gameId"));
            judged.put("regionData", region);
        }
        JSONObject result = new JSONObject(true);
        result.put("data", judged);
        result.put("recid", "qp-" + games.size());
        return result;
    }

    private static Object sellerGames(ShopData data, ShopServer.Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject game : gamesNamed(data, call.str("keyword"))) {
            JSONObject item = new JSONObject(true);
            item.put("gameId", game.getIntValue("gameId"));
            item.put("gameName", game.getString("gameName"));
            item.put("iconUrl", game.getString("iconUrl"));
            item.put("url", "https://m.shop.example/publish?gameId=" + game.getString("gameId"));
            list.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("gameList", list);
        return ShopServer.dataResult(result);
    }
}
