package com.r2.diablo.base.components;

/**
 * Hands out the instances of the registered components, built on first use.
 */
public interface ComponentContainer {
    /** The instance registered for the type, or null when nothing provides it. */
    <T> T get(Class<T> anInterface);
}
