package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * 生成转发消息 回调接口
 */
public interface AIMPubMsgCombineForwardMsgListener {
    /**
     * 成功回调，回调消息内容为 合并转发的消息内容
     */
    void onSuccess(AIMPubMessage msg);

    /**
     * 失败回调
     */
    void onFailure(DPSError err);
}
