// Stand-in for the shop's API server: the order actions that the chat's cards send. The buyer of a
// cloud-game order being played or inspected starts a cloud session of it (one at a time, valid for
// the data file's cloudGameSession minutes); the buyer of a finished order has its account rebound
// to them once (the answer says why not otherwise); the party that a dispute (an order's "dispute")
// orders to pay gets a pay order of the refund or of the latest execution fund, for the pay SDK; a
// seller confirms the merchant's quote of a recycle order once (recycleOrders). Registered with the
// order APIs (OrderApis.register).
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

final class OrderApisCardActions {
    private OrderApisCardActions() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.fulfillment.general.flow.cloudgame.session.start", call -> cloudSession(data, call));
        server.on("mtop.jym.fulfillment.general.flow.trigger.rebind", call -> rebind(data, call));
        server.on("mtop.norrirel.trade.center.order.refreshRefundPayOrder", call -> disputePay(data, call, "refundAmount"));
        server.on("mtop.norrirel.trade.center.order.payLatestDisputeExecutionFund", call -> disputePay(data, call, "executionFund"));
        server.on("mtop.com.jym.merchant.recycleV2.confirm", call -> confirmRecycle(data, call));
    }

    /** The order (orderId) whose buyer is the caller. */
    private static JSONObject buyerOrder(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        for (JSONObject order : data.sectionList("orders")) {
            if (order.getString("orderId").equals(call.str("orderId")) && uid.equals(order.getString("buyerUid"))) {
                return order;
            }
        }
        throw new ShopServer.ApiError("FAIL_BIZ_ORDER_NOT_EXIST", "订单不存在");
    }

    private static Object cloudSession(ShopData data, ShopServer.Call call) {
        JSONObject order = buyerOrder(data, call);
        String status = order.getString("status");
        if (!order.getBooleanValue("cloudGame") || !("PAID".equals(status) || "PLAYING".equals(status)
                || OrderApis.INSPECTING.equals(status))) {
            throw new ShopServer.ApiError("FAIL_BIZ_ORDER_STATUS", "订单状态不支持云游");
        }
        JSONObject session = order.getJSONObject("cloudSession");
        if (session == null || session.getLongValue("expiredTime") <= System.currentTimeMillis()) {
            JSONObject settings = data.section("cloudGameSession");
            JSONObject goods = data.goods(order.getString("goodsId"));
            session = new JSONObject(true);
            session.put("orderId", Long.parseLong(order.getString("orderId")));
            session.put("cloudGameId", "cg-" + goods.getString("gameId"));
            session.put("openId", "open-" + call.uid);
            session.put("session", UUID.randomUUID().toString());
            session.put("token", UUID.randomUUID().toString());
            session.put("expiredTime", System.currentTimeMillis() + settings.getLongValue("minutes") * 60_000L);
            session.put("warningMessage", settings.getString("warningMessage"));
            session.put("warningMessageShort", settings.getString("warningMessageShort"));
            order.put("cloudSession", session);
        }
        return ShopServer.dataResult(session);
    }

    private static Object rebind(ShopData data, ShopServer.Call call) {
        JSONObject order = buyerOrder(data, call);
        JSONObject result = new JSONObject(true);
        if (order.getBooleanValue("rebound")) {
            result.put("rebindFailCode", "ALREADY_REBOUND");
            result.put("rebindFailMsg", "账号已换绑，请勿重复提交");
        } else if (!"CONFIRMED".equals(order.getString("status"))) {
            result.put("rebindFailCode", "ORDER_STATUS");
            result.put("rebindFailMsg", "交易完成后才能换绑账号");
        } else {
            order.put("rebound", true);
        }
        result.put("rebindSuccess", !result.containsKey("rebindFailCode"));
        return ShopServer.dataResult(result);
    }

    /** A new pay order of the dispute's [amountKey] for its payer; the pay SDK takes its payInfo. */
    private static Object disputePay(ShopData data, ShopServer.Call call, String amountKey) {
        String uid = call.requireUid();
        for (JSONObject order : data.sectionList("orders")) {
            JSONObject dispute = order.getJSONObject("dispute");
            if (!order.getString("orderId").equals(call.str("orderId")) || dispute == null
                    || !uid.equals(order.getString(dispute.getString("payer")))) {
                continue;
            }
            String amount = dispute.getString(amountKey);
            if (amount == null) {
                throw new ShopServer.ApiError("FAIL_BIZ_NOTHING_TO_PAY", "无需支付");
            }
            String fundOrderNo = "F" + order.getString("orderId") + "-" + UUID.randomUUID().toString().substring(0, 8);
            dispute.put("payOrder", fundOrderNo);
            JSONObject result = new JSONObject(true);
            result.put("payMode", "ALIPAY");
            result.put("fundOrderNo", fundOrderNo);
            result.put("payInfo", "out_trade_no=" + fundOrderNo + "&total_amount=" + amount + "&subject=" + amountKey);
            result.put("payStatus", 0);
            result.put("payPrice", amount);
            return ShopServer.dataResult(result);
        }
        throw new ShopServer.ApiError("FAIL_BIZ_ORDER_NOT_EXIST", "订单不在纠纷中");
    }

    private static Object confirmRecycle(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        for (JSONObject recycle : data.sectionList("recycleOrders")) {
            if (recycle.getString("recycleOrderId").equals(call.str("recycleOrderId")) && uid.equals(recycle.getString("sellerUid"))) {
                JSONObject result = new JSONObject(true);
                result.put("isSuccess", !"CONFIRMED".equals(recycle.getString("status")));
                if (!result.getBooleanValue("isSuccess")) {
                    result.put("errorTitle", "该回收单已确认，请勿重复提交");
                }
                recycle.put("status", "CONFIRMED");
                return ShopServer.dataResult(result);
            }
        }
        throw new ShopServer.ApiError("FAIL_BIZ_RECYCLE_ORDER_NOT_EXIST", "回收单不存在");
    }
}
