// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubMsgInnerCombineContent implements Serializable {
    public AIMMsgContentType contentType = AIMMsgContentType.CONTENT_TYPE_UNKNOW;
    public AIMPubMsgSimpleContent simpleContent;
    public AIMPubMsgReplyContent replyContent;

    public AIMPubMsgInnerCombineContent() {
    }
}
