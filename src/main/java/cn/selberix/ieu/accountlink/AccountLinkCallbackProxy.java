package cn.selberix.ieu.accountlink;

import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;

import cn.selberix.ieu.accountlink.export.entity.AccountLinkInfo;
import service.AccountLinkService;

/**
 * Stands between the partner's link page and the caller of requestConnectSession: the page's
 * JS bridge reports linkSuccess / linkFail here, and the caller's callback hears the outcome once.
 * Registered under a token in AccountLinkCallbackManager while the page is open; a page closed
 * without an outcome reports a cancel.
 */
public class AccountLinkCallbackProxy {
    private final String uid;
    private final String bizId;
    private final String sid;
    private final String targetBizId;
    private final AccountLinkService.AccountLinkCallback callback;
    private final Map<String, AccountLinkInfo> accountInfos;
    private final String connectScene;
    private String token;
    private boolean valid = true;

    public AccountLinkCallbackProxy(String uid, String bizId, String sid, String targetBizId,
                                    AccountLinkService.AccountLinkCallback callback,
                                    Map<String, AccountLinkInfo> accountInfos, String connectScene) {
        this.uid = uid;
        this.bizId = bizId;
        this.sid = sid;
        this.targetBizId = targetBizId;
        this.callback = callback;
        this.accountInfos = accountInfos;
        this.connectScene = connectScene;
    }

    void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getBizId() {
        return bizId;
    }

    public String getSessionId() {
        return sid;
    }

    /** The connect scene, logged as a9. */
    public String getA9() {
        return connectScene;
    }

    /** The partner business id, logged as a10. */
    public String getA10() {
        return targetBizId;
    }

    public synchronized boolean isValid() {
        return valid;
    }

    public synchronized void onLinkSuccess(IWVWebView webView, String targetUid, String targetSid) {
        if (!valid) {
            return;
        }
        valid = false;
        AccountLinkInfo info = new AccountLinkInfo(uid, targetBizId, targetUid, targetSid);
        accountInfos.put(uid + targetBizId, info);
        AccountLinkCallbackManager.getInstance().unregister(token);
        if (callback != null) {
            callback.onSuccess(info);
        }
    }

    public synchronized void onLinkFail(IWVWebView webView, String code, String msg) {
        if (!valid) {
            return;
        }
        valid = false;
        AccountLinkCallbackManager.getInstance().unregister(token);
        if (callback != null) {
            callback.onError(code, false, msg);
        }
    }

    /** The page went away before an outcome: the caller hears a cancel. */
    public synchronized void release() {
        if (!valid) {
            return;
        }
        valid = false;
        AccountLinkCallbackManager.getInstance().unregister(token);
        if (callback != null) {
            callback.onError("USER_CANCEL", true, "link page closed");
        }
    }
}
