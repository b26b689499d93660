package com.r2.diablo.arch.component.maso.core.util.internal;

/**
 * A function of two arguments.
 */
public interface Fun<A, B, R> {
    R apply(A a, B b);
}
