// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

public interface AIMPubMsgListener {
    void onAddedMessages(ArrayList<AIMPubNewMessage> msgs);

    void onRemovedMessages(ArrayList<AIMPubMessage> msgs);

    void onStoredMessages(ArrayList<AIMPubMessage> msgs);
}
