/*
 * Holds content, dialogId and messageType as plain strings, each with a getter and a setter. Each
 * accessor first checks InstrumentAPI.support for its id on $surgeonFlag and calls
 * surgeon$dispatch instead when that returns true. Only the default constructor exists, so every
 * field is null until set, and the setters may be called in any order.
 */
package com.gallafen.mall.imnative.bean.request;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class SendMessage {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Unlike Message.content this is a String, so any structured content has to be turned into
     * text before it is stored here.
     */
    String content;
    String dialogId;
    /**
     * A free-form string; no method here checks it against IMMessageContentType or any other set
     * of values.
     */
    String messageType;

    public String getContent() {
        if (InstrumentAPI.support($surgeonFlag, "1078716439")) {
            return (String) $surgeonFlag.surgeon$dispatch("1078716439", new Object[]{this});
        }
        return content;
    }

    public String getDialogId() {
        if (InstrumentAPI.support($surgeonFlag, "-1169557285")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1169557285", new Object[]{this});
        }
        return dialogId;
    }

    public String getMessageType() {
        if (InstrumentAPI.support($surgeonFlag, "-100911617")) {
            return (String) $surgeonFlag.surgeon$dispatch("-100911617", new Object[]{this});
        }
        return messageType;
    }

    public void setContent(String content) {
        if (InstrumentAPI.support($surgeonFlag, "1759184959")) {
            $surgeonFlag.surgeon$dispatch("1759184959", new Object[]{this, content});
            return;
        }
        this.content = content;
    }

    public void setDialogId(String dialogId) {
        if (InstrumentAPI.support($surgeonFlag, "-1778865309")) {
            $surgeonFlag.surgeon$dispatch("-1778865309", new Object[]{this, dialogId});
            return;
        }
        this.dialogId = dialogId;
    }

    public void setMessageType(String messageType) {
        if (InstrumentAPI.support($surgeonFlag, "-1133244073")) {
            $surgeonFlag.surgeon$dispatch("-1133244073", new Object[]{this, messageType});
            return;
        }
        this.messageType = messageType;
    }
}
