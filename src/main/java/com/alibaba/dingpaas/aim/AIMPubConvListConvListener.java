/*
 * Returns one page of conversations with a has-more flag and the next cursor, or an error.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

public interface AIMPubConvListConvListener {
    void onSuccess(ArrayList<AIMPubConversation> conversations, boolean hasMore, long nextCursor);

    void onFailure(DPSError error);
}
