// Stand-in for the shop's API server: the ObleVio (Power Page) page APIs. Each page is described in shop-data.json
// under "obleVioPages" by its pageCode (title, the records it lists, its card template, the event a tap on a
// record runs); the answer is the page protocol (global, container, data, hierarchy, endpoint) built from those
// records and the request's params.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ObleVioApis {
    private ObleVioApis() {
    }

    static void register(ShopServer server, ShopData data) {
        String[] apis = {
                "mtop.com.jym.trade.general.dx.ObleVioService.getObleVio",
                "mtop.com.jym.trade.general.dx.ObleVioService.getEndGamePage",
                "mtop.com.jym.trade.general.dx.ObleVioService.getEndGameDetail",
                "mtop.com.jym.imserver.ObleVioHsfService.getMsgObleVio",
                "mtop.com.jym.live.interactive.dx.ObleVioService.liveMainPage",
                "mtop.com.jym.layout.hsf.ObleVioService.getGameZonePage",
        };
        for (String api : apis) {
            server.on(api, call -> page(data, call));
        }
    }

    /**
     * The page's params: the "parameters" JSON the page sends, its bizParams merged in (a list of
     * bizParams names the one goods the page is about).
     */
    private static JSONObject params(ShopServer.Call call) {
        JSONObject params = call.object("parameters");
        if (params == null) {
            params = call.params;
        }
        Object biz = params.get("bizParams");
        if (biz instanceof String && ((String) biz).trim().startsWith("{")) {
            params.putAll(JSONObject.parseObject((String) biz));
        } else if (biz instanceof JSONObject) {
            params.putAll((JSONObject) biz);
        }
        Object list = params.get("bizParams");
        if (list instanceof JSONArray && !((JSONArray) list).isEmpty() && !params.containsKey("goodsId")) {
            params.put("goodsId", ((JSONArray) list).getString(0));
        }
        return params;
    }

    private static Object page(ShopData data, ShopServer.Call call) {
        JSONObject params = params(call);
        String pageCode = params.getString("pageCode");
        JSONObject page = pageCode == null ? null : data.section("obleVioPages").getJSONObject(pageCode);
        if (page == null) {
            throw new ShopServer.ApiError("FAIL_BIZ_PAGE_NOT_FOUND", "页面不存在: " + pageCode);
        }
        List<JSONObject> records = records(data, page.getString("source"), params);

        JSONObject template = page.getJSONObject("template");
        String itemType = template.getString("name");
        JSONObject container = new JSONObject(true);
        JSONObject templateInfo = template.clone();
        templateInfo.put("containerType", "pelrito");
        templateInfo.put("type", new JSONArray(new ArrayList<Object>(java.util.Arrays.asList(itemType, "pageTitle"))));
        JSONArray containers = new JSONArray();
        containers.add(templateInfo);
        container.put("data", containers);

        JSONObject components = new JSONObject(true);
        JSONObject structure = new JSONObject(true);
        components.put("page", component("page", "page", null));
        JSONObject titleFields = new JSONObject(true);
        titleFields.put("title", page.getString("title"));
        components.put("header", component("header", "header", null));
        components.put("title", component("pageTitle", "title", titleFields));
        components.put("body", component("body", "body", null));
        JSONArray bodyKeys = new JSONArray();
        for (int i = 0; i < records.size(); i++) {
            String key = itemType + "_" + i;
            components.put(key, component(itemType, itemType, DxPageApis.withTap(page, records.get(i))));
            bodyKeys.add(key);
        }
        structure.put("page", new JSONArray(new ArrayList<Object>(java.util.Arrays.asList("header", "body"))));
        structure.put("header", new JSONArray(new ArrayList<Object>(java.util.Collections.singletonList("title"))));
        structure.put("body", bodyKeys);
        JSONObject hierarchy = new JSONObject(true);
        hierarchy.put("root", "page");
        hierarchy.put("structure", structure);

        JSONObject jymGlobal = new JSONObject(true);
        jymGlobal.put("isSuccess", "true");
        jymGlobal.put("hasMore", "false");
        JSONObject global = new JSONObject(true);
        global.put("jymGlobal", jymGlobal);
        global.put("bizName", page.getString("title"));
        global.put("args", params);

        JSONObject result = new JSONObject(true);
        result.put("global", global);
        result.put("container", container);
        result.put("data", components);
        result.put("hierarchy", hierarchy);
        result.put("endpoint", new JSONObject());
        return result;
    }

    private static JSONObject component(String type, String tag, JSONObject fields) {
        JSONObject component = new JSONObject(true);
        component.put("type", type);
        component.put("tag", tag);
        component.put("fields", fields == null ? new JSONObject() : fields.clone());
        return component;
    }

    /** "goods": the goods of the params' goodsId or gameId (all when neither); "games": every game. */
    private static List<JSONObject> records(ShopData data, String source, JSONObject params) {
        List<JSONObject> out = new ArrayList<>();
        if ("games".equals(source)) {
            out.addAll(data.games);
        } else if ("goods".equals(source)) {
            String goodsId = params.getString("goodsId");
            String gameId = params.getString("gameId");
            for (JSONObject goods : data.goods) {
                if ((goodsId == null || goodsId.equals(goods.getString("goodsId")))
                        && (gameId == null || gameId.equals(goods.getString("gameId")))) {
                    out.add(goods);
                }
            }
        }
        return out;
    }
}
