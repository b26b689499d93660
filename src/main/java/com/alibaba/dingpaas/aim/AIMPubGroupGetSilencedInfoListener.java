/*
 * Callback that receives either a group's silenced info or the error from the request.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

public interface AIMPubGroupGetSilencedInfoListener {
    void onSuccess(AIMPubGroupSilencedInfo info);
    void onFailure(DPSError error);
}
