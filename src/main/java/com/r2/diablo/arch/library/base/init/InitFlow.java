/*
 * Base of an initialization flow that runs InitTasks in order with the application context;
 * subclasses override the outcome hooks.
 */
package com.r2.diablo.arch.library.base.init;

import android.app.Application;

import com.alibaba.surgeon.bridge.ISurgeon;

import java.util.Map;

/**
 * 初始化流程，这里传递的 application context
 */
public class InitFlow {
    private static transient ISurgeon $surgeonFlag;

    Map getCostTimes() {
        throw null;
    }

    void startTask(Application application, int index, InitCallback callback) {
        throw null;
    }

    protected void handleSuccess() {
    }

    protected void handleFailure(int errorCode, Throwable exception) {
        // Default failure handling rethrows, wrapping the cause in an unchecked exception.
        throw new RuntimeException(exception);
    }

}
