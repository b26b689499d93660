// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

public interface AIMPubMsgSendMsgListener {
    void onProgress(double progress);

    void onSuccess(AIMPubMessage msg);

    void onFailure(DPSError error);
}
