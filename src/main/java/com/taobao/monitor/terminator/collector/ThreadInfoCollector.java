/*
 * Dumps a thread listing from ThreadHelper on Global's executor. Unlike the base default, it is
 * off unless its switch turns it on.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;

import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.configure.Switcher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class ThreadInfoCollector extends AbsCollectorChain {

    private static final String TAG = "ThreadInfoCollector";

    @Override
    public Map<String, Object> onAction(Activity activity) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("ThreadInfoCollector", ThreadHelper.getThreads2String());
        return extra;
    }

    public ThreadInfoCollector() {
        super("ThreadInfoCollector");
    }

    @Override
    protected boolean condition() {
        // Passing false means the collector stays disabled when no switch value enables it,
        // because a full thread dump is a costly extra.
        return Switcher.value(TAG, false);
    }

    @Override
    protected void onPrepare(Activity activity) {
        // No preparation is needed, since all the data is read in onAction.
        super.onPrepare(activity);

    }

    @Override
    protected Executor threadOn() {
        return Global.instance().executor();
    }
}
