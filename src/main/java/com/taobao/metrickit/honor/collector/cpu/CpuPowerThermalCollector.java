/*
 * Subclasses AsyncCollector with CloudGameApi as its result type, overriding the asynchronous
 * collect entry point, which takes an input event, its data map and a callback, and the Handler
 * hook for callbacks.
 */
package com.taobao.metrickit.honor.collector.cpu;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.taobao.metrickit.collector.AsyncCollectCallback;
import com.taobao.metrickit.collector.AsyncCollector;

import java.util.Map;

import rn.CloudGameApi;

public class CpuPowerThermalCollector extends AsyncCollector<CloudGameApi> {
    @Override
    public void doAsyncCollect(int inputEvent, Map<String, ?> inputData, @NonNull AsyncCollectCallback<CloudGameApi> callback) {

    }

    @Override
    public Handler getTargetCallbackThread() {
        return null;
    }
}
