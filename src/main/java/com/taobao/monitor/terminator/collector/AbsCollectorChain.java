/*
 * Links collectors into a singly linked chain that is walked twice. prepareCollect walks it
 * synchronously: each node stores whether condition() holds and runs onPrepare only in that case.
 * collect walks it again: each node may move onto the executor from threadOn(), passes its
 * onAction map to call.onCall under its type, and the last node calls call.onCompleted().
 * prepareCollect must run first, because otherwise needAction is still false and collect reports
 * only the completion.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;

import com.taobao.monitor.terminator.configure.Switcher;

import java.util.Map;
import java.util.concurrent.Executor;

public abstract class AbsCollectorChain implements CollectorChain {

    /**
     * A null next marks the tail, which ends the walk with onCompleted.
     */
    private CollectorChain next = null;
    /**
     * Set in prepareCollect and read later in doNext; it stays false until prepare has run.
     */
    private boolean needAction = false;
    private final String type;

    public AbsCollectorChain(String type) {
        if (type == null) {
            throw new IllegalArgumentException();
        }
        this.type = type;
    }

    private void doNext(Activity activity, Call call) {
        if (needAction) {
            Map<String, Object> extras = onAction(activity);
            call.onCall(type, extras);
        }
        // Forwarding only after onCall means Call receives results in chain order, even when nodes
        // hop between executors.
        if (next != null) {
            next.collect(activity, call);
        } else {
            call.onCompleted();
        }
    }

    @Override
    public final void collect(final Activity activity, final Call call) {
        if (activity == null || call == null) {
            throw new IllegalArgumentException();
        }
        // With a null executor this node runs on the caller's thread; otherwise it and every later
        // node start inside that executor's task, though a later node may switch again.
        Executor executor = threadOn();
        if (executor == null) {
            doNext(activity, call);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    doNext(activity, call);
                }
            });
        }
    }

    @Override
    public final CollectorChain next(CollectorChain next) {
        if (next == null) {
            throw new IllegalArgumentException();
        }
        // Returning the argument allows a.next(b).next(c) to build a→b→c.
        this.next = next;
        return next;
    }

    @Override
    public final void prepareCollect(Activity activity) {
        needAction = condition();
        if (needAction) {
            onPrepare(activity);
        }
        if (next != null) {
            next.prepareCollect(activity);
        }
    }


    protected boolean condition() {
        return Switcher.value(type, true);
    }

    protected void onPrepare(Activity activity) {

    }

    protected Executor threadOn() {
        return null;
    }

    public abstract Map<String, Object> onAction(Activity activity);
}
