// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

public interface AIMPubMsgListLocalMsgsListener {
    void onSuccess(ArrayList<AIMPubMessage> msgs, boolean hasMore);

    void onFailure(DPSError error);
}
