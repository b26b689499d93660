/*
 * Defines a named task that can be started, cancelled and asked for its state.
 */
package com.gallafen.mall.zuhao.task;

import androidx.annotation.Keep;

@Keep
public interface ITask {

    String name();

    void cancel();

    void start();

    boolean isRunning();

    boolean isCancelled();

    boolean isDone();

    boolean isStarted();
}
