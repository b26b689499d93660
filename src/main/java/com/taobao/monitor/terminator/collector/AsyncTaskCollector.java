/*
 * Reports the string forms of AsyncTask's two shared executors on the caller's thread, because
 * threadOn returns null and so no executor hop happens.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

@Keep
public class AsyncTaskCollector extends AbsCollectorChain {
    public AsyncTaskCollector() {
        super("AsyncTaskCollector");
    }

    @Override
    public Map<String, Object> onAction(Activity activity) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("SERIAL_EXECUTOR", AsyncTask.SERIAL_EXECUTOR.toString());
        extra.put("THREAD_POOL_EXECUTOR", AsyncTask.THREAD_POOL_EXECUTOR.toString());
        return extra;
    }

    @Override
    protected Executor threadOn() {
        return null;
    }
}
