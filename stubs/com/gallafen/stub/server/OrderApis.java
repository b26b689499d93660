// Stand-in for the shop's API server: the orders of the data file's users; for a cloud-game order
// under inspection, the buyer may ask why to cancel it and cancel it with one of those reasons.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class OrderApis {
    /** An inspected cloud-game order waits for the buyer to confirm or cancel it. */
    static final String INSPECTING = "INSPECTING";
    static final String CANCELLED = "CANCELLED";

    private OrderApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.fulfillment.general.flow.cloudgame.imcard.cp.query", call -> cancelOptions(data, call));
        server.on("mtop.jym.fulfillment.general.flow.inspect.confirm.purchase", call -> confirmPurchase(data, call));
        OrderApisSharePassword.register(server, data);
        OrderApisSeller.register(server, data);
        DxPageApis.register(server, data);
        ZhimaApis.register(server, data);
        RentalApis.register(server, data);
        OrderApisCardActions.register(server, data);
    }

    /** The buyer's own cloud-game order that is still under inspection. */
    private static JSONObject inspectedOrder(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        String orderId = call.str("orderId");
        for (JSONObject order : data.sectionList("orders")) {
            if (order.getString("orderId").equals(orderId) && uid.equals(order.getString("buyerUid"))) {
                if (!order.getBooleanValue("cloudGame") || !INSPECTING.equals(order.getString("status"))) {
                    throw new ShopServer.ApiError("FAIL_BIZ_ORDER_STATUS", "订单状态不支持该操作");
                }
                return order;
            }
        }
        throw new ShopServer.ApiError("FAIL_BIZ_ORDER_NOT_EXIST", "订单不存在");
    }

    private static Object cancelOptions(ShopData data, ShopServer.Call call) {
        inspectedOrder(data, call);
        JSONObject reasons = data.section("cloudGameCancel");
        JSONObject result = new JSONObject(true);
        result.put("tips", reasons.getString("tips"));
        result.put("applyReasonList", reasons.getJSONArray("reasons"));
        return ShopServer.dataResult(result);
    }

    /** Cancels the purchase (confirmPurchase false) for one of the listed reasons; confirming keeps it. */
    private static Object confirmPurchase(ShopData data, ShopServer.Call call) {
        JSONObject order = inspectedOrder(data, call);
        if (!"false".equals(call.str("confirmPurchase"))) {
            order.put("status", "CONFIRMED");
            return ShopServer.dataResult(true);
        }
        List<String> codes = new ArrayList<>();
        for (Object reason : data.section("cloudGameCancel").getJSONArray("reasons")) {
            codes.add(((JSONObject) reason).getString("code"));
        }
        if (!codes.contains(call.str("reasonId"))) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "取消原因不存在");
        }
        order.put("status", CANCELLED);
        order.put("cancelReason", call.str("reasonId"));
        return ShopServer.dataResult(true);
    }
}
