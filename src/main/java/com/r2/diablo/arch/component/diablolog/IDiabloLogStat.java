package com.r2.diablo.arch.component.diablolog;

/**
 * How often a tech log sends each priority and flushes its cache, in milliseconds.
 */
public interface IDiabloLogStat {
    int lowPrioritySendInterval();

    int highPrioritySendInterval();

    int logFlushInterval();
}
