// Stand-in for the Kuaishou open SDK: there is no Kuaishou app here, so sendReq records the request
// (see KwaiOpenAPI.sentRequests()) and answers the event listeners, success only when a Kuaishou app
// is installed.
package com.kwai.opensdk.sdk.model.postshare;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public final class SingleVideoEdit {
    private SingleVideoEdit() {
    }

    public static class Req extends BaseReq {
        @Override
        public String getCommand() {
            return "SingleVideoEdit";
        }
    }
}
