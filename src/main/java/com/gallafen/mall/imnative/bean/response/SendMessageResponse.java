package com.gallafen.mall.imnative.bean.response;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * Holds the ID of a sent message. It stays null until setMessageId assigns it, and unboxing a null
 * value throws NullPointerException.
 */
public class SendMessageResponse {
    private static transient ISurgeon $surgeonFlag;
    // 发送消息的返回
    Long messageId;

    /**
     * Getter method for property <tt>messageId</tt>.
     *
     */
    public Long getMessageId() {
        if (InstrumentAPI.support($surgeonFlag, "423023096")) {
            return (Long) $surgeonFlag.surgeon$dispatch("423023096", new Object[]{this});
        }
        return messageId;
    }

    /**
     * Setter method for property <tt>messageId</tt>.
     *
     * @param messageId  value to be assigned to property messageId
     */
    public void setMessageId(Long messageId) {
        if (InstrumentAPI.support($surgeonFlag, "-95166776")) {
            $surgeonFlag.surgeon$dispatch("-95166776", new Object[]{this, messageId});
            return;
        }
        this.messageId = messageId;
    }
}
