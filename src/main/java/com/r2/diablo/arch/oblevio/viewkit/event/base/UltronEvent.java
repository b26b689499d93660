package com.r2.diablo.arch.oblevio.viewkit.event.base;

import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;
import com.r2.diablo.arch.oblevio.core.common.model.IDMEvent;

/**
 * One event as the event handler dispatches it to the subscriber registered for its type: the
 * component it comes from, the protocol event, what triggered it and its parameters.
 */
public class UltronEvent {

    private String eventType;
    private IDMComponent component;
    private IDMEvent event;
    private String triggerKey;
    private Object eventParams;

    public String getEventType() {
        return eventType;
    }

    public UltronEvent setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public IDMComponent getComponent() {
        return component;
    }

    public void setComponent(IDMComponent component) {
        this.component = component;
    }

    public IDMEvent getEvent() {
        return event;
    }

    public void setEvent(IDMEvent event) {
        this.event = event;
    }

    public String getTriggerKey() {
        return triggerKey;
    }

    public void setTriggerKey(String triggerKey) {
        this.triggerKey = triggerKey;
    }

    public Object getEventParams() {
        return eventParams;
    }

    public void setEventParams(Object eventParams) {
        this.eventParams = eventParams;
    }
}
