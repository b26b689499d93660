/*
 * Holds three values: a dialog id, a Long firstReceivedId and an Integer limit. Each getter and
 * setter first checks InstrumentAPI.support for its own id and forwards to surgeon$dispatch when
 * that returns true. Otherwise it reads or assigns the field with no range check, so the values
 * stay exactly as the caller set them.
 */
package com.gallafen.mall.imnative.bean.request;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 获取历史消息
 */
public class GetHistoryMessage {
    private static transient ISurgeon $surgeonFlag;
    String dialogId;
    /**
     * Boxed so it can be null when unset; nothing here requires it to be positive or ties it to
     * limit.
     */
    Long firstReceivedId;
    /**
     * Any value, including zero, a negative number or null, is stored as given; the class does not
     * clamp it.
     */
    Integer limit;

    public String getDialogId() {
        if (InstrumentAPI.support($surgeonFlag, "-1968819599")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1968819599", new Object[]{this});
        }
        return dialogId;
    }

    public Long getFirstReceivedId() {
        if (InstrumentAPI.support($surgeonFlag, "733545961")) {
            // The dispatched result is cast to Long, so an Integer coming back on that path would
            // throw ClassCastException.
            return (Long) $surgeonFlag.surgeon$dispatch("733545961", new Object[]{this});
        }
        return firstReceivedId;
    }

    public Integer getLimit() {
        if (InstrumentAPI.support($surgeonFlag, "-2012657948")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("-2012657948", new Object[]{this});
        }
        return limit;
    }

    public void setDialogId(String dialogId) {
        if (InstrumentAPI.support($surgeonFlag, "-786193267")) {
            $surgeonFlag.surgeon$dispatch("-786193267", new Object[]{this, dialogId});
            return;
        }
        this.dialogId = dialogId;
    }

    public void setFirstReceivedId(Long firstReceivedId) {
        if (InstrumentAPI.support($surgeonFlag, "688697335")) {
            $surgeonFlag.surgeon$dispatch("688697335", new Object[]{this, firstReceivedId});
            return;
        }
        this.firstReceivedId = firstReceivedId;
    }

    public void setLimit(Integer limit) {
        if (InstrumentAPI.support($surgeonFlag, "933295566")) {
            $surgeonFlag.surgeon$dispatch("933295566", new Object[]{this, limit});
            return;
        }
        this.limit = limit;
    }
}
