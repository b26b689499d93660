package com.gallafen.mall.imnative.bean.request;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * Holds one dialog ID. Each accessor first asks InstrumentAPI whether $surgeonFlag takes over this
 * method. If it does, the dispatched call runs instead, and this field is neither read nor written
 * here.
 */
public class WaitMessage {
    private static transient ISurgeon $surgeonFlag;
    // 等待消息类
    String dialogId; //对话ID

    /**
     * Getter method for property <tt>dialogId</tt>.
     *
     */
    public String getDialogId() {
        if (InstrumentAPI.support($surgeonFlag, "-704738872")) {
            return (String) $surgeonFlag.surgeon$dispatch("-704738872", new Object[]{this});
        }
        return dialogId;
    }

    /**
     * Setter method for property <tt>dialogId</tt>.
     *
     * @param dialogId  value to be assigned to property dialogId
     */
    public void setDialogId(String dialogId) {
        if (InstrumentAPI.support($surgeonFlag, "-254396394")) {
            $surgeonFlag.surgeon$dispatch("-254396394", new Object[]{this, dialogId});
            return;
        }
        this.dialogId = dialogId;
    }
}
