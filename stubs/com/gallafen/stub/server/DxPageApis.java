// Stand-in for the shop's API server: the APIs of the DX load pages (router key pelrito_load). Each API is
// described in shop-data.json under "dxPages" by its name (page name, title, the records it shows, its card
// template, the event a tap on a record runs); the answer is the page's one card (its template, the title and
// the records) as the components text, with the page's stat (its name and the request's params).
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class DxPageApis {
    private DxPageApis() {
    }

    static void register(ShopServer server, ShopData data) {
        for (Map.Entry<String, Object> e : data.section("dxPages").entrySet()) {
            JSONObject page = (JSONObject) e.getValue();
            server.on(e.getKey(), call -> page(data, page, call));
        }
    }

    /**
     * The record as a card shows it: with the page's "onTap" (the event a tap on it runs), each
     * {key} in it replaced by the record's value, when the page names one.
     */
    static JSONObject withTap(JSONObject page, JSONObject record) {
        String tap = page.getString("onTap");
        if (tap == null) {
            return record;
        }
        for (Map.Entry<String, Object> e : record.entrySet()) {
            tap = tap.replace("{" + e.getKey() + "}", String.valueOf(e.getValue()));
        }
        JSONObject card = record.clone();
        card.put("onTap", JSONObject.parseObject(tap));
        return card;
    }

    private static Object page(ShopData data, JSONObject page, ShopServer.Call call) {
        String gameId = call.str("gameId");
        JSONArray items = new JSONArray();
        if ("games".equals(page.getString("source"))) {
            for (JSONObject game : data.games) {
                items.add(withTap(page, game));
            }
        } else if ("goods".equals(page.getString("source"))) {
            for (JSONObject goods : data.goods) {
                if (gameId == null || gameId.equals(goods.getString("gameId"))) {
                    items.add(withTap(page, goods));
                }
            }
        }
        JSONObject card = new JSONObject(true);
        card.put("template", page.getJSONObject("template"));
        card.put("title", page.getString("title"));
        card.put("items", items);
        JSONArray components = new JSONArray();
        components.add(card);

        JSONObject pageStat = new JSONObject(true);
        pageStat.put("pageName", page.getString("pageName"));
        pageStat.put("args", call.params);
        JSONObject result = new JSONObject(true);
        result.put("components", components.toJSONString());
        result.put("pageStat", pageStat);
        JSONObject answer = new JSONObject(true);
        answer.put("result", result);
        return answer;
    }
}
