package com.r2.diablo.oneprivacy.config;

import java.util.concurrent.ScheduledFuture;

/**
 * Runs the rule engine's loading and saving work off the caller's thread.
 */
public interface Executor {
    void executeTask(Runnable task);

    ScheduledFuture<?> scheduleTask(long delay, Runnable task);
}
