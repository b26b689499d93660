/*
 * Callback that receives the single member after a nick update, or an error.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

public interface AIMPubGroupMemberNickUpdateListener {
    void onSuccess(AIMPubGroupMember member);
    void onFailure(DPSError error);
}
