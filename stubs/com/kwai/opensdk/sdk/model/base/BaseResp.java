// Stand-in for the Kuaishou open SDK: there is no Kuaishou app here, so sendReq records the request
// (see KwaiOpenAPI.sentRequests()) and answers the event listeners, success only when a Kuaishou app
// is installed.
package com.kwai.opensdk.sdk.model.base;

public class BaseResp {
    /** 1 is success. */
    public static final int SUCCESS = 1;
    public static final int ERR_NOT_INSTALLED = -1005;

    public int errorCode;
    public String errorMsg;
    public String transaction;
    public String sessionId;
}
