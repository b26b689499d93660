// Stand-in for the shop's API server: the IM token service of the app server. The IM server is not
// rebuilt (the in-process DingTalk PaaS engine of stubs/com/alibaba/dingpaas stands in for it), so
// a signed-in user gets a token of that engine: random, valid for two hours from the answer. The
// order dialogs of the chat's cards (evidence view, seller's damage report on a cloud-game order)
// read and write the orders of the shop data. The customer-service evaluation of a conversation
// offers its reasons and keeps each user's rating (one per conversation) for the server's life. A
// chat's member list comes from the IM engine, with each member's profile from the shop data. A
// contract's signer proves who they are by the last digits of the ID card the contract holds. A member of
// a chat may send in it (status 0); others get the server's refusal. The group chats of the shop's
// orders (imGroups) are held by the IM engine; a member asks whether they are silenced in one, and
// gets its order's card and process (ImOrderFlowApis); the cards the fulfilment service posted
// into a group (its cards) are in it from the start. A contract card asks how its signer proves
// who they are (the contract's signAuthType: 1 the ID card's last digits, 2 a face check) and,
// for the ID card, whether it is still to be checked: once a check passed, the signer goes on to
// sign. The message center's 全部已读 clears the signed-in user's unread system notices. A user's
// blacklist (the users they blocked from a chat) is kept for the server's life. A member of a chat
// marks a card of it done (its todo status) once they acted on the card. The message center's right
// menu lists the shop data's imMessageMenu entries. A goods chat goes to the goods' seller unless
// the seller blocked the caller.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ImApis {
    private static final long TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;

    private ImApis() {
    }

    static void register(ShopServer server, ShopData data) {
        server.on("mtop.jym.appserver.imserver.token.fetch.get", call -> {
            String uid = call.requireUid();
            JSONObject token = new JSONObject(true);
            token.put("accessToken", "im-access-" + uid + "-" + UUID.randomUUID());
            token.put("refreshToken", "im-refresh-" + uid + "-" + UUID.randomUUID());
            // Relative to the answer: IMSdkToken.create adds it to the client's clock.
            token.put("expiredTime", TOKEN_LIFETIME_MS);
            token.put("serverTime", System.currentTimeMillis());
            return ShopServer.dataResult(token);
        });
        // The message center's right menu, for a signed-in user: the shop data's imMessageMenu entries.
        server.on("mtop.jym.imserver.im.getImMsgListPage", call -> {
            call.requireUid();
            JSONObject page = new JSONObject(true);
            page.put("rightMenu", new JSONArray(new ArrayList<>(data.sectionList("imMessageMenu"))));
            return ShopServer.dataResult(page);
        });
        server.on("mtop.com.jym.service.center.evidence.getUserSubmitEvidenceInfo", call -> evidence(data, call));
        server.on("mtop.jym.fulfillment.general.op.sellerAuditCancelFulfillment", call -> sellerAudit(data, call));
        Map<String, JSONObject> evaluations = new ConcurrentHashMap<>();
        server.on("mtop.jym.imserver.im.getDialogUserInfoList", call -> dialogUsers(data, call));
        server.on("mtop.jym.member.biz.evaluation.get", call -> evaluationGet(evaluations, call));
        server.on("mtop.jym.member.biz.evaluation.submit", call -> evaluationSubmit(evaluations, call));
        Map<String, Boolean> idCardChecked = new ConcurrentHashMap<>();
        server.on("mtop.jym.member.biz.contract.validSignUserIdCardNo", call -> {
            Object valid = validSignIdCard(data, call);
            if (Boolean.TRUE.equals(((JSONObject) valid).get("result"))) {
                idCardChecked.put(call.requireUid() + "|" + signerContract(data, call).getString("bizId"), true);
            }
            return valid;
        });
        server.on("mtop.jym.member.biz.contract.getSignUserAuthInfo", call -> {
            JSONObject contract = signerContract(data, call);
            JSONObject info = new JSONObject(true);
            info.put("authType", contract.getIntValue("signAuthType"));
            info.put("desensitizedRealName", maskedName(contract));
            info.put("jumpUrl", contract.getString("signUrl"));
            return ShopServer.dataResult(info);
        });
        server.on("mtop.jym.member.biz.contract.getVerifyIdCardNoInfo", call -> {
            JSONObject contract = signerContract(data, call);
            JSONObject info = new JSONObject(true);
            info.put("needVerifyIdCard", !idCardChecked.containsKey(call.requireUid() + "|" + contract.getString("bizId")));
            info.put("desensitizatedRealName", maskedName(contract));
            info.put("signUrl", contract.getString("signUrl"));
            return ShopServer.dataResult(info);
        });
        Map<String, java.util.Set<String>> blacklists = new ConcurrentHashMap<>();
        server.on("mtop.com.jym.imserver.core.IMPaasUserHSFService.pullBlack",
                call -> {
                    blacklist(blacklists, call.requireUid()).add(requireToUid(call));
                    return ShopServer.dataResult(true);
                });
        server.on("mtop.com.jym.imserver.core.IMPaasUserHSFService.cancelPullBlack",
                call -> {
                    blacklist(blacklists, call.requireUid()).remove(requireToUid(call));
                    return ShopServer.dataResult(true);
                });
        server.on("mtop.jym.appserver.imserver.user.blacklist.get",
                call -> ShopServer.dataResult(new JSONArray(new java.util.ArrayList<>(blacklist(blacklists, call.requireUid())))));
        // Whether the caller blocked the other member of a chat (the receiver of what they send).
        server.on("mtop.jym.appserver.user.checkReceiverInBlackList", call -> {
            java.util.Set<String> blocked = blacklist(blacklists, call.requireUid());
            return ShopServer.dataResult(String.valueOf(ImChatApis.requireMember(call, call.str("cid")).stream()
                    .anyMatch(blocked::contains)));
        });
        // A goods chat (bizId: the goods): its seller to write to; a seller who blocked the caller,
        // or the caller's own goods, refuse it (canSendMessageStatus -1). The client opens the chat.
        server.on("mtop.com.jym.imserver.IMPaasConversation.getConversation", call -> {
            String uid = call.requireUid();
            JSONObject goods = data.goods(call.str("bizId"));
            if (goods == null) {
                throw new ShopServer.ApiError("FAIL_BIZ_GOODS_NOT_EXIST", "商品不存在");
            }
            String seller = goods.getString("sellerId");
            JSONObject chat = new JSONObject(true);
            chat.put("toUid", seller);
            chat.put("goodsId", goods.getString("goodsId"));
            chat.put("goodsName", goods.getString("title"));
            boolean refused = uid.equals(seller) || blacklist(blacklists, seller).contains(uid);
            chat.put("canSendMessageStatus", refused ? -1 : 0);
            chat.put("errorMsg", uid.equals(seller) ? "不能和自己聊天" : refused ? "暂时无法发送消息" : null);
            return ShopServer.dataResult(chat);
        });
        // The shop data holds no system notices, so a signed-in user has none left unread.
        server.on("mtop.jym.appserver.message.clearSysMesUnreadCount", call -> ShopServer.dataResult(!call.requireUid().isEmpty()));
        server.on("mtop.com.jym.imserver.core.IMPaasMsg.canSendMsgByMiddle", call -> {
            java.util.List<String> members = com.alibaba.dingpaas.aim.AIMLocalModule.conversationMembers(call.str("cid"));
            if (members == null || !members.contains(call.requireUid())) {
                throw new ShopServer.ApiError("FAIL_BIZ_CONVERSATION_NOT_EXIST", "会话不存在");
            }
            JSONObject status = new JSONObject(true);
            status.put("code", 0);
            return ShopServer.dataResult(status);
        });
        for (JSONObject group : data.sectionList("imGroups")) {
            Map<String, String> extension = new java.util.HashMap<>();
            group.getJSONObject("extension").forEach((k, v) -> extension.put(k, String.valueOf(v)));
            boolean fresh = com.alibaba.dingpaas.aim.AIMLocalModule.conversationMembers(group.getString("cid")) == null;
            com.alibaba.dingpaas.aim.AIMLocalModule.serverGroup(group.getString("cid"), group.getString("title"),
                    group.getString("ownerUid"), group.getJSONArray("members").toJavaList(String.class), extension);
            // the cards the fulfilment service posted into the group (cards), once the IM engine holds it
            for (Object posted : fresh && group.getJSONArray("cards") != null ? group.getJSONArray("cards") : new JSONArray()) {
                JSONObject card = new JSONObject(true);
                card.putAll((JSONObject) posted);
                ImChatApis.cardMessage(group.getString("cid"), (String) card.remove("sender"), card);
            }
        }
        ImOrderFlowApis.register(server, data);
        server.on("mtop.jym.imserver.im.bottom.statusbar.get", call -> {
            String uid = call.requireUid();
            String cid = call.str("cid");
            java.util.List<String> members = com.alibaba.dingpaas.aim.AIMLocalModule.conversationMembers(cid);
            if (members == null || !members.contains(uid)) {
                throw new ShopServer.ApiError("FAIL_BIZ_CONVERSATION_NOT_EXIST", "会话不存在");
            }
            JSONObject status = new JSONObject(true);
            status.put("isSilence", com.alibaba.dingpaas.aim.AIMLocalModule.isSilenced(cid, uid));
            return ShopServer.dataResult(status);
        });
        // messageCardTodoStatus of each card (chat|message) a member of its chat answered: 1 done
        Map<String, Integer> cardTodos = new ConcurrentHashMap<>();
        server.on("mtop.com.jym.imserver.msgcard.todo.update", call -> {
            java.util.List<String> members = com.alibaba.dingpaas.aim.AIMLocalModule.conversationMembers(call.str("appCid"));
            if (members == null || !members.contains(call.requireUid()) || call.str("imPaasMsgId") == null) {
                throw new ShopServer.ApiError("FAIL_BIZ_CONVERSATION_NOT_EXIST", "会话不存在");
            }
            cardTodos.put(call.str("appCid") + "|" + call.str("imPaasMsgId"), call.integer("messageCardTodoStatus", 0));
            return ShopServer.dataResult(true);
        });
    }

    /** Whether the suffix the caller typed ends the ID card of the contract's signer (the caller). */
    private static Object validSignIdCard(ShopData data, ShopServer.Call call) {
        JSONObject contract = signerContract(data, call);
        String suffix = call.str("userIdCardNoSuffix");
        return ShopServer.dataResult(suffix != null && suffix.length() == 4
                && contract.getString("signerIdCardNo").toUpperCase().endsWith(suffix.toUpperCase()));
    }

    private static java.util.Set<String> blacklist(Map<String, java.util.Set<String>> blacklists, String uid) {
        return blacklists.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private static String requireToUid(ShopServer.Call call) {
        String toUid = call.str("toUid");
        if (toUid == null || toUid.isEmpty() || toUid.equals(call.uid)) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "用户不存在");
        }
        return toUid;
    }

    /** The contract (bizId, contractType) whose signer is the caller. */
    private static JSONObject signerContract(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        for (JSONObject contract : data.sectionList("contracts")) {
            if (contract.getString("bizId").equals(call.str("bizId"))
                    && contract.getString("contractType").equals(call.str("contractType"))
                    && uid.equals(contract.getString("signerUid"))) {
                return contract;
            }
        }
        throw new ShopServer.ApiError("FAIL_BIZ_CONTRACT_NOT_EXIST", "合同不存在");
    }

    /** The signer's real name with its first character hidden. */
    private static String maskedName(JSONObject contract) {
        String name = contract.getString("signerName");
        return name == null || name.isEmpty() ? "" : "*" + name.substring(1);
    }

    /** The order, if the caller is its buyer or its seller. */
    private static JSONObject partyOrder(ShopData data, ShopServer.Call call, String uid) {
        for (JSONObject order : data.sectionList("orders")) {
            if (order.getString("orderId").equals(call.str("orderId"))
                    && (uid.equals(order.getString("buyerUid")) || uid.equals(order.getString("sellerUid")))) {
                return order;
            }
        }
        throw new ShopServer.ApiError("FAIL_BIZ_ORDER_NOT_EXIST", "订单不存在");
    }

    /** Evidence one side of an order submitted: the remark and its pictures. */
    private static Object evidence(ShopData data, ShopServer.Call call) {
        partyOrder(data, call, call.requireUid());
        for (JSONObject record : data.sectionList("imEvidence")) {
            if (record.getString("orderId").equals(call.str("orderId"))
                    && record.getString("orderEvidenceRecordId").equals(call.str("orderEvidenceRecordId"))) {
                JSONObject result = new JSONObject(true);
                result.put("memo", record.getString("memo"));
                result.put("evidenceImageUrlList", record.getJSONArray("images"));
                return ShopServer.dataResult(result);
            }
        }
        throw new ShopServer.ApiError("FAIL_BIZ_EVIDENCE_NOT_EXIST", "凭证不存在");
    }

    /**
     * The seller of a cloud-game order in play reports that the buyer damaged the account: the
     * remark must say what happened; the order then waits for customer service.
     */
    private static Object sellerAudit(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        JSONObject order = partyOrder(data, call, uid);
        if (!uid.equals(order.getString("sellerUid")) || !order.getBooleanValue("cloudGame")) {
            throw new ShopServer.ApiError("FAIL_BIZ_NO_PERMISSION", "仅云游订单的卖家可上报");
        }
        String remark = call.str("remark");
        if (remark == null || remark.trim().isEmpty()) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "请描述毁号行为");
        }
        JSONObject audit = new JSONObject(true);
        audit.put("auditResult", call.integer("auditResult", 0));
        audit.put("remark", remark.trim());
        JSONArray audits = order.getJSONArray("sellerAudits");
        if (audits == null) {
            audits = new JSONArray();
            order.put("sellerAudits", audits);
        }
        audits.add(audit);
        order.put("status", "SERVICE_AUDITING");
        return ShopServer.dataResult(true);
    }

    /** Reasons a user can tick when rating a customer-service conversation: satisfied ones, then the ones for ordinary or bad service. */
    private static final String[][] SATISFY_REASONS = {{"11", "回复及时"}, {"12", "态度友好"}, {"13", "问题已解决"}};
    private static final String[][] BAD_OR_NORMAL_REASONS = {{"21", "回复太慢"}, {"22", "态度不好"}, {"23", "问题没有解决"}};


    private static JSONArray reasons(String[][] rows, int reasonType) {
        JSONArray list = new JSONArray();
        for (String[] row : rows) {
            JSONObject reason = new JSONObject(true);
            reason.put("id", Long.parseLong(row[0]));
            reason.put("name", row[1]);
            reason.put("reasonType", reasonType);
            list.add(reason);
        }
        return list;
    }

    /** The rating form of one conversation (bizId); a user who has rated it gets a message and the rating given instead. */
    private static Object evaluationGet(Map<String, JSONObject> evaluations, ShopServer.Call call) {
        String uid = call.requireUid();
        String bizId = call.str("bizId");
        if (bizId == null || bizId.isEmpty()) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "缺少评价对象");
        }
        JSONObject ext = call.object("extInfo");
        JSONObject result = new JSONObject(true);
        JSONObject done = evaluations.get(uid + "|" + bizId);
        if (done != null) {
            result.put("errorMsg", "您已评价过本次服务");
            result.put("canSubmit", false);
            result.put("evaluation", done);
            return ShopServer.dataResult(result);
        }
        result.put("satisfyReasonList", reasons(SATISFY_REASONS, 1));
        result.put("badOrNormalReasonList", reasons(BAD_OR_NORMAL_REASONS, 2));
        result.put("canSubmit", true);
        result.put("showServiceEvaluationBtn", true);
        result.put("judgedScene", ext.getIntValue("evaluationScene") > 0 ? ext.getIntValue("evaluationScene") : 1);
        result.put("workNo", ext.getString("operatorWorkNo"));
        return ShopServer.dataResult(result);
    }

    /** Stores a user's rating of a conversation: satisfaction 1-3 and reasons of the matching list. */
    private static Object evaluationSubmit(Map<String, JSONObject> evaluations, ShopServer.Call call) {
        String uid = call.requireUid();
        String bizId = call.str("bizId");
        int satisfaction = call.integer("satisfaction", 0);
        if (bizId == null || bizId.isEmpty() || satisfaction < 1 || satisfaction > 3) {
            throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "评价参数错误");
        }
        String[][] allowed = satisfaction == 1 ? SATISFY_REASONS : BAD_OR_NORMAL_REASONS;
        StringJoiner reasonIds = new StringJoiner(",");
        String ids = call.str("reasonIds");
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids.split(",")) {
                boolean known = false;
                for (String[] row : allowed) {
                    known |= row[0].equals(id.trim());
                }
                if (!known) {
                    throw new ShopServer.ApiError("FAIL_BIZ_PARAM_ERROR", "评价原因错误: " + id);
                }
                reasonIds.add(id.trim());
            }
        }
        JSONObject record = new JSONObject(true);
        record.put("userId", uid);
        record.put("bizId", bizId);
        record.put("satisfaction", satisfaction);
        record.put("reasonIds", reasonIds.toString());
        record.put("customReason", call.str("customReason"));
        record.put("source", call.integer("source", 0));
        if (evaluations.putIfAbsent(uid + "|" + bizId, record) != null) {
            throw new ShopServer.ApiError("FAIL_BIZ_EVALUATION_EXIST", "您已评价过本次服务");
        }
        return ShopServer.dataResult(true);
    }

    /** The members of a chat (cid) that the caller is in: name, avatar, work number and whether each is signed in to IM. */
    private static Object dialogUsers(ShopData data, ShopServer.Call call) {
        String uid = call.requireUid();
        java.util.List<String> members = com.alibaba.dingpaas.aim.AIMLocalModule.conversationMembers(call.str("cid"));
        if (members == null || !members.contains(uid)) {
            throw new ShopServer.ApiError("FAIL_BIZ_CONVERSATION_NOT_EXIST", "会话不存在");
        }
        JSONArray users = new JSONArray();
        for (String member : members) {
            JSONObject profile = data.user(member);
            JSONObject user = new JSONObject(true);
            user.put("uid", member);
            user.put("userName", profile == null ? member : profile.getString("nickName"));
            user.put("name", user.getString("userName"));
            user.put("avatar", profile == null ? null : profile.getString("avatar"));
            // a member without a work number (staff have one) gets an empty one
            user.put("workNo", profile == null || profile.getString("workNo") == null ? "" : profile.getString("workNo"));
            // signed in to IM: the engine holds a session of the user
            user.put("online", com.alibaba.dingpaas.aim.AIMLocalModule.forUid(member) != null);
            users.add(user);
        }
        return ShopServer.dataResult(users);
    }
}
