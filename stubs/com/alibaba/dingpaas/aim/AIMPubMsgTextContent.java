// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubMsgTextContent implements Serializable {
    public String text;
    public String encryptedText;
    public HashMap<String, String> extension;

    public AIMPubMsgTextContent() {
    }
}
