/*
 * Callback for fetching one conversation: the conversation, or an error.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

public interface AIMPubConvGetSingleConvListener {
    void onSuccess(AIMPubConversation conversation);

    void onFailure(DPSError error);
}
