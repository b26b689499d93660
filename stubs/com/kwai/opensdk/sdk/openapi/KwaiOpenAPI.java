// Stand-in for the Kuaishou open SDK: there is no Kuaishou app here, so sendReq records the request
// (see KwaiOpenAPI.sentRequests()) and answers the event listeners, success only when a Kuaishou app
// is installed.
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class KwaiOpenAPI implements IKwaiOpenAPI {
    private static final List<BaseReq> SENT = new ArrayList<>();

    private final Context context;
    private final String sessionId = UUID.randomUUID().toString();
    private final List<IKwaiAPIEventListener> listeners = new ArrayList<>();
    private OpenSdkConfig config;

    public KwaiOpenAPI(Context context) {
        this.context = context;
    }

    @Override
    public void setOpenSdkConfig(OpenSdkConfig config) {
        this.config = config;
    }

    @Override
    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeKwaiAPIEventListerer() {
        listeners.clear();
    }

    @Override
    public String getOpenAPISessionId() {
        return sessionId;
    }

    @Override
    public boolean isAppSupportUri(Context context, BaseReq req) {
        return KwaiPlatformUtil.getPackageNameByReq(context, req) != null;
    }

    @Override
    public boolean isAppSupportEditMultiPicture(Context context, BaseReq req) {
        return KwaiPlatformUtil.getPackageNameByReq(context, req) != null;
    }

    /** Records the request and tells the listeners whether a Kuaishou app took it. */
    @Override
    public boolean sendReq(BaseReq req, Activity activity) {
        if (req == null) {
            return false;
        }
        // Unlike the Kuaishou open SDK, whose sendReq opens the Kuaishou app for the request, this
        // launches nothing. Only the installed check decides the result, and each listener is
        // answered at once on the calling thread.
        boolean installed = KwaiPlatformUtil.getPackageNameByReq(activity != null ? activity : context, req) != null;
        BaseResp resp = new BaseResp();
        resp.transaction = req.transaction;
        resp.sessionId = req.sessionId;
        if (installed) {
            synchronized (SENT) {
                SENT.add(req);
            }
            resp.errorCode = BaseResp.SUCCESS;
        } else {
            resp.errorCode = BaseResp.ERR_NOT_INSTALLED;
            resp.errorMsg = "Kuaishou is not installed";
        }
        for (IKwaiAPIEventListener listener : new ArrayList<>(listeners)) {
            listener.onRespResult(resp);
        }
        return installed;
    }

    /** The requests sent so far, oldest first. */
    public static List<BaseReq> sentRequests() {
        synchronized (SENT) {
            return Collections.unmodifiableList(new ArrayList<>(SENT));
        }
    }
}
