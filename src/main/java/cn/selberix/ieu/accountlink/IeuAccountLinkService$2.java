/*
 * Handles the reply to the relation query that looks up the target uid bound to userId for
 * targetBizId. A transport failure or an unsuccessful response logs a "query_bound_relation_fail"
 * item and reports onError without touching the service. Otherwise the body decides: a non-empty
 * target uid is logged as success, passed to access$4300 and reported through onSuccess with an
 * empty target sid. A null body, an isFail() body, null data or an empty uid passes "" to
 * access$4300 and reports onError. Each method first checks the shared patch hook.
 */
package cn.selberix.ieu.accountlink;

import android.text.TextUtils;
import android.util.Log;

import callback.AccountLinkCallback;

import cn.selberix.ieu.accountlink.export.entity.AccountLinkInfo;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectRelationGetResponse;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectRelationGetResponseData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;

import network.Response;

public class IeuAccountLinkService$2 implements Callback<MtopIeuMemberAccountConnectRelationGetResponse> {
    IeuAccountLinkService this$0;
    final String userId;
    final String sid;
    final String targetBizId;
    final AccountLinkCallback callback;
    /**
     * Static and shared by both methods; each checks it under its own string key before running
     * its body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Arguments arrive in the order userId, sid, targetBizId, callback.
     */
    IeuAccountLinkService$2(IeuAccountLinkService ieuAccountLinkService, String string, String string2, String string3, AccountLinkCallback accountLinkCallback) {
        this.userId = string;
        this.sid = string2;
        this.targetBizId = string3;
        this.callback = accountLinkCallback;
    }

    @Override
    public void onFailure(Call<MtopIeuMemberAccountConnectRelationGetResponse> call, Throwable throwable2) {
        // hot-patch hook: a registered patch replaces this method
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1236888539")) {
            surgeon.surgeon$dispatch("1236888539", new Object[]{this, call, throwable2});
            return;
        }
        // A failed call logs the throwable's text under code "MTOP_REQUEST_ERROR" and passes the
        // throwable's message to onError.
        Log.d("IeuAccountLinkService", "onFailure() called with: call = [" + call + "], throwable = [" + throwable2 + "]");
        DiabloLog diabloLog = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
        if (diabloLog != null) {
            diabloLog.newLogItem("account_connect_get_cross_domain_query_bound_relation_fail").add("uid", this.userId).add("sessionId", this.sid).add("bizId", IeuAccountLinkService.access$3700(null)).add("a10", this.targetBizId).add("msg", "" + throwable2).add("result", "N").add("code", "MTOP_REQUEST_ERROR").add("module", "link-sdk").commit();
        }
        if (this.callback != null) {
            this.callback.onError("MTOP_REQUEST_ERROR", false, throwable2.getMessage());
        }
    }

    @Override
    public void onResponse(Call<MtopIeuMemberAccountConnectRelationGetResponse> call, Response<MtopIeuMemberAccountConnectRelationGetResponse> response) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1272997936")) {
            surgeon.surgeon$dispatch("1272997936", new Object[]{this, call, response});
            return;
        }
        Log.d("IeuAccountLinkService", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
        // The log instance is fetched once before branching, and every branch below reuses it;
        // when it is null, only the callback runs.
        DiabloLog diabloLog = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
        // The log item records the fixed code "RESPONSE_IS_FAIL", while onError receives the
        // response's own code and message.
        if (!response.isSuccessful()) {
            if (diabloLog != null) {
                diabloLog.newLogItem("account_connect_get_cross_domain_query_bound_relation_fail").add("uid", this.userId).add("sessionId", this.sid).add("bizId", IeuAccountLinkService.access$3700(null)).add("a10", this.targetBizId).add("msg", "response is failure").add("result", "N").add("code", "RESPONSE_IS_FAIL").add("module", "link-sdk").commit();
            }
            if (this.callback != null) {
                this.callback.onError(response.getCode(), false, response.getMessage());
            }
            return;
        }
        MtopIeuMemberAccountConnectRelationGetResponse mtopIeuMemberAccountConnectRelationGetResponse = response.body();
        // The body must be non-null and must not report isFail() before its data is read.
        if (mtopIeuMemberAccountConnectRelationGetResponse != null && !mtopIeuMemberAccountConnectRelationGetResponse.isFail()) {
            MtopIeuMemberAccountConnectRelationGetResponseData mtopIeuMemberAccountConnectRelationGetResponseData = mtopIeuMemberAccountConnectRelationGetResponse.getData();
            // TextUtils.isEmpty treats a null uid and "" alike, so both take the "UID_IS_NULL"
            // path below.
            if (mtopIeuMemberAccountConnectRelationGetResponseData != null && !TextUtils.isEmpty(mtopIeuMemberAccountConnectRelationGetResponseData.getTargetUid())) {
                if (diabloLog != null) {
                    diabloLog.newLogItem("account_connect_get_cross_domain_query_bound_relation_success").add("uid", this.userId).add("sessionId", this.sid).add("bizId", IeuAccountLinkService.access$3700(null)).add("a10", this.targetBizId).add("msg", mtopIeuMemberAccountConnectRelationGetResponseData.getTargetUid()).add("result", "Y").add("module", "link-sdk").commit();
                }
                // access$4300 receives the found uid here and "" in both failure branches of this
                // method.
                IeuAccountLinkService.access$4300(null, mtopIeuMemberAccountConnectRelationGetResponseData.getTargetUid());
                if (this.callback != null) {
                    // The target sid is left empty; only the uid is taken from the response data.
                    this.callback.onSuccess(new AccountLinkInfo(this.userId, this.targetBizId, mtopIeuMemberAccountConnectRelationGetResponseData.getTargetUid(), ""));
                }
                return;
            }
            // Data is null or its uid is empty. This path calls the accessor, the log and then the
            // callback's onError.
            IeuAccountLinkService.access$4300(null, "");
            if (diabloLog != null) {
                diabloLog.newLogItem("account_connect_get_cross_domain_query_bound_relation_fail").add("uid", this.userId).add("sessionId", this.sid).add("bizId", IeuAccountLinkService.access$3700(null)).add("a10", this.targetBizId).add("msg", "Uid is null").add("result", "N").add("code", "UID_IS_NULL").add("module", "link-sdk").commit();
            }
            if (this.callback != null) {
                this.callback.onError("UID_IS_NULL", false, "Uid is null");
            }
        } else {
            // Null body or isFail(). Unlike the branch above, the callback runs before the log
            // item is written.
            IeuAccountLinkService.access$4300(null, "");
            if (this.callback != null) {
                this.callback.onError("DATA_IS_NULL", false, "data is null");
            }
            if (diabloLog != null) {
                diabloLog.newLogItem("account_connect_get_cross_domain_query_bound_relation_fail").add("uid", this.userId).add("sessionId", this.sid).add("bizId", IeuAccountLinkService.access$3700(null)).add("a10", this.targetBizId).add("msg", "data is null").add("result", "N").add("module", "link-sdk").add("code", "DATA_IS_NULL").commit();
            }
        }
    }
}
