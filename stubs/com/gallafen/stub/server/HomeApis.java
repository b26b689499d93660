// Stand-in for the shop's API server: the APIs on the app's start path (home layout, popups and the
// benefits a coupon popup issues, the one-key-sell float with its view limit, a page's float ball (the goods list's), splash, skin package, app-open report, privacy protocols, upgrade check),
// computed from shop-data.json.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.security.sdk.SecurityStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeApis {
    private HomeApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.com.jym.layout.hsf.platformHome.getHomeLayout", call -> homeLayout(data, call));
        server.on("mtop.jym.appserver.home.popup.config.getv2", call -> popup(data, call));
        server.on("mtop.jym.appserver.home.root.popup.config.get", call -> rootPopups(data, call));
        server.on("mtop.com.jym.layout.hsf.home.issueuserbenefit", call -> issueBenefit(data, call));
        server.on("mtop.jym.appserver.home.splash.screen.get", call -> splash(data));
        server.on("mtop.jym.appserver.app.open.report", call -> openReport(data, call));
        server.on("mtop.ecbp.item.center.accountvaluate.queryUserAuthAccountValuate", call -> accountValuation(data, call));
        server.on("mtop.jym.appserver.config.protocol.get", call -> ShopServer.dataResult(data.sectionList("protocols")));
        server.on("mtop.jym.appserver.common.upgrade.check", call -> upgrade(data, call));
        server.on("mtop.jym.appserver.home.floating.ball.get", call -> floatBalls(data));
        server.on("mtop.com.jym.layout.hsf.component.getFloatingBall", call -> sceneFloatBall(data, call));
        server.on("mtop.com.jym.layout.hsf.home.getResourcePkg", call -> skin(data));
        server.on("mtop.com.jym.layout.hsf.home.getOneKeySoldInfoWithFatigue", call -> ShopServer.dataResult(
                call.uid == null || oneKeySoldSpent(data, call.uid) ? null : oneKeySold(data, call.uid)));
        server.on("mtop.com.jym.layout.hsf.home.reportUserViewOneKeySold", call -> oneKeySoldView(data, call));
        server.on("mtop.com.jym.layout.hsf.home.reportUserCloseOneKeySold", call -> {
            data.oneKeySoldClosed.add(call.requireUid());
            return ShopServer.dataResult(true);
        });
    }

    private static boolean active(JSONObject item, String startKey, String endKey, long now) {
        return item.getLongValue(startKey) <= now && (item.getLongValue(endKey) == 0 || now <= item.getLongValue(endKey));
    }

    /** Home page: the configured blocks plus the hottest games (most sold goods first). */
    private static Object homeLayout(ShopData data, ShopServer.Call call) {
        JSONObject home = data.section("home");
        JSONObject result = new JSONObject(true);
        result.put("searchBar", home.get("searchBar"));
        result.put("bannerList", activeList(home.getJSONArray("bannerList") == null ? new ArrayList<>()
                : home.getJSONArray("bannerList").toJavaList(JSONObject.class)));
        List<JSONObject> games = new ArrayList<>(data.games);
        games.sort(Comparator.comparingInt((JSONObject g) -> -soldCount(data, g.getString("gameId")))
                .thenComparing(g -> g.getString("gameId")));
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject game : games) {
            if (hot.size() == home.getIntValue("hotGameCount")) {
                break;
            }
            JSONObject bean = new JSONObject(true);
            bean.put("gameId", game.getString("gameId"));
            bean.put("gameName", game.getString("gameName"));
            bean.put("iconUrl", game.getString("iconUrl"));
            hot.add(bean);
        }
        JSONObject gameArea = new JSONObject(true);
        gameArea.put("hotGameList", hot);
        // the home page's platform tabs: "热门" (the hot games) first, then each platform's games,
        // hottest first
        JSONObject byPlatform = new JSONObject(true);
        byPlatform.put("热门", hot);
        for (JSONObject platform : data.sectionList("gamePlatforms")) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject game : games) {
                for (Object entry : platform.getJSONArray("games")) {
                    if (game.getString("gameId").equals(((JSONObject) entry).getString("gameId"))) {
                        JSONObject bean = new JSONObject(true);
                        bean.put("gameId", game.getString("gameId"));
                        bean.put("gameName", game.getString("gameName"));
                        bean.put("iconUrl", game.getString("iconUrl"));
                        list.add(bean);
                    }
                }
            }
            byPlatform.put(platform.getString("platformName"), list);
        }
        gameArea.put("platform2HotGameMap", byPlatform);
        result.put("gameArea", gameArea);
        return ShopServer.dataResult(result);
    }

    private static List<JSONObject> activeList(List<JSONObject> items) {
        long now = System.currentTimeMillis();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : items) {
            if (active(item, "startTime", "endTime", now)) {
                out.add(item);
            }
        }
        return out;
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
     * The active popup of highest priority that the caller may see (login-only ones need a session), as often as its
     * displayFrequency allows.
     */
    private static Object popup(ShopData data, ShopServer.Call call) {
        long now = System.currentTimeMillis();
        JSONObject best = null;
        for (JSONObject popup : data.sectionList("popups")) {
            if (!active(popup, "startTime", "endTime", now)) continue;
            if (popup.getBooleanValue("needLogin") && call.uid == null) continue;
            if (best == null || popup.getIntValue("priority") > best.getIntValue("priority")) {
                best = popup;
            }
        }
        // displayFrequency: how many times a day the popup is answered to one user (a guest's device)
        String viewer = call.uid != null ? call.uid : call.headers.getOrDefault("x-utdid", "guest");
        if (best == null || data.popupsAnswered.merge(viewer + "|" + best.getString("configId") + "|"
                + java.time.LocalDate.now(), 1, Integer::sum) > best.getIntValue("displayFrequency")) {
            return ShopServer.dataResult(null);
        }
        JSONObject config = new JSONObject(true);
        for (String key : new String[]{"id", "configId", "title", "picUrl", "picTargetLink", "displayFrequency",
                "displayCondition", "popupType", "davinciId", "davinciName", "deliverCode"}) {
            if (best.containsKey(key)) config.put(key, best.get(key));
        }
        return ShopServer.dataResult(config);
    }

    /**
     * Issues the benefit package of a coupon popup (its deliverCode, "popupBenefits" in the data)
     * to the signed-in user, once a user; the coupons expire validDays from now.
     */
    private static Object issueBenefit(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        String deliverCode = call.str("deliverCode");
        JSONObject popup = null;
        for (JSONObject item : data.sectionList("popups")) {
            if (item.getString("id").equals(call.str("popupConfigId"))) popup = item;
        }
        if (popup == null || deliverCode == null || !deliverCode.equals(popup.getString("deliverCode"))
                || !active(popup, "startTime", "endTime", System.currentTimeMillis())) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "活动不存在或已结束");
        }
        JSONObject pack = data.section("popupBenefits").getJSONObject(deliverCode);
        if (pack == null) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "活动不存在或已结束");
        }
        if (!data.issuedBenefits.computeIfAbsent(uid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(deliverCode)) {
            throw new ShopServer.ApiError("FAIL_BIZ_BENEFIT_RECEIVED", "您已领取过该福利");
        }
        JSONObject issue = new JSONObject(true);
        issue.put("receiptType", 2);
        issue.put("successStatus", 1);
        issue.put("errorCodeList", new ArrayList<>());
        issue.put("couponList", pack.getJSONArray("couponList"));
        JSONObject result = new JSONObject(true);
        for (String key : new String[]{"topImgUrl", "couponListBgColor", "bottomImgUrl", "buttonText", "buttonTextColor",
                "buttonLink", "expireTimePrefix", "expireText"}) {
            if (pack.containsKey(key)) result.put(key, pack.get(key));
        }
        result.put("expireTime", System.currentTimeMillis() + pack.getLongValue("validDays") * 86_400_000L);
        result.put("issueResult", issue);
        return ShopServer.dataResult(result);
    }

    /**
     * Home bottom bars / floating ads shown now for the caller's platform and channel (an item
     * without channels is for every channel), highest priority first.
     */
    private static Object rootPopups(ShopData data, ShopServer.Call call) {
        long now = System.currentTimeMillis();
        String platform = call.str("platform");
        String channel = call.str("channel");
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject item : data.sectionList("rootPopups")) {
            if (!active(item, "startTime", "endTime", now)) continue;
            if (platform != null && item.containsKey("platform") && !platform.equals(item.getString("platform"))) continue;
            if (channel != null && item.getJSONArray("channels") != null && !item.getJSONArray("channels").contains(channel)) continue;
            shown.add(item);
        }
        shown.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("priority")));
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject item : shown) {
            JSONObject config = new JSONObject(true);
            for (String key : new String[]{"id", "configId", "backgroundUrl", "iconUrl", "content", "subtitle",
                    "countdown", "displayFrequency", "jumpButton", "closeButton"}) {
                if (item.containsKey(key)) config.put(key, item.get(key));
            }
            result.add(config);
        }
        return ShopServer.dataResult(result);
    }

    /** The float balls shown now, highest priority first (the app shows the first). */
    private static Object floatBalls(ShopData data) {
        List<JSONObject> shown = activeList(data.sectionList("floatBalls"));
        shown.sort(Comparator.comparingInt((JSONObject b) -> -b.getIntValue("priority")));
        return ShopServer.dataResult(shown);
    }

    /** The float ball of a page (scene) shown now: the first of the data's sceneFloatBalls for that scene and game. */
    private static Object sceneFloatBall(ShopData data, ShopServer.Call call) {
        String gameId = call.object("extParams").getString("gameId");
        for (JSONObject ball : activeList(data.sectionList("sceneFloatBalls"))) {
            if (ball.getString("scene").equals(call.str("scene"))
                    && (ball.getString("gameId") == null || ball.getString("gameId").equals(gameId))) {
                return ShopServer.dataResult(ball);
            }
        }
        return ShopServer.dataResult(null);
    }

    /** Splash screens shown now, newest first. */
    /** Skin package: the newest one not yet taken offline (the app waits for its online time itself). */
    private static Object skin(ShopData data) {
        long now = System.currentTimeMillis();
        JSONObject newest = null;
        for (JSONObject skin : data.sectionList("skins")) {
            if (skin.getLongValue("offlineTime") > now
                    && (newest == null || skin.getIntValue("versionId") > newest.getIntValue("versionId"))) {
                newest = skin;
            }
        }
        return ShopServer.dataResult(newest);
    }

    private static Object splash(ShopData data) {
        long now = System.currentTimeMillis();
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject splash : data.sectionList("splashes")) {
            if (active(splash, "displayStartTime", "displayEndTime", now)) {
                shown.add(splash);
            }
        }
        shown.sort(Comparator.comparingLong((JSONObject s) -> -s.getLongValue("displayStartTime")));
        JSONObject result = new JSONObject(true);
        result.put("result", shown);
        return result;
    }

    /** Counts app opens per device; the answer says how many this device has reported. */
    private static Object openReport(ShopData data, ShopServer.Call call) {
        String device = call.headers.get("x-utdid");
        if (device == null) device = call.str("deviceId");
        if (device == null) device = "unknown";
        int count = data.openReports.merge(device, 1, Integer::sum);
        return ShopServer.dataResult("open#" + count);
    }

    /**
     * The signed-in user's newest valuation of an account they authorised, with its game, handed
     * once (the app asks on every tab switch and shows each answer); null when none or handed.
     */
    private static Object accountValuation(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        JSONObject newest = null;
        for (JSONObject v : data.sectionList("accountValuations")) {
            if (uid.equals(v.getString("uid")) && (newest == null || v.getLongValue("valuedAt") > newest.getLongValue("valuedAt"))) {
                newest = v;
            }
        }
        if (newest == null || !data.valuationsHanded.add(uid + "|" + newest.getString("accountValuateId"))) {
            return ShopServer.dataResult(null);
        }
        JSONObject result = new JSONObject(true);
        result.putAll(newest);
        result.remove("uid");
        result.remove("valuedAt");
        JSONObject game = data.game(newest.getString("gameId"));
        if (game != null) {
            result.put("gameName", game.getString("gameName"));
            result.put("gameImg", game.getString("iconUrl"));
        }
        return ShopServer.dataResult(result);
    }

    /** The goods [uid] may sell again in one go ("oneKeySold" offers in the data) as the home float shows it; null when none. */
    private static JSONObject oneKeySold(ShopData data, String uid) {
        for (JSONObject offer : data.section("oneKeySold").getJSONArray("offers").toJavaList(JSONObject.class)) {
            JSONObject goods = data.goods(offer.getString("goodsId"));
            if (uid.equals(offer.getString("uid")) && goods != null) {
                JSONObject result = new JSONObject(true);
                result.put("goodsId", goods.getString("goodsId"));
                result.put("newGameId", goods.getString("gameId"));
                result.put("realTitle", goods.getString("title"));
                result.put("itemImageUrl", goods.getString("imgUrl"));
                result.put("publishUrl", offer.getString("publishUrl"));
                JSONObject promotion = new JSONObject(true);
                promotion.put("firstPromotionText", offer.getString("firstPromotionText"));
                promotion.put("secondPromotionText", offer.getString("secondPromotionText"));
                result.put("promotionDesc", promotion);
                return result;
            }
        }
        return null;
    }

    /** The float is not offered again once closed or viewed viewLimit times. */
    private static boolean oneKeySoldSpent(ShopData data, String uid) {
        return data.oneKeySoldClosed.contains(uid)
                || data.oneKeySoldViews.getOrDefault(uid, 0) >= data.section("oneKeySold").getIntValue("viewLimit");
    }

    /** Counts a view of the float; hadViewTimesLimit says it was closed or is past its view limit. */
    private static Object oneKeySoldView(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        boolean spent = oneKeySoldSpent(data, uid);
        data.oneKeySoldViews.merge(uid, 1, Integer::sum);
        JSONObject result = oneKeySold(data, uid);
        if (result == null) result = new JSONObject(true);
        result.put("hadViewTimesLimit", spent);
        return ShopServer.dataResult(result);
    }

    /**
     * The versionCode among the public params that the app sends on every call in its "jym-meta"
     * header: plain JSON, or encrypted with the security guard's "PublicParameter" key, which this
     * server shares with the app; 0 when the header is absent or unreadable.
     */
    private static int metaVersionCode(ShopServer.Call call) {
        String meta = call.headers.get("jym-meta");
        if (meta == null || meta.isEmpty()) {
            return 0;
        }
        String json = meta;
        if (!meta.startsWith("{")) {
            try {
                json = SecurityStore.get(null).decrypt("PublicParameter", meta);
            } catch (RuntimeException e) {
                return 0; // no security store in this process: the app could not have encrypted it
            }
        }
        JSONObject params = json == null ? null : JSON.parseObject(json);
        return params == null ? 0 : params.getIntValue("versionCode");
    }

    /**
     * A feature the shop serves only to newer apps ("featureMinVersions" of the upgrade data: API
     * name to the least versionCode) refuses an older caller, known by its jym-meta, with
     * FAIL_BIZ_NEED_UPGRADE and the prompt's "title`description" (forcedUpgradeTips).
     */
    static void checkClientVersion(ShopData data, ShopServer.Call call) {
        JSONObject upgrade = data.section("upgrade");
        JSONObject features = upgrade.getJSONObject("featureMinVersions");
        int least = features == null ? 0 : features.getIntValue(call.api);
        int versionCode = least > 0 ? metaVersionCode(call) : 0;
        if (versionCode > 0 && versionCode < least) {
            ShopServer.ApiError error = new ShopServer.ApiError("FAIL_BIZ_NEED_UPGRADE", "当前版本过低");
            JSONObject detail = new JSONObject(true);
            detail.put("stateCode", "NEED_UPGRADE");
            detail.put("extraErrMsg", upgrade.getString("forcedUpgradeTips"));
            error.data = detail;
            throw error;
        }
    }

    /** Compares the caller's versionCode (the request's, else its jym-meta's) with the latest release. */
    private static Object upgrade(ShopData data, ShopServer.Call call) {
        JSONObject latest = data.section("upgrade");
        int versionCode = call.integer("versionCode", 0);
        if (versionCode <= 0) {
            versionCode = metaVersionCode(call);
        }
        if (versionCode <= 0) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "versionCode缺失");
        }
        JSONObject bean = new JSONObject(true);
        boolean need = versionCode < latest.getIntValue("versionCode");
        bean.put("needUpgrade", need);
        if (need) {
            bean.put("versionCode", latest.getIntValue("versionCode"));
            bean.put("versionName", latest.getString("versionName"));
            bean.put("url", PackageServer.url(data));
            bean.put("md5", PackageServer.elsewhere() ? latest.getString("md5") : PackageServer.md5(PackageServer.packageBytes(latest)));
            bean.put("tips", latest.getString("tips"));
            bean.put("downloadPageUrl", latest.getString("downloadPageUrl"));
            bean.put("isForced", versionCode < latest.getIntValue("minSupportedVersionCode") ? 1 : 0);
            bean.put("isWifiUp", 0);
        }
        return ShopServer.dataResult(bean);
    }
}
