package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 获取消息 回调接口
 */
public interface AIMPubMsgGetMsgListener {
    /**
     * 成功回调，返回具体的消息
     */
    void onSuccess(AIMPubMessage msg);

    /**
     * 失败回调
     */
    void onFailure(DPSError err);
}
