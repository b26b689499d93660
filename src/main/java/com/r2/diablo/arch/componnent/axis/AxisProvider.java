package com.r2.diablo.arch.componnent.axis;

/**
 * Builds the implementation of one axis interface. AxisManager finds it as the class named
 * {@code <interface canonical name>$$AxisBinder} and needs a public no-arg constructor.
 */
public interface AxisProvider<T> {
    T buildAxisPoint(Class<T> clazz);

    /** Fully qualified name of the class that buildAxisPoint builds. */
    String getAxisPointName();
}
