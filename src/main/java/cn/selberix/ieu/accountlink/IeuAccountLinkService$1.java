/*
 * Handles the reply to the session request for linking userId to targetBizId and turns it into one
 * of three outcomes. A transport failure, an unsuccessful response, a null body or null data
 * writes an "account_connect_get_cross_domain_st_end" item with result "N" and reports onError.
 * Data with a session builds an AccountLinkInfo, caches it and reports onSuccess. Data without a
 * session either reports the sid code as an error or registers a callback proxy under a random
 * token and opens the returned URL through the service's navigator. The captured fields are set
 * once in the constructor and only read afterwards.
 */
package cn.selberix.ieu.accountlink;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import callback.AccountLinkCallback;

import cn.selberix.ieu.accountlink.export.entity.AccountLinkInfo;
import cn.selberix.ieu.accountlink.mtop.GetSidDTO;
import cn.selberix.ieu.accountlink.mtop.MtopIeuMemberAccountConnectSessionGetResponse;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;
import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment;

import java.util.UUID;

import network.Response;

public class IeuAccountLinkService$1 implements Callback<MtopIeuMemberAccountConnectSessionGetResponse> {
    IeuAccountLinkService this$0;
    /**
     * The captured request values are copied into the log items written here; userId, sid and
     * targetBizId also go into the navigation bundle and the proxy.
     */
    final String userId;
    final String sid;
    final String targetBizId;
    final AccountLinkCallback callback;
    final int windowFeature;
    final String connectScene;
    /**
     * Static and shared by all three methods; each checks it under its own string key before
     * running its body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Arguments arrive in the order userId, sid, targetBizId, connectScene, windowFeature,
     * callback, which differs from the field order above.
     */
    IeuAccountLinkService$1(IeuAccountLinkService ieuAccountLinkService, String string, String string2, String string3, String string4, int n, AccountLinkCallback accountLinkCallback) {
        this.userId = string;
        this.sid = string2;
        this.targetBizId = string3;
        this.connectScene = string4;
        this.windowFeature = n;
        this.callback = accountLinkCallback;
    }

