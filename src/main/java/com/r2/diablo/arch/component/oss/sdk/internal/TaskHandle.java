package com.r2.diablo.arch.component.oss.sdk.internal;

import java.util.concurrent.Future;

/** A running OSS request, as its client handed it to the executor. */
public class TaskHandle<T> {
    private final Future<T> future;

    public TaskHandle(Future<T> future) {
        this.future = future;
    }
}
