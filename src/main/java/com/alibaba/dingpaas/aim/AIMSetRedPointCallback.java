/*
 * Completion callback without a result value: onSuccess, or onFailure with a DPSError.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

public interface AIMSetRedPointCallback {

    void onSuccess();

    void onFailure(DPSError error);

}
