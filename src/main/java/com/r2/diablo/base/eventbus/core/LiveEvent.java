package com.r2.diablo.base.eventbus.core;

/**
 * Marks a class whose instances are posted on {@link com.r2.diablo.base.eventbus.DiablobaseEventBus}.
 */
public interface LiveEvent {
}
