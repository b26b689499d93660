/*
 * Callback for both searchGroupByName and searchGroupByGroupNick: success delivers the matched
 * conversations and a total, failure a DPSError.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

public interface AIMPubSearchGroupByNameListener {

    void onSuccess(ArrayList<AIMPubConversation> conv, int total);

    void onFailure(DPSError error);

}
