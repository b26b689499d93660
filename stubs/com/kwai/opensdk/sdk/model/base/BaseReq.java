// Stand-in for the Kuaishou open SDK: there is no Kuaishou app here, so sendReq records the request
// (see KwaiOpenAPI.sentRequests()) and answers the event listeners, success only when a Kuaishou app
// is installed.
package com.kwai.opensdk.sdk.model.base;

import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo;

public abstract class BaseReq {
    public String transaction;
    public String sessionId;
    public PostShareMediaInfo mediaInfo;
    private String[] platformArray = new String[0];

    /** Which apps may take the request, in order: "kwai_app", "nebula_app". */
    public void setPlatformArray(String[] platforms) {
        this.platformArray = platforms == null ? new String[0] : platforms.clone();
    }

    public String[] getPlatformArray() {
        return platformArray.clone();
    }

    /** The command this request stands for. */
    public abstract String getCommand();
}
