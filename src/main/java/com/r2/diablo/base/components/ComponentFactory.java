package com.r2.diablo.base.components;

/**
 * Builds a component's instance from the container that holds its dependencies.
 */
public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
