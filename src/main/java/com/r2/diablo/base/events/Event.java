/*
 * Pairs a Class token with a payload, both checked at construction, and exposes them through
 * getters and a readable toString. Each method first asks InstrumentAPI whether the surgeon flag
 * handles its id; if so, that dispatch result is returned instead of the field.
 */
package com.r2.diablo.base.events;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.components.Preconditions;

/**
 * An event carrying a typed payload.
 *
 * @param <T> the type of payload the event carries.
 */
public class Event<T> {
    private static transient ISurgeon $surgeonFlag;

    private final Class<T> type;
    private final T payload;

    /**
     * Both arguments pass through checkNotNull before being stored. The constructor itself does
     * not compare the Class with the payload's runtime class.
     */
    public Event(Class<T> type, T payload) {
        this.type = Preconditions.checkNotNull(type);
        this.payload = Preconditions.checkNotNull(payload);
    }

    /**
     * @return the payload of the event.
     */
    public T getPayload() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "545104644")) {
            return (T) surgeon.surgeon$dispatch("545104644", new Object[]{this});
        }
        return payload;
    }

    /**
     * @return the type of the event.
     */
    public Class<T> getType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1304697153")) {
            return (Class<T>) surgeon.surgeon$dispatch("1304697153", new Object[]{this});
        }
        return type;
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1044212550")) {
            return (String) surgeon.surgeon$dispatch("1044212550", new Object[]{this});
        }
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }
}
