/*
 * Callback for one InitTask in an InitFlow's sequence. Whether the task fails or finishes, it
 * first records the task's elapsed time into the flow's cost-time map. On failure it reports to
 * the caller's InitCallback; otherwise it asks the flow to start the task at the next index.
 */
package com.r2.diablo.arch.library.base.init;

import android.app.Application;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class InitFlow$2 implements TaskCallback {
    private static transient ISurgeon $surgeonFlag;
    final InitTask task;
    /**
     * Wall-clock millis when the task began. Each outcome stores now minus this, as a string,
     * under name + "CostTime": a task named "db" ending after 120 ms stores "dbCostTime" -> "120".
     */
    final long startTime;
    final InitCallback callback;
    final Application application;
    final int index;
    InitFlow outer;

    InitFlow$2(InitFlow flow, InitTask task, long startTime, InitCallback callback, Application application, int index) {
        this.outer = flow;
        this.task = task;
        this.startTime = startTime;
        this.callback = callback;
        this.application = application;
        this.index = index;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1476751774")) {
            surgeon.surgeon$dispatch("1476751774", new Object[]{this, errorCode, message});
        } else {
            this.outer.getCostTimes().put(String.format("%sCostTime", this.task.getName()), String.valueOf(System.currentTimeMillis() - this.startTime));
            this.callback.onFailure(errorCode, new RuntimeException(message));
        }
    }

    @Override
    public void processNext() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-340886504")) {
            surgeon.surgeon$dispatch("-340886504", new Object[]{this});
        } else {
            this.outer.getCostTimes().put(String.format("%sCostTime", this.task.getName()), String.valueOf(System.currentTimeMillis() - this.startTime));
            // Passes the same application and callback so the final outcome still reaches the
            // original InitCallback.
            this.outer.startTask(this.application, this.index + 1, this.callback);
        }
    }
}
