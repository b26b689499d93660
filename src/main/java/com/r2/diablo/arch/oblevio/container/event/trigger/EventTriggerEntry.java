/*
 * Pairs a trigger identifier with its TriggerConfig; UltronEventTrigger stores one entry per
 * identifier.
 */
package com.r2.diablo.arch.oblevio.container.event.trigger;

class EventTriggerEntry {
    String identifier;
    TriggerConfig config;

    public EventTriggerEntry(String identifier, TriggerConfig config) {
        this.identifier = identifier;
        this.config = config;
    }
}
