/*
 * Delegates prepare, action and thread choice to an ApmCollector taken from CollectorHolder during
 * preparation. With none registered, it adds null extras on the caller's thread.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;

import com.taobao.monitor.terminator.ApmCollector;
import com.taobao.monitor.terminator.CollectorHolder;

import java.util.Map;
import java.util.concurrent.Executor;

public class ExtendCollector extends AbsCollectorChain {

    private static final String TAG = "ExtendCollector";
    private ApmCollector collector;

    public ExtendCollector() {
        super("ExtendCollector");
    }

    @Override
    public Map<String, Object> onAction(Activity activity) {
        if (collector != null) {
            return collector.onAction(activity);
        }
        return null;
    }

    @Override
    protected void onPrepare(Activity activity) {
        collector = CollectorHolder.getExtendCollector();
        if (collector != null) {
            collector.onPrepare(activity);
        }
        // Clearing the holder means one prepare pass uses up the registered collector; a later
        // pass sees null unless it is set again.
        CollectorHolder.setExtendCollector(null);
    }

    @Override
    protected Executor threadOn() {
        if (collector != null) {
            return collector.threadOn();
        }
        return null;
    }
}
