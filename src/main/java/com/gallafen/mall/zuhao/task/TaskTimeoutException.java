/*
 * Checked exception whose no-argument constructor supplies a fixed Chinese timeout message.
 */
package com.gallafen.mall.zuhao.task;

public class TaskTimeoutException extends Exception {
    public TaskTimeoutException(String msg) {
        super(msg);
    }

    public TaskTimeoutException() {
        this("任务超时");
    }
}
