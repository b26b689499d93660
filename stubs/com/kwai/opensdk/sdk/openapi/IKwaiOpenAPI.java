// Stand-in for the Kuaishou open SDK: there is no Kuaishou app here, so sendReq records the request
// (see KwaiOpenAPI.sentRequests()) and answers the event listeners, success only when a Kuaishou app
// is installed.
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;

public interface IKwaiOpenAPI {
    void setOpenSdkConfig(OpenSdkConfig config);

    void addKwaiAPIEventListerer(IKwaiAPIEventListener listener);

    void removeKwaiAPIEventListerer();

    String getOpenAPISessionId();

    boolean isAppSupportUri(Context context, BaseReq req);

    boolean isAppSupportEditMultiPicture(Context context, BaseReq req);

    boolean sendReq(BaseReq req, Activity activity);
}
