// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.aim;

/** A hook the app may set on the message service; the in-process engine calls none. */
public interface AIMPubMsgServiceHook {
}
