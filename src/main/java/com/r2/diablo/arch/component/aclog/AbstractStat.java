package com.r2.diablo.arch.component.aclog;

/**
 * What the stat service asks of a log: how often each priority is sent and the cache flushed, and
 * the flush and send themselves.
 */
public interface AbstractStat {
    int lowPrioritySendInterval();

    int highPrioritySendInterval();

    int logFlushInterval();

    void flush();

    void send(int priority);
}
