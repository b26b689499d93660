// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

public interface DPSPubManagerCreateListener {
    void onSuccess(DPSPubManager manager);

    void onFailure(DPSError error);
}
