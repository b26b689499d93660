/*
 * Callback for searchConversationByContent: onSuccess receives the matched conversations and a
 * total count, onFailure a DPSError.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

public interface AIMPubSearchConvByContentListener {

    void onSuccess(
            ArrayList<AIMPubSearchConversationResult> results,
            int totalCount);

    void onFailure(DPSError error);

}
