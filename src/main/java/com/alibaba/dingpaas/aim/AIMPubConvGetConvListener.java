/*
 * Callback for fetching several conversations: a list on success, or an error.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

public interface AIMPubConvGetConvListener {
    void onSuccess(ArrayList<AIMPubConversation> conversations);

    void onFailure(DPSError error);
}