    @Override
    public void onFailure(Call<MtopIeuMemberAccountConnectSessionGetResponse> call, Throwable throwable2) {
        // hot-patch hook: a registered patch replaces this method
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-257023910")) {
            surgeon.surgeon$dispatch("-257023910", new Object[]{this, call, throwable2});
            return;
        }
        // A failed call logs the throwable's text under code "MTOP_REQUEST_ERROR", then passes the
        // throwable's message, not its text, to onError.
        Log.d("IeuAccountLinkService", "onFailure() called with: call = [" + call + "], throwable = [" + throwable2 + "]");
        DiabloLog diabloLog = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
        if (diabloLog != null) {
            diabloLog.newLogItem("account_connect_get_cross_domain_st_end").add("uid", this.userId).add("sessionId", this.sid).add("bizId", IeuAccountLinkService.access$3700(null)).add("a9", this.connectScene).add("a10", this.targetBizId).add("a2", "" + this.windowFeature).add("msg", "" + throwable2).add("result", "N").add("code", "MTOP_REQUEST_ERROR").add("module", "link-sdk").commit();
        }
        // A null callback is accepted here and in every other branch; the outcome is then only
        // logged.
        if (this.callback != null) {
            this.callback.onError("MTOP_REQUEST_ERROR", false, throwable2.getMessage());
        }
    }

    @Override
    public void onResponse(Call<MtopIeuMemberAccountConnectSessionGetResponse> call, Response<MtopIeuMemberAccountConnectSessionGetResponse> response) {
        AccountLinkInfo accountLinkInfo;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-412901999")) {
            surgeon.surgeon$dispatch("-412901999", new Object[]{this, call, response});
            return;
        }
        Log.d("IeuAccountLinkService", "onResponse() called with: call = [" + call + "], response = [" + response + "]");
        // For an unsuccessful response, both the log item and onError take their code and message
        // from the response itself.
        if (!response.isSuccessful()) {
            DiabloLog diabloLog = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
            if (diabloLog != null) {
                diabloLog.newLogItem("account_connect_get_cross_domain_st_end").add("uid", this.userId).add("sessionId", this.sid).add("bizId", IeuAccountLinkService.access$3700(null)).add("a10", this.targetBizId).add("a9", this.connectScene).add("a2", "" + this.windowFeature).add("msg", response.getMessage()).add("result", "N").add("code", response.getCode()).add("module", "link-sdk").commit();
            }
            if (this.callback != null) {
                this.callback.onError(response.getCode(), false, response.getMessage());
            }
            return;
        }
        MtopIeuMemberAccountConnectSessionGetResponse mtopIeuMemberAccountConnectSessionGetResponse = response.body();
        // A null body goes to onDataParseError, which reports the fixed code "PARSE_DATA_ERROR".
        if (mtopIeuMemberAccountConnectSessionGetResponse == null) {
            this.onDataParseError();
            return;
        }
        GetSidDTO getSidDTO = mtopIeuMemberAccountConnectSessionGetResponse.getData();
        // Null data is logged as "DATA_EMPTY_ERROR", but onError receives the body's own code and
        // msg fields instead.
        if (getSidDTO == null) {
            DiabloLog diabloLog = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
            if (diabloLog != null) {
                diabloLog.newLogItem("account_connect_get_cross_domain_st_end").add("uid", this.userId).add("sessionId", this.sid).add("bizId", IeuAccountLinkService.access$3700(null)).add("a10", this.targetBizId).add("a9", this.connectScene).add("a2", "" + this.windowFeature).add("msg", "Data is null").add("result", "N").add("code", "DATA_EMPTY_ERROR").add("module", "link-sdk").commit();
            }
            if (this.callback != null) {
                this.callback.onError(mtopIeuMemberAccountConnectSessionGetResponse.code, false, mtopIeuMemberAccountConnectSessionGetResponse.msg);
            }
            return;
        }
        Log.d("cky", "url = " + getSidDTO.getUrl());
        // This "end" item is written with result "Y" before the hasSid branch, so both branches
        // below record it; a4 is "0" when the URL is null or empty and "1" otherwise.
        DiabloLog diabloLog = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
        if (diabloLog != null) {
            diabloLog.newLogItem("account_connect_get_cross_domain_st_end").add("uid", this.userId).add("bizId", IeuAccountLinkService.access$3700(null)).add("sessionId", this.sid).add("a1", getSidDTO.targetUid).add("a2", this.windowFeature).add("a3", getSidDTO.getHasSid().booleanValue()).add("a4", TextUtils.isEmpty(getSidDTO.getUrl()) ? "0" : "1").add("a5", getSidDTO.getUrl()).add("a9", this.connectScene).add("a10", this.targetBizId).add("result", "Y").add("module", "link-sdk").commit();
        }
        if (!getSidDTO.getHasSid().booleanValue()) {
            // for this window feature the missing session is reported instead of opening the link page
            if (this.windowFeature == -1643257098) {
                if (this.callback != null) {
                    this.callback.onError(getSidDTO.getSidCode(), false, getSidDTO.getSidCode());
                }
                return;
            }
            // Reuses the log instance fetched above, so this page item is skipped whenever that
            // lookup returned null.
            if (diabloLog != null) {
                diabloLog.newLogItem("account_connect_cross_domain_page").add("uid", this.userId).add("bizId", IeuAccountLinkService.access$3700(null)).add("sessionId", this.sid).add("a10", this.targetBizId).add("a9", this.connectScene).add("result", "Y").add("module", "link-sdk").commit();
            }
            // the token lets the opened page find this callback again
            String string = UUID.randomUUID().toString();
            // The proxy receives userId, the access$3700 value, sid, targetBizId, the caller's
            // callback, the access$3800 map and the access$3900 value. The callback itself is not
            // invoked on this path.
            AccountLinkCallbackManager.getInstance().register(string, new AccountLinkCallbackProxy(this.userId, IeuAccountLinkService.access$3700(null), this.sid, this.targetBizId, this.callback, IeuAccountLinkService.access$3800(null), IeuAccountLinkService.access$3900(null)));
            // The bundle carries the request ids, the token registered above and the page URL
            // under DiabloUCWebViewFragment.URL.
            Bundle bundle = new Bundle();
            bundle.putString("userId", this.userId);
            bundle.putString("sid", this.sid);
            bundle.putString("targetBizId", this.targetBizId);
            bundle.putString("callback_token", string);
            bundle.putString(DiabloUCWebViewFragment.URL, getSidDTO.getUrl());
            IeuAccountLinkService.navigator.jumpTo(bundle);
            return;
        } else {
            // The cache key is userId and targetBizId joined with no separator; for example,
            // userId "u1" and targetBizId "b2" give the key "u1b2".
            accountLinkInfo = new AccountLinkInfo(this.userId, this.targetBizId, getSidDTO.getTargetUid(), getSidDTO.getTargetSid());
            IeuAccountLinkService.access$3800(null).put(this.userId + this.targetBizId, accountLinkInfo);
            if (diabloLog != null) {
                // In this item a2 holds the target sid and a3 holds the info object's string form,
                // not windowFeature.
                diabloLog.newLogItem("account_connect_get_cross_domain_st_success").add("uid", this.userId).add("bizId", IeuAccountLinkService.access$3700(null)).add("sessionId", this.sid).add("a1", getSidDTO.targetUid).add("a10", this.targetBizId).add("a9", this.connectScene).add("a2", accountLinkInfo.targetSid).add("a3", "" + accountLinkInfo).add("a4", "0").add("result", "Y").add("module", "link-sdk").commit();
            }
            if (this.callback != null) {
                // The callback gets a new AccountLinkInfo built from the same four values, not the
                // instance put into the cache.
                this.callback.onSuccess(new AccountLinkInfo(this.userId, this.targetBizId, getSidDTO.getTargetUid(), getSidDTO.getTargetSid()));
            }
        }
    }

    /**
     * Called only from onResponse when the body is null; it reports a fixed code and message
     * regardless of the response contents.
     */
    private void onDataParseError() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "681971894")) {
            surgeon.surgeon$dispatch("681971894", new Object[]{this});
            return;
        }
        Log.d("IeuAccountLinkService", "onDataParseError() called");
        DiabloLog diabloLog = DiablobaseAnalytics.getInstance().getLogInstance("accountLink");
        if (diabloLog != null) {
            diabloLog.newLogItem("account_connect_get_cross_domain_st_end").add("uid", this.userId).add("sessionId", this.sid).add("bizId", IeuAccountLinkService.access$3700(null)).add("a10", this.targetBizId).add("a9", this.connectScene).add("a2", "" + this.windowFeature).add("msg", "onDataParseError").add("result", "N").add("code", "PARSE_DATA_ERROR").add("module", "link-sdk").commit();
        }
        if (this.callback != null) {
            this.callback.onError("PARSE_DATA_ERROR", false, "data parse error");
        }
    }
}
