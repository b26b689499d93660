// Stand-in for the shop's API server: the rental account login of a buyer's rental order (an order of the
// data file with a "rental" part): the login's set-up (game package, login script, VPN, cheat apps, guide
// links), the device check's failure reports and the login script's progress notes, both kept on the
// order. Registered with the order APIs (OrderApis.register).
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class RentalApis {
    private RentalApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.fullfillment.general.op.rental.getlogindeviceprepareinfo", call -> prepareInfo(data, call));
        server.on("mtop.jym.fullfillment.general.op.rental.logindevicecallback", call -> deviceCallback(data, call));
        server.on("mtop.jym.fullfillment.general.op.rental.buyerscriptnotify", call -> scriptNotify(data, call));
    }

    /** The signed-in buyer's rental order bizOrderId. */
    private static JSONObject rentalOrder(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        String orderId = call.str("bizOrderId");
        for (JSONObject order : data.sectionList("orders")) {
            if (order.getString("orderId").equals(orderId) && uid.equals(order.getString("buyerUid"))) {
                if (order.getJSONObject("rental") == null) {
                    throw new ShopServer.ApiError("FAIL_BIZ_ORDER_STATUS", "该订单不是租号订单");
                }
                return order;
            }
        }
        throw new ShopServer.ApiError("FAIL_BIZ_ORDER_NOT_EXIST", "订单不存在");
    }

    private static Object prepareInfo(ShopData data, ShopServer.Call call) {
        JSONObject order = rentalOrder(data, call);
        JSONObject info = new JSONObject(true);
        info.put("bizOrderId", order.getString("orderId"));
        info.putAll(order.getJSONObject("rental"));
        return ShopServer.dataResult(info);
    }

    private static void note(JSONObject order, String key, JSONObject entry) {
        JSONArray list = order.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            order.put(key, list);
        }
        list.add(entry);
    }

    private static Object deviceCallback(ShopData data, ShopServer.Call call) {
        JSONObject order = rentalOrder(data, call);
        JSONObject report = new JSONObject(true);
        report.put("success", "true".equals(call.str("success")));
        report.put("errorMsg", call.object("callbackData").getString("errorMsg"));
        note(order, "loginDeviceReports", report);
        return ShopServer.dataResult(true);
    }

    private static Object scriptNotify(ShopData data, ShopServer.Call call) {
        JSONObject order = rentalOrder(data, call);
        JSONObject entry = new JSONObject(true);
        entry.put("scene", call.str("scene"));
        note(order, "scriptNotes", entry);
        return ShopServer.dataResult(true);
    }
}
