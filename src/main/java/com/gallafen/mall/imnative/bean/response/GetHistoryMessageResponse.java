package com.gallafen.mall.imnative.bean.response;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Arrays;

/**
 * Carries the messages in events plus nextId. Both are object references, so either may be null.
 */
public class  GetHistoryMessageResponse{
    private static transient ISurgeon $surgeonFlag;
    HistoryMessage[] events;

    /**
     * Getter method for property <tt>events</tt>.
     *
     */
    public HistoryMessage[] getEvents() {
        // When the hook takes over, its result is cast to HistoryMessage[]. A result of any other
        // type throws ClassCastException here.
        if (InstrumentAPI.support($surgeonFlag, "-1136249770")) {
            return (HistoryMessage[]) $surgeonFlag.surgeon$dispatch("-1136249770", new Object[]{this});
        }
        return events;
    }

    /**
     * Setter method for property <tt>events</tt>.
     *
     * @param events  value to be assigned to property events
     */
    public void setEvents(HistoryMessage[] events) {
        if (InstrumentAPI.support($surgeonFlag, "-1441218054")) {
            $surgeonFlag.surgeon$dispatch("-1441218054", new Object[]{this, events});
            return;
        }
        this.events = events;
    }

    /**
     * Boxed Long, so null is a possible value and unboxing it throws NullPointerException.
     */
    Long nextId;

    /**
     * Getter method for property <tt>nextId</tt>.
     *
     */
    public Long getNextId() {
        if (InstrumentAPI.support($surgeonFlag, "1707679438")) {
            return (Long) $surgeonFlag.surgeon$dispatch("1707679438", new Object[]{this});
        }
        return nextId;
    }

    /**
     * Setter method for property <tt>nextId</tt>.
     *
     * @param nextId  value to be assigned to property nextId
     */
    public void setNextId(Long nextId) {
        if (InstrumentAPI.support($surgeonFlag, "-1896996326")) {
            $surgeonFlag.surgeon$dispatch("-1896996326", new Object[]{this, nextId});
            return;
        }
        this.nextId = nextId;
    }

    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "-472760563")) {
            return (String) $surgeonFlag.surgeon$dispatch("-472760563", new Object[]{this});
        }
        // Arrays.toString prints each element through HistoryMessage.toString. A null events array
        // prints as "null" instead of throwing.
        return "NextId:" + this.nextId + " messages " + Arrays.toString(this.events);
    }
}
