package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 消息改变监听器
 */
public interface AIMPubMsgChangeListener {
    /**
     * _消息状态变化
     */
    void onMsgStatusChanged(ArrayList<AIMPubMessage> aimMsgs);

    /**
     * _消息已读状态变化
     */
    void onMsgReadStatusChanged(ArrayList<AIMPubMessage> aimMsgs);

    /**
     * _消息未读人数变化
     */
    void onMsgUnreadCountChanged(ArrayList<AIMPubMessage> aimMsgs);

    /**
     * _消息撤回
     */
    void onMsgRecalled(ArrayList<AIMPubMessage> aimMsgs);

    /**
     * _消息的扩展字段改变
     */
    void onMsgExtensionChanged(ArrayList<AIMPubMessage> aimMsgs);

    /**
     * _消息的本地扩展字段改变
     */
    void onMsgLocalExtensionChanged(ArrayList<AIMPubMessage> aimMsgs);

    /**
     * _消息的用户自定义扩展字段改变
     */
    void onMsgUserExtensionChanged(ArrayList<AIMPubMessage> aimMsgs);

    /**
     * _消息发送进度变化
     */
    void onMsgSendMediaProgressChanged(AIMMsgSendMediaProgress progress);
}
