// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

public interface AIMPubMsgListPreviousMsgsListener {
    void onSuccess(ArrayList<AIMPubMessage> msgs, boolean hasMore);

    /** Hands back what was read before the failure, as pages. */
    void onFailure(ArrayList<ArrayList<AIMPubMessage>> msgs, DPSError error);
}
