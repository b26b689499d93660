package com.r2.diablo.arch.component.aclog;

/**
 * The log priorities that the stat services send on: 1 low, 2 high.
 */
public final class StatPriority {
    public static final int LOW = 1;
    public static final int HIGH = 2;

    private StatPriority() {
    }

    /** A fresh array each call, since callers sort it in place. */
    public static int[] getPriorities() {
        return new int[]{LOW, HIGH};
    }
}
