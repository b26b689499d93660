// Stand-in for the shop's API server: what the IM chat page asks on opening a chat and on sending.
// Only a member of a chat (as the IM engine holds it) gets answers about it. A group chat is found by
// its cid among the shop data's imGroups: its conversation, its title, its top cards (topCards) and
// its must-read popup (popupContent, until the caller confirmed they read it in that chat); a chat
// outside imGroups, or a group without them, has none. A one-to-one chat on a goods has the order
// cards of its two members' orders on that goods as its top cards.
// The emoticon panel lists the shop data's imEmoticons of the caller's role (jymIconType).
// Clearing the @-mentions of a chat and reporting a chat are acknowledged for its members. A sent
// text becomes a link card only for a URL of the shop data's imUrlWhitelist, so plain text comes
// back as it is. After a buyer's first message in a goods chat the goods goes into the chat as a
// goods card.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class ImChatApis {
    private ImChatApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.imserver.im.getGroupConversationByCid", call -> {
            JSONObject group = memberGroup(data, call);
            JSONObject conversation = new JSONObject(true);
            conversation.put("appCid", group.getString("cid"));
            conversation.put("title", group.getString("title"));
            conversation.put("ownerAppUid", group.getString("ownerUid"));
            conversation.put("extensions", group.getJSONObject("extension"));
            conversation.put("scene", group.getJSONObject("extension").getString("scene"));
            conversation.put("outBizId", group.getJSONObject("extension").getString("orderId"));
            conversation.put("memberCount", group.getJSONArray("members").size());
            conversation.put("status", "normal");
            return ShopServer.dataResult(conversation);
        });
        server.on("mtop.jym.imserver.presale.conversation.title.get", call -> {
            JSONObject title = new JSONObject(true);
            requireMember(call, call.str("cid"));
            JSONObject group = group(data, call.str("cid"));
            title.put("title", group == null ? null : group.getString("title"));
            return ShopServer.dataResult(title);
        });
        server.on("mtop.jym.imserver.presale.conversation.top.card.get", call -> {
            List<String> members = requireMember(call, call.str("cid"));
            JSONObject group = group(data, call.str("cid"));
            if (group != null) {
                return ShopServer.dataResult(group.getJSONArray("topCards") == null ? new JSONArray() : group.getJSONArray("topCards"));
            }
            // a one-to-one chat on a goods (bizId): an order card of each order between its two members on that goods
            JSONArray cards = new JSONArray();
            for (JSONObject order : data.sectionList("orders")) {
                if (order.getString("goodsId").equals(call.str("bizId")) && members.contains(order.getString("buyerUid"))
                        && members.contains(order.getString("sellerUid"))) {
                    JSONObject card = ImOrderFlowApis.cardOf(data, order);
                    card.put("orderDetailUrl", "https://m.shop.example/order/detail?orderId=" + order.getString("orderId"));
                    JSONObject top = new JSONObject(true);
                    top.put("cardType", "order_card");
                    top.put("data", card);
                    cards.add(top);
                }
            }
            return ShopServer.dataResult(cards);
        });
        // After the first message of a goods chat: the goods as a goods card (card 0, marked as coming
        // from the goods) into the chat, in the caller's name, if the goods' seller is in the chat.
        server.on("mtop.jym.imserver.presale.goods.card.send", call -> {
            List<String> members = requireMember(call, call.str("cid"));
            JSONObject goods = data.goods(call.str("goodsId"));
            if (goods == null || !members.contains(goods.getString("sellerId"))) {
                throw new ShopServer.ApiError("FAIL_BIZ_GOODS_NOT_EXIST", "商品不存在");
            }
            JSONObject content = new JSONObject(true);
            content.put("goodsId", goods.getString("goodsId"));
            content.put("image", goods.getString("imgUrl"));
            content.put("price", goods.getString("price"));
            content.put("detailUrl", "https://m.shop.example/goods/" + goods.getString("goodsId"));
            content.put("hideAccountPic", true);
            JSONObject card = new JSONObject(true);
            card.put("cardId", 0);
            card.put("cardTitle", goods.getString("title"));
            card.put("cardContent", content.toJSONString());
            cardMessage(call.str("cid"), call.uid, card);
            return ShopServer.dataResult("true");
        });
        // member|cid of each must-read a member confirmed
        java.util.Set<String> read = java.util.concurrent.ConcurrentHashMap.newKeySet();
        server.on("mtop.jym.imserver.im.getEnterImPopupMsg", call -> {
            requireMember(call, call.str("cid"));
            JSONObject popup = new JSONObject(true);
            JSONObject group = group(data, call.str("cid"));
            if (group != null && group.getString("popupContent") != null && !read.contains(call.uid + "|" + call.str("cid"))) {
                popup.put("popupContent", group.getString("popupContent"));
            }
            return ShopServer.dataResult(popup);
        });
        server.on("mtop.jym.fulfillment.general.im.confirm.read", call -> {
            requireMember(call, call.str("cid"));
            read.add(call.uid + "|" + call.str("cid"));
            return ShopServer.dataResult("true");
        });
        // The emoticons of the caller's role (jymIconType) among the shop data's imEmoticons.
        server.on("mtop.jym.imserver.im.getIconList", call -> {
            JSONArray icons = new JSONArray();
            for (JSONObject icon : data.sectionList("imEmoticons")) {
                if (call.str("jymIconType") == null || call.str("jymIconType").equals(icon.getString("jymIconType"))) {
                    icons.add(icon);
                }
            }
            return ShopServer.dataResult(icons);
        });
        server.on("mtop.jym.imserver.im.cleanAtMsgStatus", call -> {
            requireMember(call, call.str("cid"));
            return ShopServer.dataResult(true);
        });
        server.on("mtop.com.jym.imserver.user.biz.send.event", call -> {
            requireMember(call, call.str("cid"));
            if (call.str("triggerAction") == null) {
                throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "缺少事件");
            }
            return ShopServer.dataResult("true");
        });
        server.on("mtop.jym.imserver.impaas.biz.checkAndConvertUrlMessage", call -> {
            requireMember(call, call.str("cid"));
            String text = call.str("url") == null ? "" : call.str("url").trim();
            for (JSONObject entry : data.sectionList("imUrlWhitelist")) {
                if (text.startsWith(entry.getString("prefix"))) {
                    JSONObject card = new JSONObject(true);
                    card.put("url", text);
                    card.put("exts", entry.getJSONObject("exts"));
                    return ShopServer.dataResult(card);
                }
            }
            return ShopServer.dataResult(null);
        });
    }

    private static JSONObject group(ShopData data, String cid) {
        for (JSONObject group : data.sectionList("imGroups")) {
            if (group.getString("cid").equals(cid)) {
                return group;
            }
        }
        return null;
    }

    /** A card (the app's CardItem) as a custom message of the IM engine from sender into the chat. */
    static void cardMessage(String cid, String sender, JSONObject card) {
        JSONObject payload = new JSONObject(true);
        payload.put("dataType", "custom_msg");
        payload.put("data", card);
        com.alibaba.dingpaas.aim.AIMLocalModule.serverMessage(cid, sender, payload.toJSONString());
    }

    /** The IM engine's members of a chat, the caller among them. */
    static List<String> requireMember(ShopServer.Call call, String cid) {
        List<String> members = com.alibaba.dingpaas.aim.AIMLocalModule.conversationMembers(cid);
        if (members == null || !members.contains(call.requireUid())) {
            throw new ShopServer.ApiError("FAIL_BIZ_CONVERSATION_NOT_EXIST", "会话不存在");
        }
        return members;
    }

    /** The imGroups entry of the request's cid, if the caller is a member of it. */
    private static JSONObject memberGroup(ShopData data, ShopServer.Call call) {
        String cid = call.str("cid");
        JSONObject group = group(data, cid);
        if (group == null) {
            throw new ShopServer.ApiError("FAIL_BIZ_CONVERSATION_NOT_EXIST", "会话不存在");
        }
        requireMember(call, cid);
        return group;
    }
}
