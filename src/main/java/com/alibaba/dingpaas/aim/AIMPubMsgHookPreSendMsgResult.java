/*
 * Pairs the message to be sent with its push parameters; AIMPubMsgHookPreSendMsgListener.onSuccess
 * receives it as the outcome of the pre-send step.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
 * 发消息前的预处理结果 参数
 */
public final class AIMPubMsgHookPreSendMsgResult implements Serializable {
    private static final long serialVersionUID = 808358653344711823L;

    //需要预发送的消息
    public AIMPubMessage msg;
    //需要发送的推送参数
    public AIMMsgXpnPush xpnPush;

    public AIMPubMsgHookPreSendMsgResult(
            AIMPubMessage msg,
            AIMMsgXpnPush xpnPush) {

        this.msg = msg;
        // Both objects are stored by reference, and either may be null.
        this.xpnPush = xpnPush;
    }

    public AIMPubMsgHookPreSendMsgResult() {
    }


    public AIMPubMessage getMsg() {
        return msg;
    }

    public AIMMsgXpnPush getXpnPush() {
        return xpnPush;
    }

    @Override
    public String toString() {
        return "AIMPubMsgHookPreSendMsgResult{" +
        "msg=" + msg +
        ",xpnPush=" + xpnPush +
        "}";
    }
}
