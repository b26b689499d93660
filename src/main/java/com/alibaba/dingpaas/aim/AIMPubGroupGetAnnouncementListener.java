/*
 * Callback pair that receives either a fetched group announcement or the error from fetching it.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

public interface AIMPubGroupGetAnnouncementListener {
    void onSuccess(AIMPubGroupAnnouncement announcement);
    void onFailure(DPSError error);
}
