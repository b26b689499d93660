/*
 * Registry of triggers keyed by identifier: register returns a handler, and removal and lookup use
 * that same key.
 */
package com.r2.diablo.arch.oblevio.container.event.trigger;

public interface IUltronEventTrigger {

    UltronEventTriggerHandler register(String identifier, TriggerConfig config);

    void removeEventTrigger(String identifier);

    EventTriggerEntry getEventTrigger(String identifier);
}
