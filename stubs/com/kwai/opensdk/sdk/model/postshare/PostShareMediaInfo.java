// Stand-in for the Kuaishou open SDK: there is no Kuaishou app here, so sendReq records the request
// (see KwaiOpenAPI.sentRequests()) and answers the event listeners, success only when a Kuaishou app
// is installed.
package com.kwai.opensdk.sdk.model.postshare;

import java.util.ArrayList;
import java.util.List;

public class PostShareMediaInfo {
    /** content:// URIs of the pictures or the video to post. */
    public List<String> mMultiMediaAssets = new ArrayList<>();
    /** Topic tags of the post. */
    public String mTag;
}
