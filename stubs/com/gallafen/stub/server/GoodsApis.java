// Stand-in for the shop's API server: goods list and search (big-image cards in a category marked so, the hot option
// strip and the price trend card of a category the data names, filters, price range, sort options
// from the data file, curated selections, paging), the filter panel's condition groups and price presets, the
// signed-in user's saved searches (subscribe, cancel, list), the new-user guide's filter offer, goods detail
// by id, the signed-in user's favourites (add, check, list, remove, the favourites page's tabs and
// followed shops), reports on goods or users (dispute
// reasons and records), what an empty search is offered instead (another category or keywords), the buyer's cancel of a paid order (its reasons, the cancel), a refund of
// it asked from a chat card (the trade center's reasons, the refund), moving its game account to
// another mobile (a code sent to it lands in transferSmsInbox: the SMS gateway is not rebuilt) and
// the role-publish guide of a category, the subscription manager's list of saved searches (their
// reminder setting, their removal), computed from shop-data.json.
package com.gallafen.stub.server;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GoodsApis {
    /** The goods card type and the plain goods card subtype of a list component. */
    static final String GOODS_COMPONENT_TYPE = "8";
    static final int GOODS_CARD_NORMAL = 1;
    /** The big-image goods card subtype, for goods of a category marked useBigImageCard. */
    static final int GOODS_CARD_BIG_IMAGE = 10;

    private static final Pattern GAME_PATH = Pattern.compile("/jg(\\d+)(?:-(\\d+))?");
    /** The searchCondition group that carries the price range. */
    static final String PRICE_GROUP = "price";
    private static final Pattern CATEGORY_PATH = Pattern.compile("-c(\\d+)");

    private GoodsApis() {
    }

    static void register(ShopServer server, ShopData data) {
        Map<String, List<JSONObject>> subscriptions = new LinkedHashMap<>();
        server.on("mtop.com.jym.layout.hsf.goodslist.getGoodsList", call -> search(data, subscriptions, call));
        server.on("mtop.com.jym.layout.hsf.goodslist.getLessGoodsList", call -> search(data, subscriptions, call));
        server.on("mtop.com.jym.layout.hsf.goodslist.getLessRecommendKeyword", call -> ShopServer.dataResult(lessRecommend(data, call)));
        server.on("mtop.com.jym.goods.core.getGoodsByGoodsId", call -> detail(data, call));
        server.on("mtop.jym.member.biz.favorite.goods.add", call -> addFavourite(data, call));
        server.on("mtop.jym.member.biz.favorite.goods.user.exsit", call -> favouriteState(data, call));
        server.on("mtop.jym.member.biz.favorite.goods.remove", call -> removeFavourites(data, call));
        server.on("mtop.jym.jymgoods.goods.list.getSearchSort", call -> ShopServer.dataResult(data.sectionList("goodsSorts")));
        server.on("mtop.jym.jymgoods.goods.list.getSearchConditionV2", call -> ShopServer.dataResult(searchConditions(data, call)));
        server.on("mtop.jym.jymgoods.goods.list.getPriceCondition", call -> ShopServer.dataResult(priceCondition(data)));
        server.on("mtop.jym.member.biz.subscribe.goodsListSearch", call -> subscribe(data, subscriptions, call));
        server.on("mtop.jym.member.biz.subscribe.goodsListSearch.cancel", call -> cancelSubscribe(subscriptions, call));
        server.on("mtop.jym.member.biz.subscribe.goodsListSearch.list", call -> listSubscribes(subscriptions, call));
        server.on("mtop.jym.member.biz.subscribe.list", call -> subscribeManagerPage(data, subscriptions, call));
        server.on("mtop.jym.member.biz.subscribe.cancel", call -> ShopServer.dataResult(
                subscriptions.computeIfAbsent(call.requireUid(), k -> new ArrayList<>())
                        .removeIf(s -> s.getString("conditionId").equals(call.str("subscribeId")))));
        server.on("mtop.jym.member.biz.subscribe.update.pushconfig", call -> updatePushConfig(subscriptions, call));
        server.on("mtop.jym.member.biz.favorite.goods.user.list", call -> favouriteList(data, call));
        server.on("mtop.jym.member.biz.favorite.goods.seen", call -> { call.requireUid(); return ShopServer.dataResult(true); });
        server.on("mtop.jym.member.biz.favorite.page.get", call -> favouriteTabs(data, call));
        server.on("mtop.jym.member.biz.favorite.shop.user.list", call -> followedShops(data, call));
        server.on("mtop.com.jym.security.core.getDisputeOptions", call -> ShopServer.dataResult(disputeOptions(data, call.str("bizType"))));
        server.on("mtop.com.jym.security.core.addDisputeRecord", call -> addDisputeRecord(data, call));
        server.on("mtop.jym.fulfillment.general.flow.refund.reason.query", call -> {
            paidOrder(data, call);
            JSONObject result = new JSONObject(true);
            result.put("refundReasons", data.sectionList("tradeCancelReasons"));
            return ShopServer.dataResult(result);
        });
        server.on("mtop.jym.fulfillment.general.flow.user.cancel.trade", call -> cancelTrade(data, call));
        server.on("mtop.jym.jymsell.item.publish.role.queryLingXiAccountGuide", call -> rolePublishGuide(data, call));
        // The trade center answers with the reasons themselves as data, not inside a result.
        server.on("mtop.norrirel.trade.center.refund.reason.get", call -> {
            paidOrder(data, call);
            JSONObject reasons = new JSONObject(true);
            reasons.put("reasons", data.sectionList("refundReasons"));
            return reasons;
        });
        server.on("mtop.com.jym.service.center.sales.applyRefundInConvCard", call -> applyRefund(data, call));
        server.on("mtop.jym.industry.accounttransfer.sms.send", call -> sendTransferCode(call));
        // the same code for the automatic rebind of an order's account (the card's other way in)
        server.on("mtop.jym.fulfillment.general.flow.send.captcha", call -> sendTransferCode(call));
        server.on("mtop.jym.fulfillment.general.flow.jgame.account.change", call -> changeGameAccount(data, call));
    }

    /** Before a seller publishes in a category: the role-publish guide the data file holds for it, if any. */
    private static Object rolePublishGuide(ShopData data, ShopServer.Call call) {
        call.requireUid();
        JSONObject result = new JSONObject(true);
        result.put("showGuide", false);
        for (JSONObject guide : data.sectionList("rolePublishGuides")) {
            if (guide.getString("categoryId").equals(call.str("categoryId")) && "BEFORE_PUBLISH".equals(call.str("popType"))) {
                result.put("gameId", guide.getString("gameId"));
                result.put("showGuide", true);
                result.put("popContent", guide.getJSONObject("popContent"));
            }
        }
        return ShopServer.dataResult(result);
    }

    /** The signed-in buyer's own order that is paid and not yet delivered. */
    private static JSONObject paidOrder(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        for (JSONObject order : data.sectionList("orders")) {
            if (order.getString("orderId").equals(call.str("orderId")) && uid.equals(order.getString("buyerUid"))) {
                if (!"PAID".equals(order.getString("status"))) {
                    throw new ShopServer.ApiError("FAIL_BIZ_ORDER_STATUS", "订单状态不支持该操作");
                }
                return order;
            }
        }
        throw new ShopServer.ApiError("FAIL_BIZ_ORDER_NOT_EXIST", "订单不存在");
    }

    /** The last account-transfer code sent to each mobile (the SMS gateway is not rebuilt). */
    private static final Map<String, String> TRANSFER_SMS = new ConcurrentHashMap<>();
    /** Each sent code's ticket: the mobile it went to. */
    private static final Map<String, String> TRANSFER_TICKETS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The account-transfer code that this mobile received last, or null. */
    public static String transferSmsInbox(String mobile) {
        return TRANSFER_SMS.get(mobile);
    }

    /** Sends the signed-in user a code to the mobile of the game account to move to; answers the ticket of that code. */
    private static Object sendTransferCode(ShopServer.Call call) {
        call.requireUid();
        String mobile = call.str("mobile");
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
            throw new ShopServer.ApiError("FAIL_BIZ_MOBILE_ERROR", "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        String ticketId = Long.toHexString(RANDOM.nextLong());
        TRANSFER_SMS.put(mobile, code);
        TRANSFER_TICKETS.put(ticketId, mobile);
        return ShopServer.dataResult(ticketId);
    }

    /** Moves the paid order's game account to the mobile whose code (with its ticket) the buyer gives. */
    private static Object changeGameAccount(ShopData data, ShopServer.Call call) {
        JSONObject order = paidOrder(data, call);
        String mobile = call.str("ticketId") == null ? null : TRANSFER_TICKETS.get(call.str("ticketId"));
        if (mobile == null || !String.valueOf(call.str("captcha")).equals(TRANSFER_SMS.get(mobile))) {
            throw new ShopServer.ApiError("FAIL_BIZ_CAPTCHA_ERROR", "验证码错误");
        }
        TRANSFER_SMS.remove(mobile);
        TRANSFER_TICKETS.remove(call.str("ticketId"));
        order.put("gameAccountMobile", mobile);
        JSONObject account = new JSONObject(true);
        account.put("localId", mobile);
        return ShopServer.dataResult(account);
    }

    /** Asks a refund of the paid order from a chat card, for one of the trade center's reasons. */
    private static Object applyRefund(ShopData data, ShopServer.Call call) {
        JSONObject order = paidOrder(data, call);
        requireListed(data, "refundReasons", "id", call.str("firstReasonId"), "退款原因不存在");
        order.put("status", "REFUNDING");
        order.put("refundReason", call.str("firstReasonId"));
        JSONObject result = new JSONObject(true);
        result.put("result", true);
        return ShopServer.dataResult(result);
    }

    /** Refuses a reason id that the data file's [section] does not list under [key]. */
    private static void requireListed(ShopData data, String section, String key, String id, String message) {
        for (JSONObject reason : data.sectionList(section)) {
            if (reason.getString(key).equals(id)) {
                return;
            }
        }
        throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", message);
    }

    /** Cancels the paid order for one of the listed reasons. */
    private static Object cancelTrade(ShopData data, ShopServer.Call call) {
        JSONObject order = paidOrder(data, call);
        requireListed(data, "tradeCancelReasons", "reasonId", call.str("reasonId"), "取消原因不存在");
        order.put("status", "CANCELLED");
        order.put("cancelReason", call.str("reasonId"));
        return ShopServer.dataResult(true);
    }

    /** The report reasons the data file lists for one kind of reported thing (bizType). */
    private static List<JSONObject> disputeOptions(ShopData data, String bizType) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject option : data.sectionList("disputeOptions")) {
            if (bizType != null && option.getJSONArray("bizTypes").contains(Integer.valueOf(bizType.trim()))) {
                JSONObject item = new JSONObject(true);
                item.put("type", option.getInteger("type"));
                item.put("content", option.getString("content"));
                out.add(item);
            }
        }
        return out;
    }

    /** Files a report of the signed-in user; its reason must be one listed for that bizType. */
    private static Object addDisputeRecord(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        String type = call.str("type");
        boolean known = false;
        for (JSONObject option : disputeOptions(data, call.str("bizType"))) {
            known |= option.getString("type").equals(type);
        }
        if (!known) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "举报类型不存在");
        }
        JSONObject record = new JSONObject(true);
        record.put("reportUid", uid);
        record.put("reportedUid", call.str("reportedUid"));
        record.put("bizType", call.str("bizType"));
        record.put("bizId", call.str("bizId"));
        record.put("type", type);
        record.put("content", call.str("content"));
        data.disputeRecords.add(record);
        return ShopServer.dataResult(true);
    }

    /** The search condition of a list request: its own fields, else the search-condition URL. */
    static final class Query {
        String gameId;
        String platformId;
        String categoryId;
        String keyword;
        String sort;
        /** A curated selection ("goodsSelections" of the data file): only its goods are listed. */
        String selectId;
        BigDecimal minPrice;
        BigDecimal maxPrice;
        /** searchCondition groups other than price, keyed by the goods field they name: the values allowed. */
        Map<String, List<String>> fieldValues = new LinkedHashMap<>();
        /** The server menu's picked servers (their ids in getServerList, or "min-max" for a range of their numbers), or null for all. */
        List<String> serverIds;
        int page;
        int pageSize;
    }

    static Query query(ShopData data, ShopServer.Call call) {
        Query q = new Query();
        JSONObject gameCondition = call.object("gameCondition");
        q.gameId = positive(gameCondition.getString("gameId"), positive(call.str("gameId"), null));
        q.platformId = positive(gameCondition.getString("platformId"), positive(call.str("platformId"), null));
        q.categoryId = positive(call.str("categoryId"), null);
        q.keyword = call.str("keyword");
        q.sort = call.str("sort");
        // the server menu's picks: each client's areas with their server ids
        List<String> serverIds = new ArrayList<>();
        String clients = gameCondition.getString("multiClientList");
        for (Object client : clients == null ? new JSONArray() : JSON.parseArray(clients)) {
            JSONArray areas = ((JSONObject) client).getJSONArray("multiAreaList");
            for (Object area : areas == null ? new JSONArray() : areas) {
                JSONArray ids = ((JSONObject) area).getJSONArray("serverIdList");
                if (ids != null) serverIds.addAll(ids.toJavaList(String.class));
                // a range of server numbers comes as "start,end", either end first
                String range = ((JSONObject) area).getString("serverNumberRange");
                if (range != null) {
                    long[] ends = {decimal(range.split(",")[0]).longValue(), decimal(range.split(",")[1]).longValue()};
                    serverIds.add(Math.min(ends[0], ends[1]) + "-" + Math.max(ends[0], ends[1]));
                }
            }
        }
        if (!serverIds.isEmpty() && !serverIds.contains("-1")) q.serverIds = serverIds;
        q.selectId = call.str("selectId");
        if (q.selectId != null && q.selectId.trim().isEmpty()) q.selectId = null;
        String url = call.str("searchConditionUrl");
        if (url != null && !url.isEmpty()) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath() == null ? "" : uri.getPath();
            Matcher game = GAME_PATH.matcher(path);
            if (game.find()) {
                if (q.gameId == null) q.gameId = game.group(1);
                if (q.platformId == null && game.group(2) != null) q.platformId = game.group(2);
            }
            Matcher category = CATEGORY_PATH.matcher(path);
            if (q.categoryId == null && category.find()) q.categoryId = category.group(1);
            if (q.keyword == null) q.keyword = uri.getQueryParameter("keyword");
            if (q.sort == null) q.sort = uri.getQueryParameter("sort");
        }
        // The goods list sends the id of a sort option that getSearchSort listed.
        String sortId = call.str("sortId");
        if (q.sort == null && sortId != null) {
            for (JSONObject option : data.sectionList("goodsSorts")) {
                if (sortId.equals(option.getString("id"))) q.sort = option.getString("sortType");
            }
        }
        // The price group of searchCondition holds "min,max"; either end may be empty.
        JSONObject price = call.object("searchCondition").getJSONObject(PRICE_GROUP);
        if (price != null && price.getJSONArray("conditionList") != null && !price.getJSONArray("conditionList").isEmpty()) {
            String[] range = (price.getJSONArray("conditionList").getString(0) + ",").split(",", -1);
            q.minPrice = decimal(range[0]);
            q.maxPrice = decimal(range[1]);
        }
        for (String group : call.object("searchCondition").keySet()) {
            JSONObject condition = call.object("searchCondition").getJSONObject(group);
            if (PRICE_GROUP.equals(group) || condition == null || condition.getJSONArray("conditionList") == null) continue;
            List<String> values = condition.getJSONArray("conditionList").toJavaList(String.class);
            if (!values.isEmpty()) q.fieldValues.put(group, values);
        }
        q.page = call.integer("page", 1);
        q.pageSize = call.integer("pageSize", 15);
        if (q.page < 1 || q.pageSize < 1 || q.pageSize > 100) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "分页参数错误");
        }
        return q;
    }

    private static BigDecimal decimal(String value) {
        try {
            return value == null || value.trim().isEmpty() ? null : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "价格区间错误: " + value);
        }
    }

    private static String positive(String value, String fallback) {
        if (value == null) return fallback;
        try {
            return Long.parseLong(value.trim()) > 0 ? value.trim() : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static List<JSONObject> filter(ShopData data, Query q) {
        List<JSONObject> found = new ArrayList<>();
        String keyword = q.keyword == null ? null : q.keyword.trim().toLowerCase(Locale.ROOT);
        List<String> selection = null;
        if (q.selectId != null) {
            selection = new ArrayList<>();
            for (JSONObject s : data.sectionList("goodsSelections")) {
                if (q.selectId.equals(s.getString("selectId"))) selection = s.getJSONArray("goodsIds").toJavaList(String.class);
            }
        }
        for (JSONObject goods : data.goods) {
            if (goods.getIntValue("status") != 1) continue;
            if (selection != null && !selection.contains(goods.getString("goodsId"))) continue;
            if (q.gameId != null && !q.gameId.equals(goods.getString("gameId"))) continue;
            if (q.platformId != null && !q.platformId.equals(goods.getString("platformId"))) continue;
            if (q.categoryId != null && !q.categoryId.equals(goods.getString("categoryId"))) continue;
            if (q.serverIds != null && !onServers(q.serverIds, GoodsListMenuApis.serverNo(data, goods.getString("serverName")))) continue;
            if (q.minPrice != null && goods.getBigDecimal("price").compareTo(q.minPrice) < 0) continue;
            if (q.maxPrice != null && goods.getBigDecimal("price").compareTo(q.maxPrice) > 0) continue;
            if (!matchesFields(goods, q.fieldValues)) continue;
            if (keyword != null && !keyword.isEmpty()) {
                String text = (goods.getString("title") + " " + goods.getString("serverName")).toLowerCase(Locale.ROOT);
                if (!text.contains(keyword)) continue;
            }
            found.add(goods);
        }
        Comparator<JSONObject> order;
        if ("price_asc".equals(q.sort)) {
            order = Comparator.comparing(g -> g.getBigDecimal("price"));
        } else if ("price_desc".equals(q.sort)) {
            order = Comparator.comparing((JSONObject g) -> g.getBigDecimal("price")).reversed();
        } else {
            // default: newest first
            order = Comparator.comparing((JSONObject g) -> g.getString("gmtCreate")).reversed();
        }
        found.sort(order.thenComparing(g -> g.getString("goodsId")));
        return found;
    }

    /** Whether a server number is one of the picks: a server id (its number) or a "min-max" range. */
    private static boolean onServers(List<String> picks, long no) {
        for (String pick : picks) {
            String[] ends = (pick + "-" + pick).split("-");
            if (Long.parseLong(ends[0]) <= no && no <= Long.parseLong(ends[1])) return true;
        }
        return false;
    }

    private static boolean matchesFields(JSONObject goods, Map<String, List<String>> fieldValues) {
        for (Map.Entry<String, List<String>> e : fieldValues.entrySet()) {
            // A group that names no goods field (a panel option the data file does not model) filters nothing.
            if (!goods.containsKey(e.getKey())) continue;
            if (!e.getValue().contains(goods.getString(e.getKey()))) return false;
        }
        return true;
    }

    /**
     * The filter panel's condition groups for one game (and category): each group the data file's
     * goodsConditionGroups names, with the distinct values of that goods field among the game's
     * goods on sale as its options. A request without a game is refused.
     */
    private static JSONObject searchConditions(ShopData data, ShopServer.Call call) {
        String gameId = positive(call.str("gameId"), null);
        if (gameId == null) throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "缺少游戏");
        String categoryId = positive(call.str("promotionCategoryId"), null);
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject config : data.sectionList("goodsConditionGroups")) {
            String field = config.getString("groupKey");
            List<String> values = new ArrayList<>();
            for (JSONObject goods : data.goods) {
                if (goods.getIntValue("status") != 1 || !gameId.equals(goods.getString("gameId"))) continue;
                if (categoryId != null && !categoryId.equals(goods.getString("categoryId"))) continue;
                String value = goods.getString(field);
                if (value != null && !values.contains(value)) values.add(value);
            }
            if (values.isEmpty()) continue;
            JSONObject group = new JSONObject(new LinkedHashMap<>(config));
            List<JSONObject> options = new ArrayList<>();
            for (String value : values) {
                JSONObject option = new JSONObject(new LinkedHashMap<>());
                option.put("name", value);
                option.put("valueId", value);
                option.put("groupKey", field);
                options.add(option);
            }
            group.put("searchConditionRespDTOList", options);
            groups.add(group);
        }
        JSONObject info = new JSONObject(new LinkedHashMap<>());
        info.put("respListList", groups);
        // the new-user guide of the goods list: its settings, and for each group it names the
        // value most of the game's goods on sale carry, as the newbie filter to offer
        JSONObject guide = data.section("newUserGuide").getJSONObject("goodsList");
        if (guide != null) {
            List<JSONObject> recommends = new ArrayList<>();
            for (JSONObject group : groups) {
                if (!guide.getJSONArray("recommendGroups").contains(group.getString("groupKey"))) continue;
                String top = null;
                int topCount = 0;
                for (JSONObject option : group.getJSONArray("searchConditionRespDTOList").toJavaList(JSONObject.class)) {
                    int count = 0;
                    for (JSONObject goods : data.goods) {
                        if (goods.getIntValue("status") == 1 && gameId.equals(goods.getString("gameId"))
                                && option.getString("valueId").equals(goods.getString(group.getString("groupKey")))) count++;
                    }
                    if (count > topCount) {
                        top = option.getString("valueId");
                        topCount = count;
                    }
                }
                JSONObject value = new JSONObject(new LinkedHashMap<>());
                value.put("valueId", top);
                value.put("name", top);
                JSONObject recommend = new JSONObject(new LinkedHashMap<>());
                recommend.put("displayName", top);
                recommend.put("groupKey", group.getString("groupKey"));
                recommend.put("actionType", "OPTION");
                recommend.put("values", java.util.Collections.singletonList(value));
                recommends.add(recommend);
            }
            info.put("recommendConditionList", recommends);
            JSONObject config = new JSONObject(new LinkedHashMap<>(guide));
            config.remove("recommendGroups");
            info.put("newUserGoodsListConfig", config);
        }
        return info;
    }

    /** The price group of the filter panel: the data file's preset ranges ("min,max"). */
    private static JSONObject priceCondition(ShopData data) {
        JSONObject group = new JSONObject(new LinkedHashMap<>());
        group.put("groupKey", PRICE_GROUP);
        group.put("groupName", "价格");
        group.put("displayType", "1");     // a range: the menu's preset grid with min and max fields
        group.put("selectType", 1);
        List<JSONObject> options = new ArrayList<>();
        for (JSONObject range : data.sectionList("goodsPriceRanges")) {
            JSONObject option = new JSONObject(new LinkedHashMap<>(range));
            option.put("groupKey", PRICE_GROUP);
            // a preset's bounds as the fields give them: "min,max", or "min" when it has no max
            String[] bounds = (range.getString("valueId") + ",").split(",", -1);
            option.put("conditionOptions", bounds[1].isEmpty() ? bounds[0] : (bounds[0].isEmpty() ? "0" : bounds[0]) + "," + bounds[1]);
            options.add(option);
        }
        group.put("searchConditionRespDTOList", options);
        return group;
    }

    /**
     * Saves the signed-in user's goods-list search (its category, platform and conditions) as a
     * subscription; a search with the same condition id replaces the earlier one. At SUBSCRIBE_LIMIT the answer is a refusal that carries the counts.
     */
    /** How many searches one user may keep subscribed. */
    static final int SUBSCRIBE_LIMIT = 10;

    private static JSONObject subscribe(ShopData data, Map<String, List<JSONObject>> subscriptions, ShopServer.Call call) {
        List<JSONObject> mine = subscriptions.computeIfAbsent(call.requireUid(), k -> new ArrayList<>());
        int limit = SUBSCRIBE_LIMIT;
        String conditionId = call.str("conditionId");
        if (conditionId == null || conditionId.isEmpty()) conditionId = call.requireUid() + "-" + (mine.size() + 1) + "-" + System.nanoTime();
        final String id = conditionId;
        mine.removeIf(s -> id.equals(s.getString("conditionId")));
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        if (mine.size() >= limit) {
            result.put("success", false);
            result.put("message", "订阅已达上限");
        } else {
            JSONObject saved = new JSONObject(new LinkedHashMap<>());
            saved.put("conditionId", id);
            for (String key : new String[]{"gameId", "fcid", "platformId", "searchCondition", "searchConditionUrl", "travelContent", "subscribeScene"}) {
                saved.put(key, call.str(key));
            }
            mine.add(0, saved);
            result.put("success", true);
        }
        result.put("subscribedSize", mine.size());
        result.put("subscribeLimit", limit);
        return ShopServer.dataResult(result);
    }

    private static JSONObject cancelSubscribe(Map<String, List<JSONObject>> subscriptions, ShopServer.Call call) {
        List<JSONObject> mine = subscriptions.computeIfAbsent(call.requireUid(), k -> new ArrayList<>());
        String id = call.str("conditionId");
        boolean removed = mine.removeIf(s -> s.getString("conditionId").equals(id));
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        result.put("success", removed);
        result.put("subscribedSize", mine.size());
        return ShopServer.dataResult(result);
    }

    /** The signed-in user's subscriptions of one category and platform, newest first, a page at a time. */
    private static JSONObject listSubscribes(Map<String, List<JSONObject>> subscriptions, ShopServer.Call call) {
        String fcid = call.str("fcid");
        String platformId = call.str("platformId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : subscriptions.getOrDefault(call.requireUid(), new ArrayList<>())) {
            if (fcid != null && !fcid.equals(s.getString("fcid"))) continue;
            if (platformId != null && !"0".equals(platformId) && !platformId.equals(s.getString("platformId"))) continue;
            found.add(s);
        }
        int page = call.integer("pageNo", 1);
        int pageSize = call.integer("pageSize", 15);
        if (page < 1 || pageSize < 1) throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "分页参数错误");
        int from = Math.min((page - 1) * pageSize, found.size());
        return ShopServer.dataResult(found.subList(from, Math.min(from + pageSize, found.size())));
    }

    /**
     * The subscription manager's page: the signed-in user's saved searches, newest first, each with
     * its game as title, its words (the keyword of its searchConditionUrl) and conditions as "label：value" lines and its reminder setting.
     */
    private static JSONObject subscribeManagerPage(ShopData data, Map<String, List<JSONObject>> subscriptions, ShopServer.Call call) {
        List<JSONObject> mine = subscriptions.getOrDefault(call.requireUid(), new ArrayList<>());
        int page = call.integer("page", 1);
        int pageSize = call.integer("pageSize", 15);
        if (page < 1 || pageSize < 1) throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "分页参数错误");
        List<JSONObject> contents = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, mine.size()); i++) {
            JSONObject saved = mine.get(i);
            JSONObject item = new JSONObject(new LinkedHashMap<>());
            item.put("subscribeId", saved.getString("conditionId"));
            JSONObject game = data.game(saved.getString("gameId"));
            item.put("title", (game == null ? "" : game.getString("gameName") + " ") + "商品订阅");
            item.put("subscribeType", String.valueOf(saved.getString("subscribeScene")).contains("PRICE_TREND") ? "PRICE_TREND" : "NEW_ITEM");
            List<String> lines = new ArrayList<>();
            String url = saved.getString("searchConditionUrl");
            String words = url == null ? null : Uri.parse(url).getQueryParameter("keyword");
            if (words != null && !words.isEmpty()) lines.add("关键词：" + words);
            String travel = saved.getString("travelContent");
            if (travel != null && travel.startsWith("[")) {
                for (JSONObject condition : JSON.parseArray(travel, JSONObject.class)) {
                    lines.add(condition.getString("label") + "：" + condition.getString("value"));
                }
            }
            item.put("searchConditionContent", lines);
            JSONObject push = saved.getJSONObject("pushConfig");
            item.put("pushConfig", push != null ? push : JSON.parseObject("{\"pushStatus\":1,\"gapDays\":0,\"timePeriod\":0}"));
            item.put("searchCondition", saved.getString("searchCondition"));
            item.put("searchConditionUrl", saved.getString("searchConditionUrl"));
            contents.add(item);
        }
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        result.put("page", page);
        result.put("hasNextPage", page * pageSize < mine.size());
        result.put("contents", contents);
        return ShopServer.dataResult(result);
    }

    /** Sets a saved search's reminder: push on or off, every gapDays days (1 or 7), in timePeriod 1-3. */
    private static JSONObject updatePushConfig(Map<String, List<JSONObject>> subscriptions, ShopServer.Call call) {
        for (JSONObject saved : subscriptions.getOrDefault(call.requireUid(), new ArrayList<>())) {
            if (saved.getString("conditionId").equals(call.str("subscribeId"))) {
                int gapDays = call.integer("gapDays", 0);
                int timePeriod = call.integer("timePeriod", 0);
                if ((gapDays != 1 && gapDays != 7) || timePeriod < 1 || timePeriod > 3) {
                    throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "提醒设置错误");
                }
                JSONObject push = new JSONObject(new LinkedHashMap<>());
                push.put("pushStatus", call.integer("pushStatus", 1));
                push.put("gapDays", gapDays);
                push.put("timePeriod", timePeriod);
                saved.put("pushConfig", push);
                return ShopServer.dataResult(true);
            }
        }
        return ShopServer.dataResult(false);
    }

    private static Object search(ShopData data, Map<String, List<JSONObject>> subscriptions, ShopServer.Call call) {
        Query q = query(data, call);
        List<JSONObject> found = filter(data, q);
        int from = Math.min((q.page - 1) * q.pageSize, found.size());
        int to = Math.min(from + q.pageSize, found.size());
        List<String> favourites = call.uid == null ? new ArrayList<>() : data.favourites.getOrDefault(call.uid, new ArrayList<>());
        List<JSONObject> comps = new ArrayList<>();
        for (int i = from; i < to; i++) {
            JSONObject goods = card(data, found.get(i), favourites);
            goods.put("position", i);
            JSONObject comp = new JSONObject(true);
            comp.put("type", GOODS_COMPONENT_TYPE);
            comp.put("subType", bigImageCategory(data, found.get(i).getString("categoryId")) ? GOODS_CARD_BIG_IMAGE : GOODS_CARD_NORMAL);
            comp.put("data", goods);
            comps.add(comp);
        }
        String conditionId = (q.gameId == null ? "0" : q.gameId) + "-" + found.size();
        // a search that finds nothing is told apart by what it asked: its category, platform, servers, keyword and conditions
        if (found.isEmpty()) conditionId += "-" + Integer.toHexString(java.util.Objects.hash(q.categoryId, q.platformId,
                q.keyword, q.minPrice, q.maxPrice, q.fieldValues, q.serverIds));
        JSONObject trend = q.page == 1 && q.selectId == null && !found.isEmpty()
                ? priceTrend(data, q, found, subscribedTrend(subscriptions, call.uid, conditionId)) : null;
        if (trend != null) comps.add(0, trend);
        JSONObject hot = q.page == 1 && q.selectId == null ? hotOptions(data, q) : null;
        if (hot != null) comps.add(0, hot);
        JSONObject result = new JSONObject(true);
        result.put("deliverComps", comps);
        result.put("hasNextPage", to < found.size());
        result.put("searchConditionId", conditionId);
        return ShopServer.dataResult(result);
    }

    /**
     * The price trend card heading the goods of a category the data file's goodsPriceTrends
     * names: the lowest, mean and highest price of the goods found, and whether the signed-in user
     * follows this search's price trend.
     */
    private static JSONObject priceTrend(ShopData data, Query q, List<JSONObject> found, boolean subscribed) {
        for (JSONObject config : data.sectionList("goodsPriceTrends")) {
            if (!config.getString("gameId").equals(q.gameId) || !config.getString("categoryId").equals(q.categoryId)) continue;
            BigDecimal min = null, max = null, sum = BigDecimal.ZERO;
            for (JSONObject goods : found) {
                BigDecimal price = goods.getBigDecimal("price");
                if (min == null || price.compareTo(min) < 0) min = price;
                if (max == null || price.compareTo(max) > 0) max = price;
                sum = sum.add(price);
            }
            BigDecimal avg = sum.divide(BigDecimal.valueOf(found.size()), 2, java.math.RoundingMode.HALF_UP);
            JSONObject info = new JSONObject(true);
            info.put("minPrice", trendPrice("最低价", min));
            info.put("curPrice", trendPrice("均价", avg));
            info.put("maxPrice", trendPrice("最高价", max));
            info.put("subscribeStatus", subscribed);
            info.put("statusBtnTitle", config.getString("subscribeTitle"));
            info.put("statusBtnTitleOnSubscribe", config.getString("subscribedTitle"));
            info.put("btnDescOnSubscribe", config.getString("subscribedDesc"));
            JSONObject card = new JSONObject(true);
            card.put("title", config.getString("title"));
            card.put("priceInfo", info);
            JSONObject comp = new JSONObject(true);
            comp.put("type", "11");
            comp.put("data", card);
            return comp;
        }
        return null;
    }

    private static JSONObject trendPrice(String text, BigDecimal price) {
        JSONObject desc = new JSONObject(true);
        desc.put("text", text);
        desc.put("price", price);
        desc.put("unit", "￥");
        return desc;
    }

    private static boolean subscribedTrend(Map<String, List<JSONObject>> subscriptions, String uid, String conditionId) {
        for (JSONObject saved : uid == null ? new ArrayList<JSONObject>() : subscriptions.getOrDefault(uid, new ArrayList<>())) {
            if (conditionId.equals(saved.getString("conditionId"))
                    && String.valueOf(saved.getString("subscribeScene")).contains("PRICE_TREND")) return true;
        }
        return false;
    }

    /**
     * The hot option strip heading the first page of a category the data file's goodsHotConditions
     * names: for each group it lists, the values of that goods field among the game's goods on sale
     * there, each a chip that picks the value in its filter group.
     */
    static JSONObject hotOptions(ShopData data, Query q) {
        for (JSONObject config : data.sectionList("goodsHotConditions")) {
            if (!config.getString("gameId").equals(q.gameId) || !config.getString("categoryId").equals(q.categoryId)) continue;
            int lines = config.getIntValue("lines");
            List<JSONObject> options = new ArrayList<>();
            for (String field : config.getJSONArray("groupKeys").toJavaList(String.class)) {
                List<String> values = new ArrayList<>();
                for (JSONObject goods : data.goods) {
                    if (goods.getIntValue("status") != 1 || !q.gameId.equals(goods.getString("gameId"))
                            || !q.categoryId.equals(goods.getString("categoryId"))) continue;
                    if (q.platformId != null && !q.platformId.equals(goods.getString("platformId"))) continue;
                    String value = goods.getString(field);
                    if (value == null || values.contains(value)) continue;
                    values.add(value);
                    JSONObject option = new JSONObject(true);
                    option.put("type", 3);
                    option.put("groupKey", field);
                    option.put("valueId", value);
                    option.put("name", value);
                    option.put("lines", lines);
                    options.add(option);
                }
            }
            JSONObject tips = new JSONObject(true);
            tips.put("lines", lines);
            tips.put("hotCategoryConditionDTOList", options);
            JSONObject comp = new JSONObject(true);
            comp.put("type", "10009");
            comp.put("data", tips);
            return comp;
        }
        return null;
    }

    /**
     * What an empty or thin search is offered: another category of the game whose goods on sale match
     * the keyword (type 1), else the words of the titles of the game's goods on sale in the searched
     * category and platform, the game's name left out, newest goods first (type 2).
     */
    private static JSONObject lessRecommend(ShopData data, ShopServer.Call call) {
        Query q = query(data, call);
        JSONObject game = q.gameId == null ? null : data.game(q.gameId);
        JSONObject result = new JSONObject(true);
        if (q.keyword != null && !q.keyword.trim().isEmpty()) {
            String category = q.categoryId;
            q.categoryId = null;
            for (JSONObject goods : filter(data, q)) {
                if (goods.getString("categoryId").equals(category)) continue;
                for (JSONObject c : data.sectionList("goodsCategories")) {
                    if (!c.getString("id").equals(goods.getString("categoryId"))) continue;
                    result.put("type", 1);
                    JSONObject other = new JSONObject(true);
                    other.put("id", c.getString("id"));
                    other.put("name", c.getString("name"));
                    result.put("category", other);
                    return result;
                }
            }
            q.categoryId = category;
        }
        q.keyword = null;
        List<String> words = new ArrayList<>();
        for (JSONObject goods : filter(data, q)) {
            for (String word : goods.getString("title").trim().split("\\s+")) {
                if (game != null && word.equals(game.getString("gameName"))) continue;
                if (!words.contains(word)) words.add(word);
            }
        }
        result.put("type", 2);
        result.put("keywordList", words);
        return result;
    }

    private static boolean bigImageCategory(ShopData data, String categoryId) {
        for (JSONObject category : data.sectionList("goodsCategories")) {
            if (category.getString("id").equals(categoryId)) return category.getBooleanValue("useBigImageCard");
        }
        return false;
    }

    /** The goods as a list card (GoodsListBean fields). */
    static JSONObject card(ShopData data, JSONObject goods, List<String> favourites) {
        JSONObject card = new JSONObject(true);
        for (String key : new String[]{"goodsId", "title", "price", "originPrice", "serverName", "imgUrl",
                "gmtCreate", "sellerId", "status", "description", "images", "inspectReportBasicInfoDTO", "tagMap"}) {
            if (goods.containsKey(key)) card.put(key, goods.get(key));
        }
        card.put("detailUrl", "https://m.shop.example/goods/" + goods.getString("goodsId"));
        JSONObject game = data.game(goods.getString("gameId"));
        if (game != null) {
            JSONObject category = new JSONObject(true);
            category.put("gameId", game.getString("gameId"));
            category.put("gameName", game.getString("gameName"));
            card.put("category", category);
        }
        // the key properties: the goods' server, tagged gameServer (the cards and the favourites' share read it)
        List<JSONObject> keyProperties = new ArrayList<>();
        if (goods.containsKey("serverName")) {
            JSONObject property = new JSONObject(true);
            property.put("propertyName", "区服");
            property.put("propertyTags", List.of("gameServer"));
            JSONObject value = new JSONObject(true);
            value.put("value", goods.getString("serverName"));
            JSONObject server = new JSONObject(true);
            server.put("property", property);
            server.put("propertyValue", value);
            keyProperties.add(server);
        }
        card.put("keyProperties", keyProperties);
        JSONObject fav = new JSONObject(true);
        fav.put("favorite", favourites.contains(goods.getString("goodsId")));
        card.put("favGoodsInfo", fav);
        return card;
    }

    private static Object detail(ShopData data, ShopServer.Call call) {
        String goodsId = call.str("goodsId");
        if (goodsId == null || goodsId.isEmpty()) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "goodsId缺失");
        }
        JSONObject goods = data.goods(goodsId);
        if (goods == null) {
            throw new ShopServer.ApiError("FAIL_BIZ_GOODS_NOT_EXIST", "商品不存在");
        }
        List<String> favourites = call.uid == null ? new ArrayList<>() : data.favourites.getOrDefault(call.uid, new ArrayList<>());
        return ShopServer.dataResult(card(data, goods, favourites));
    }

    private static List<String> idList(ShopServer.Call call) {
        String json = call.str("goodsIdList");
        if (json == null || json.isEmpty()) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "goodsIdList缺失");
        }
        return JSON.parseArray(json, String.class);
    }

    /**
     * The signed-in user's favourite goods, newest first, a page at a time: each record's id is its
     * place in the order they were added (1 = first), and endId asks for the records before it.
     */
    private static Object favouriteList(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        int pageSize = Math.max(1, call.integer("pageSize", 15));
        int endId = call.integer("endId", Integer.MAX_VALUE);
        List<String> list = new ArrayList<>(data.favourites.getOrDefault(uid, new ArrayList<>()));
        List<JSONObject> records = new ArrayList<>();
        boolean hasNext = false;
        for (int id = Math.min(endId - 1, list.size()); id >= 1; id--) {
            if (records.size() == pageSize) {
                hasNext = true;
                break;
            }
            JSONObject goods = data.goods(list.get(id - 1));
            JSONObject record = new JSONObject(true);
            record.put("id", id);
            record.put("uid", uid);
            record.put("goodsId", list.get(id - 1));
            if (goods != null) {
                record.put("goodsStatus", goods.getInteger("status"));
                record.put("currentPrice", goods.getBigDecimal("price"));
                record.put("goods", card(data, goods, list));
            }
            records.add(record);
        }
        JSONObject page = new JSONObject(true);
        page.put("hasNext", hasNext);
        page.put("list", records);
        return ShopServer.dataResult(page);
    }

    /** The favourites page's tabs: how many goods the user keeps and shops the user follows. */
    private static Object favouriteTabs(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        JSONObject tabs = new JSONObject(true);
        tabs.put("goodsFavoriteCount", data.favourites.getOrDefault(uid, new ArrayList<>()).size());
        tabs.put("shopFavoriteCount", shopsOf(data, uid).size());
        tabs.put("favorListTabShow", 1);
        tabs.put("focusListTabShow", 1);
        return ShopServer.dataResult(tabs);
    }

    private static List<JSONObject> shopsOf(ShopData data, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject shop : data.sectionList("followedShops")) {
            if (uid.equals(shop.getString("uid"))) out.add(shop);
        }
        return out;
    }

    private static Object followedShops(ShopData data, ShopServer.Call call) {
        JSONObject page = new JSONObject(true);
        page.put("hasNext", false);
        page.put("list", shopsOf(data, call.requireUid()));
        return ShopServer.dataResult(page);
    }

    private static Object addFavourite(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        String goodsId = call.str("goodsId");
        if (goodsId == null || data.goods(goodsId) == null) {
            throw new ShopServer.ApiError("FAIL_BIZ_GOODS_NOT_EXIST", "商品不存在");
        }
        List<String> list = data.favourites.computeIfAbsent(uid, k -> new ArrayList<>());
        synchronized (list) {
            if (!list.contains(goodsId)) list.add(goodsId);
        }
        return ShopServer.dataResult(true);
    }

    private static Object favouriteState(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        List<String> list = data.favourites.getOrDefault(uid, new ArrayList<>());
        Map<String, Boolean> state = new LinkedHashMap<>();
        for (String goodsId : idList(call)) {
            state.put(goodsId, list.contains(goodsId));
        }
        return ShopServer.dataResult(state);
    }

    private static Object removeFavourites(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        List<String> list = data.favourites.getOrDefault(uid, new ArrayList<>());
        boolean removed;
        synchronized (list) {
            removed = list.removeAll(idList(call));
        }
        return ShopServer.dataResult(removed);
    }
}
