// Stand-in for the shop's API server: its in-memory data, seeded from shop-data.json, and the
// login sessions it has handed out.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ShopData {
    static final String DEFAULT_PATH = "stubs/com/gallafen/stub/server/shop-data.json";

    final JSONObject root;
    final List<JSONObject> users;
    final List<JSONObject> games;
    final List<JSONObject> goods;
    /** uid -> goodsId list, in the order they were added. */
    final Map<String, List<String>> favourites = new ConcurrentHashMap<>();
    /** session id -> uid */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Reports (disputes) that users filed, in the order they came. */
    final List<JSONObject> disputeRecords = java.util.Collections.synchronizedList(new ArrayList<>());
    /** Count of app-open reports per device. */
    final Map<String, Integer> openReports = new ConcurrentHashMap<>();
    /** uid -> deliver codes of the popup benefits issued to that user. */
    final Map<String, java.util.Set<String>> issuedBenefits = new ConcurrentHashMap<>();
    /** "user|popup configId|day" -> how many times the home popup was answered (HomeApis.popup). */
    final Map<String, Integer> popupsAnswered = new ConcurrentHashMap<>();
    /** uid -> how many times the home's one-key-sell float was reported viewed. */
    final Map<String, Integer> oneKeySoldViews = new ConcurrentHashMap<>();
    /** Users who closed the one-key-sell float. */
    final java.util.Set<String> oneKeySoldClosed = ConcurrentHashMap.newKeySet();
    /** "uid|accountValuateId" of the account valuations handed to their user. */
    final java.util.Set<String> valuationsHanded = ConcurrentHashMap.newKeySet();

    ShopData(JSONObject root) {
        this.root = root;
        this.users = list(root, "users");
        this.games = list(root, "games");
        this.goods = list(root, "goods");
        for (JSONObject fav : list(root, "favourites")) {
            favourites.computeIfAbsent(fav.getString("uid"), k -> new ArrayList<>()).add(fav.getString("goodsId"));
        }
    }

    /** Reads the file named by the "shop.server.data" setting (default: the one in stubs/). */
    static ShopData load() {
        String path = System.getProperty("shop.server.data", DEFAULT_PATH);
        File file = new File(path);
        if (!file.isAbsolute() && !file.exists()) {
            // run from a sub-folder of the project (e.g. target/): look upwards
            for (File dir = new File(System.getProperty("user.dir")).getParentFile(); dir != null && !file.exists();
                 dir = dir.getParentFile()) {
                file = new File(dir, path);
            }
        }
        try {
            return new ShopData(JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException("shop data file " + path + " cannot be read", e);
        }
    }

    private static List<JSONObject> list(JSONObject root, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = root.getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                out.add(array.getJSONObject(i));
            }
        }
        return out;
    }

    JSONObject section(String key) {
        JSONObject section = root.getJSONObject(key);
        return section == null ? new JSONObject() : section;
    }

    List<JSONObject> sectionList(String key) {
        return list(root, key);
    }

    JSONObject user(String uid) {
        for (JSONObject user : users) {
            if (user.getString("uid").equals(uid)) {
                return user;
            }
        }
        return null;
    }

    JSONObject goods(String goodsId) {
        for (JSONObject item : goods) {
            if (item.getString("goodsId").equals(goodsId)) {
                return item;
            }
        }
        return null;
    }

    JSONObject game(String gameId) {
        for (JSONObject game : games) {
            if (game.getString("gameId").equals(gameId)) {
                return game;
            }
        }
        return null;
    }

    String openSession(String uid) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, uid);
        return sid;
    }

    void closeSession(String sid) {
        if (sid != null) {
            sessions.remove(sid);
        }
    }

    /** The user of the first session id given that is open, else null. */
    String sessionUser(String... sids) {
        for (String sid : sids) {
            if (sid != null && sessions.containsKey(sid)) {
                return sessions.get(sid);
            }
        }
        return null;
    }
}
