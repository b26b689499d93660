/*
 * Reports the outcome of a message deletion: onSuccess with no data, or onFailure with a DPSError.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

public interface AIMMessageDeletionCallback {
    void onFailure(DPSError error);

    void onSuccess();

}
