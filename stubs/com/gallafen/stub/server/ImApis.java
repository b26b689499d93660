// Stand-in for the shop's API server: the IM token service of the app server. The IM server is not
// rebuilt (the in-process DingTalk PaaS engine of stubs/com/alibaba/dingpaas stands in for it), so
// a signed-in user gets a token of that engine: random, valid for two hours from the answer. The
// order dialogs of the chat's cards (evidence view, seller's damage report on a cloud-game order)
// read and write the orders of the shop data.
package com.gallafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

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
        server.on("mtop.com.jym.service.center.evidence.getUserSubmitEvidenceInfo", call -> evidence(data, call));
        server.on("mtop.jym.fulfillment.general.op.sellerAuditCancelFulfillment", call -> sellerAudit(data, call));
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
}
