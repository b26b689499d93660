package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

/**
 * 获取本地消息 回调接口
 */
public interface AIMPubMsgGetLocalMsgsListener {
    /**
     * 成功回调，返回消息列表
     */
    void onSuccess(ArrayList<AIMPubMessage> msgs);

    /**
     * 失败回调
     */
    void onFailure(DPSError err);
}
