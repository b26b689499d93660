// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubMsgStructElement implements Serializable {
    public AIMMsgStructElementType elementType = AIMMsgStructElementType.ELEMENT_TYPE_UNKNOWN;
    public AIMPubMsgTextContent textContent;
    public AIMPubMsgStructElementUid uidElement;
    public AIMPubMsgStructElementAt atElement;

    public AIMPubMsgStructElement() {
    }
}
