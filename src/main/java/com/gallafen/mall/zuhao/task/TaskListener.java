/*
 * Receives a callback with the task when it starts, finishes, is cancelled or fails.
 */
package com.gallafen.mall.zuhao.task;

public interface TaskListener {

    void onTaskFailed(ITask task, Throwable throwable);

    void onTaskDone(ITask task);

    void onTaskStarted(ITask task);

    void onTaskCancelled(ITask task);

}
