// Stand-in for the shop's API server: the order panel of an order's group chat. A member of the
// group (as the IM engine lists its members) gets the order's card (its goods, price, status, the
// group's size) and the order's process: the steps of its kind of order (orderFlows), those before
// the order's status done, the one it is at current (failed if the status ends the trade there),
// with the buttons that step offers the caller's side of the order (the chat's bottom bar). A member
// answers a fulfilment card of the group once (its text or pictures, the card's op.card.submit
// button); the card's current info (op.card.extInfo) is that answer, none before it.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ImOrderFlowApis {
    private ImOrderFlowApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.imserver.im.top.card.get", call -> orderCard(data, call));
        server.on("mtop.jym.imserver.im.top.flow.get", call -> orderFlow(data, call));
        // group cid|card message id -> the answer a member gave on the card, one line a text or picture
        Map<String, String> answers = new ConcurrentHashMap<>();
        server.on("mtop.jym.fulfillment.general.flow.op.card.submit", call -> {
            ImChatApis.requireMember(call, call.str("appCid"));
            JSONArray msgList = call.str("msgList") == null ? null : JSON.parseArray(call.str("msgList"));
            if (call.str("imMessageId") == null || msgList == null || msgList.isEmpty()) {
                throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "请填写内容");
            }
            String answer = String.join("\n", msgList.toJavaList(String.class));
            if (answers.putIfAbsent(call.str("appCid") + "|" + call.str("imMessageId"), answer) != null) {
                throw new ShopServer.ApiError("FAIL_BIZ_CARD_SUBMITTED", "已提交，请勿重复提交");
            }
            return ShopServer.dataResult("true");
        });
        server.on("mtop.jym.fulfillment.general.flow.op.card.extInfo", call -> {
            String answer = answers.get(groupCid(data, call, call.str("orderId")) + "|" + call.str("messageId"));
            if (answer == null) {
                return ShopServer.dataResult(null);
            }
            JSONObject content = new JSONObject(true);
            content.put("cardContent", answer);
            JSONObject update = new JSONObject(true);
            update.put("dataType", "custom_msg");
            update.put("content", content);
            return ShopServer.dataResult(update.toJSONString());
        });
    }

    /** The group chat of the order, if the caller is one of its members. */
    private static String groupCid(ShopData data, ShopServer.Call call, String orderId) {
        String uid = call.requireUid();
        for (JSONObject group : data.sectionList("imGroups")) {
            List<String> members = com.alibaba.dingpaas.aim.AIMLocalModule.conversationMembers(group.getString("cid"));
            if (group.getJSONObject("extension").getString("orderId").equals(orderId)
                    && members != null && members.contains(uid)) {
                return group.getString("cid");
            }
        }
        throw new ShopServer.ApiError("FAIL_BIZ_CONVERSATION_NOT_EXIST", "会话不存在");
    }

    /** The members of the group chat of the order (bizOrderId), if the caller is one of them. */
    private static List<String> members(ShopData data, ShopServer.Call call) {
        return com.alibaba.dingpaas.aim.AIMLocalModule.conversationMembers(groupCid(data, call, call.str("bizOrderId")));
    }

    private static JSONObject order(ShopData data, ShopServer.Call call) {
        for (JSONObject order : data.sectionList("orders")) {
            if (order.getString("orderId").equals(call.str("bizOrderId"))) {
                return order;
            }
        }
        throw new ShopServer.ApiError("FAIL_BIZ_ORDER_NOT_EXIST", "订单不存在");
    }

    private static Object orderCard(ShopData data, ShopServer.Call call) {
        int memberCount = members(data, call).size();
        JSONObject order = order(data, call);
        JSONObject card = cardOf(data, order);
        card.put("memberCount", memberCount);
        card.put("orderColor", data.section("orderStatusColors").getString(order.getString("status")));
        card.put("detailUrl", "https://m.shop.example/order/detail?orderId=" + order.getString("orderId"));
        JSONObject result = new JSONObject(true);
        result.put("orderCard", card);
        return ShopServer.dataResult(result);
    }

    /** An order's card fields: its id, its goods' title, icon and price (in cents), and its state's name. */
    static JSONObject cardOf(ShopData data, JSONObject order) {
        JSONObject goods = data.goods(order.getString("goodsId"));
        JSONObject card = new JSONObject(true);
        card.put("orderId", order.getString("orderId"));
        card.put("title", goods.getString("title"));
        card.put("iconUrl", goods.getString("imgUrl"));
        card.put("goodsPrice", Math.round(Double.parseDouble(goods.getString("price")) * 100));
        card.put("orderTag", data.section("orderStatusNames").getString(order.getString("status")));
        return card;
    }

    private static Object orderFlow(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        members(data, call);
        JSONObject order = order(data, call);
        JSONArray steps = data.section("orderFlows").getJSONArray(order.getBooleanValue("cloudGame") ? "cloudGame" : "normal");
        String status = order.getString("status");
        int at = -1;
        boolean failed = false;
        for (int i = 0; i < steps.size() && at < 0; i++) {
            JSONObject step = steps.getJSONObject(i);
            failed = step.getJSONArray("failAt") != null && step.getJSONArray("failAt").contains(status);
            if (failed || step.getJSONArray("at").contains(status)) {
                at = i;
            }
        }
        JSONArray nodes = new JSONArray();
        JSONArray buttons = new JSONArray();
        for (int i = 0; i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            JSONObject node = new JSONObject(true);
            node.put("nodeId", i + 1);
            node.put("name", step.getString("name"));
            node.put("firstLevel", true);
            // the last step reached is the trade's end: done as soon as it is reached
            node.put("finish", i < at || (i == at && !failed && i == steps.size() - 1));
            node.put("latestNode", i == at);
            node.put("fail", i == at && failed);
            nodes.add(node);
            if (i != at || failed || step.getJSONArray("buttons") == null) {
                continue;
            }
            for (Object b : step.getJSONArray("buttons")) {
                JSONObject button = new JSONObject(true);
                button.putAll((JSONObject) b);
                if (!uid.equals(order.getString((String) button.remove("for")))) {
                    continue;
                }
                JSONObject bizParameter = new JSONObject(true);
                bizParameter.putAll(button.getJSONObject("bizParameter"));
                bizParameter.put("orderId", order.getString("orderId"));
                button.put("bizParameter", bizParameter);
                button.put("priority", buttons.size());
                buttons.add(button);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("version", "V1");
        result.put("nodeList", nodes);
        result.put("bottomButtons", buttons);
        return ShopServer.dataResult(result);
    }
}
